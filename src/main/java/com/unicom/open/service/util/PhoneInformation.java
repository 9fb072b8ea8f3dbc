/*
 * Reads SIM and device identifiers through a TelephonyManager that is created on first use, and
 * caches them in CommonData for the XML builders. getInstance stores the Context that
 * initTelephonyManager needs, so it has to be called before any reader. initPhoneData then fills
 * CommonData once and checks the ICCID prefix to choose a response code.
 */
package com.unicom.open.service.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInformation {
	
	private static String TAG  = PhoneInformation.class.getSimpleName();

	static PhoneInformation instance;
	static Context mContext = null;
	/**
	 * Built once from whichever context is current at first use; later contexts passed to
	 * getInstance don't replace it.
	 */
	private static TelephonyManager tm; 

	private PhoneInformation(){
		super();
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new PhoneInformation();
		}
	}

	public static PhoneInformation getInstance(Context context) {
		if(instance == null) {
			syncInit();    
		}
		// Runs on every call, so mContext holds the latest context even though instance is created
		// only once.
		mContext = context;
		return instance;
	}
	
	/**
	 * 初始化TelephonyManager
	 */
	private static void initTelephonyManager(){
		if(tm == null){
			tm = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE));
		}
	}

	/**
	 * 获取SIM卡卡槽状态
	 * @return 1000：SIM卡就绪，1008：未找到SIM卡
	 */
	public int getSimState(){
		int result =  ResponseCode.NO_SIM_CARD;
		try {
			initTelephonyManager();
			// Only SIM_STATE_READY yields SUCCESS; any other state, or an exception, leaves
			// NO_SIM_CARD.
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){
				result = ResponseCode.SUCCESS;
			}
		} catch (Exception e) {
			MyLogUtil.e(TAG, "get simstate exception:"+e);
		}
		return result;
	}

	/**
	 * 获取iccid
	 */
	public String getIccid(){
		initTelephonyManager();
		return tm.getSimSerialNumber(); 
	}

	/**
	 * 获取imsi
	 */
	public String getIMSI(){
		initTelephonyManager();
		return tm.getSubscriberId(); 
	}

	/**
	 * 获取imei
	 */
	public String getIMEI(){  
		initTelephonyManager();
		return tm.getDeviceId();
	}

	/**
	 * 获取设备型号
	 */
	public String getphoneModel(){
		return Build.MODEL;
	}

	/**
	 * 将字符串的每个字符转为16进制并拼接
	 * @param str
	 */
	public String str2Hex(String str){  
		// Each char becomes its code in hex with no padding, so "89" gives "3839" and a char below
		// 0x10 adds only one digit; a null str throws NullPointerException.
		String value = "";  
		for(int i = 0; i < str.length(); i++){  
			int ch = str.charAt(i);  
			String strHex = Integer.toHexString(ch);  
			value = value + strHex;  
		}  
		return value;  
	}  

	/**
	 * 初始化手机数据
	 * 1009：不是联通卡
	 * 1008：无SIM卡
	 */
	public int initPhoneData(){
		int result;
		try{
			// Fields are read only while Iccid is null. If getIccid returns null, str2Hex throws,
			// the catch returns NO_SIM_CARD, and Iccid stays null, so the next call retries.
			if(CommonData.Iccid == null){
				CommonData.Iccid = getIccid();
				CommonData.hexIccid = str2Hex(CommonData.Iccid);
				CommonData.imsi = getIMSI();
				CommonData.imei = getIMEI();
				CommonData.te_type = getphoneModel();
				CommonData.te_osversion = Build.VERSION.RELEASE;
			}
			if(!CommonData.Iccid.startsWith("898601")){
				result = ResponseCode.NO_UNICOM_CARD;
			}else{
				result = ResponseCode.SUCCESS;
			}
		}catch(Exception e)
		{
			result = ResponseCode.NO_SIM_CARD;
		}
		return result;
	}
}
