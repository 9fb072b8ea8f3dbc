/*
 * Makes a given card application the default. It opens a channel to the CRS module AID, sends a
 * set command built from the application's AID, and closes the channel again. putData and
 * getDataLengthToHexString assemble the command's nested, length-prefixed data.
 */
package com.unicom.open.service.util;

import com.unicom.open.service.apdu.RapduProcessing;
import com.unicom.open.service.openmobile.OpenMobile;

/**
 * 缺省卡
 * 
 * 
 */
public class DefaultCard {

	private static String TAG = "DefaultCard";

	/** CRS模块 */
	private String crsAid = "A00000015143525300";

	/** Get命令前三段固定报文 */
	private String apduGetPrefix = "80F24000";

	/** Get命令完整报文 */
	private String apduGetAll = "80F24000024F00";

	/** Set命令前三段固定报文 */
	private String setActivatePrefix = "80F00101";

	/** 当前操作的应用AID */
	private String appAid;


	public int setDefaultCard(String aid) {
		int result = ResponseCode.FAIL;
		this.appAid =aid;
		String apduSet = putData(setActivatePrefix);
		// If the CRS channel cannot be opened, no command is sent, no close is attempted, and FAIL
		// is returned.
		if (isOpenChannelSuccessful()) {
			/** 发送put指令激活指定应用 */
			String rapdu = OpenMobile.transceiveAPDU(apduSet);
			if (RapduProcessing.getInstance().openChannelProcessing(rapdu)) {
				result = ResponseCode.SUCCESS;
			}
			/** 关闭通道 */
			OpenMobile.closeChannel();
		}
		return result;
	}
	
	/**
	 * 打开CRS安全通道
	 * 
	 * @return 是否打开成功
	 */
	private boolean isOpenChannelSuccessful() {
		String mChannelResp = OpenMobile.openSEChannel(crsAid);
		return RapduProcessing.getInstance().openChannelProcessing(mChannelResp);
	}

	/**
	 * 该接口主要是组成put指令
	 * 
	 * @param apduPrefix 指令前缀
	 * @return 完整指令
	 */
	private String putData(String apduPrefix) {
		/** 获取数据中aid部分的长度 */
		String aLen = getDataLengthToHexString(appAid);
		/** 数据中aid部分 */
		String dataSuffix = "4F" + aLen + appAid;
		/** 获取数据长度部分 */
		String dataLen = getDataLengthToHexString(dataSuffix);
		/** 组成put指令的数据部分 */
		String data = dataLen + dataSuffix;

		/** 组成put指令 */
		String apdu = apduPrefix + data;
		// For the aid A000000003000000 (8 bytes), the data part is 0a4F08A000000003000000, so the
		// finished command is 80F001010a4F08A000000003000000.
		MyLogUtil.d(TAG, "==执行Get的指令：" + apdu + "==当前卡应用的aid：" + appAid);
		return apdu;
	}

	/**
	 * 接口主要功能是计算长度部分，转换成长度的十六进制形式
	 * 
	 * @param data
	 * @return 十六进制形式的长度
	 */
	private String getDataLengthToHexString(String data) {
		/** 获取数据长度 */
		String len = Integer.toHexString(data.length() / 2);
		// Integer.toHexString returns lowercase, unpadded text, so a one-digit length gets a
		// leading 0 (10 bytes gives 0a). A three-digit length also gets one 0 in front.
		if (len.length() != 2) {
			len = "0" + len;
		}
		MyLogUtil.d(TAG, "==转换成十六进制形式的数据长度：" + len);
		return len;
	}
}
