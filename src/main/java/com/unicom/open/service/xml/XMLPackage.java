/*
 * Builds request XML strings for the card service. Each public method resets the shared static
 * builder and writes a common tsm header. The header holds device fields from CommonData plus
 * caller values. The method then appends its own elements and closes with </tsm>. The private
 * helpers append to whatever builder is current, so they only work after a public method has
 * replaced it. The device fields are those PhoneInformation.initPhoneData cached in CommonData.
 */
package com.unicom.open.service.xml;

import android.util.Log;

import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;

/**
 * 拼接xml字符串：包括app/os，各种卡服务，以及监听
 */
public class XMLPackage {

	/**
	 * Shared by every builder method; its content is meaningful only between a public method's
	 * reset and its toString.
	 */
	private static StringBuilder xml = null;
	
	private static final String TAG = "XmlCreate";

	/**
	 * xml中标签常量
	 */
	public class CommandType {
		// 安全域
		/** 授权码校验 */
		public static final int TYPE_AUTH_CODE = 1;
		/** 设备检测 */
		public static final int TYPE_CHECK_DEVICE = 2;

		/** SSD安装 */
		public static final int TYPE_SSD_INSTALL = 3;

		/** SSD删除 */
		public static final int TYPE_SSD_DELETE = 4;

		// 应用/安全域
		// 应用下载
		public static final int TYPE_APPLET_DOWNLOAD = 5;
		// 应用删除
		public static final int TYPE_APPLET_DELETE = 6;
		/**
		 * 数据响应
		 */
		public static final int TYPE_CARD_RESP = 7;

	}

	/**
	 * 拼装通用Xml头
	 * spid 商家id
	 * packname  包名
	 * commond   命令类型，参考CommandType类
	 * serviceno 商家交易订单号
	 */
	private static void spliceXMLHeader(String spID, String packageName,
										int commandId, String serviceno) {
		xml.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		xml.append("<tsm version=\"1.0\">");
		xml.append("<osaversion>osaversion</osaversion>");
		// Values are concatenated as text, so a null shows up as "null"; spID alone is swapped for
		// an empty string below.
		xml.append("<serviceno>" + serviceno + "</serviceno>");
		xml.append("<imei>" + CommonData.imei + "</imei>");
		xml.append("<te_type>" + CommonData.te_type + "</te_type>");
		xml.append("<te_osversion>" + CommonData.te_osversion
				+ "</te_osversion>");

		// The ICCID goes out in its str2Hex form, not as read from the SIM.
		xml.append("<iccid>" + CommonData.hexIccid + "</iccid>");
		if(spID == null){
			spID = "";
		}
		xml.append("<spid>" + spID + "</spid>");

		xml.append("<package>" + packageName + "</package>");
		xml.append("<commandid>" + commandId + "</commandid>");

	}

	/**
	 * 拼装通用XML尾
	 */
	private static void spliceXMLFooter() {
		xml.append("</tsm>");
	}


	// *************************** 设备检测，安全域  ***************************//

	/**
	 * 创建设备检查请求
	 *
	 * @param spID
	 *            商家ID
	 * @param packageName
	 *            应用包名
	 * @param commandId
	 *            命令ID
	 * @param msisdn
	 *            手机号码
	 */
	@SuppressWarnings("deprecation")
	public static String checkDevice(String spID, String packageName,
									 int commandId, String msisdn) {
		xml = new StringBuilder();
		// 拼装通用xml头，设备检测时业务流水号填""
		spliceXMLHeader(spID, packageName, commandId, "");
		xml.append("<msisdn>" + msisdn + "</msisdn>");
		// imsi is read from the CommonData cache rather than passed in by the caller.
		xml.append("<imsi>" + CommonData.imsi + "</imsi>");
		spliceXMLFooter();
		MyLogUtil.d(TAG,"==设备检测:"+xml.toString());
		return xml.toString();
	}

	/**
	 * 创建授权码校验请求
	 *
	 * @param spID商家ID
	 * @param packageName应用包名
	 * @param commandId命令ID
	 * @param authCode授权码
	 */
	public static String authCOdeVerify(String spID, String packageName, int commandId,
										String authCode) {
		xml = new StringBuilder();
		spliceXMLHeader(spID, packageName, commandId, ""); // 拼装通用xml头，业务流水号填""
		xml.append("<authcode>" + authCode + "</authcode>");
		spliceXMLFooter();
		return xml.toString();
	}


	// *************************** 应用  ***************************//

	/**
	 * 创建下载或删除应用请求传输xml
	 *
	 * @param serviceno 交易订单号
	 * @param appAID
	 *            应用AID
	 * @param operType
	 *            操作类型
	 * @param commandId
	 *            命令ID
	 */
	@SuppressWarnings("deprecation")
	public static String createAppletXmlFirst(String serviceno, String appAID,
											  String operType, int commandId) {
		xml = new StringBuilder();

		// Takes spid and package from CommonData.bodyData; if that is null this throws
		// NullPointerException.
		spliceXMLHeader(CommonData.bodyData.getSpid(),
				CommonData.bodyData.getPackageName(), commandId, serviceno);

		xml.append("<appAID>" + appAID + "</appAID>");
		xml.append("<appletVersion>1</appletVersion>");
		xml.append("<operType>" + operType + "</operType>");
		// The first request always opens at TaskIndex 0001.
		xml.append("<TaskIndex>0001</TaskIndex>");
		spliceXMLFooter();

		Log.i(TAG, "==应用/安全域:" + xml.toString());
		return xml.toString();
	}

	/**
	 * 创建下载或删除应用后续请求传输xml
	 *
	 * @param result执行结果
	 * @param taskIndex事务索引
	 * @param index应用协议数据单元索引
	 * @param apdu应用协议数据单元
	 * @param sw              应用响应状态字
	 */
	@SuppressWarnings("deprecation")
	public static String createAppletXmlNext(String serviceno, String result, String taskIndex,
											 String index, String apdu, String sw) {
		// Follow-up requests always send command id CommandType.TYPE_CARD_RESP (7) with the
		// caller's serviceno, whatever the first request used.
		xml = new StringBuilder();

		// 拼装通用xml头，命令类型为数据响应
		spliceXMLHeader(CommonData.bodyData.getSpid(),
				CommonData.bodyData.getPackageName(), CommandType.TYPE_CARD_RESP, serviceno);

		createApduNext(result, taskIndex, index, apdu, sw);
		spliceXMLFooter();

		MyLogUtil.d(TAG, "==应用/安全域后续:" + xml.toString());
		return xml.toString();
	}

	/**
	 * 创建apdu传输片段
	 *
	 * @param result  执行结果
	 * @param taskIndex  事务索引
	 * @param index    应用协议数据单元索引
	 * @param apdu  应用协议数据单元
	 * @param sw        应用响应状态字
	 */
	private static void createApduNext(String result, String taskIndex, String index, String apdu, String sw) {
		// Wraps exactly one APDU with its index and status word; Result and TaskIndex follow
		// outside the list.
		xml.append("<RAPDUList>");
		xml.append("<GAPDUInfomation>");

		xml.append("<index>" + index + "</index>");
		xml.append("<APDU>" + apdu + "</APDU>");
		xml.append("<SW>" + sw + "</SW>");

		xml.append("</GAPDUInfomation>");
		xml.append("</RAPDUList>");
		xml.append("<Result>" + result + "</Result>");
		xml.append("<TaskIndex>" + taskIndex + "</TaskIndex>");
	}

}
