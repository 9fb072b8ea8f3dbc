/*
 * Performs the device check against the server. It builds the request XML, posts it to
 * CommonData.URL, parses the response header into the shared headerList and the body into a map,
 * and packs six returned fields into one digit string. CommonData.bodyData must be set beforehand,
 * because the request takes its package name from there.
 */
package com.unicom.open.service.util;

import android.content.Context;

import com.unicom.open.service.notwork.Http4Xml;
import com.unicom.open.service.xml.XMLPackage;
import com.unicom.open.service.xml.XmlParser;

import java.util.List;
import java.util.Map;

/**
 * 业务请求类
 *
 */
public class OSA {

	private String TAG = "OSA";
	private static OSA instance;
	/**
	 * Filled by parserListHeader on each checkDevice call and shared through the single instance;
	 * checkDevice only tests it for null.
	 */
	List<Map<String, String>> headerList; // 返回头部result参数
	
	static Context mContext;
	public static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";  

	/**
	 * 同步操作
	 * 
	 * 说明：单例模式，双重锁定
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new OSA();
		}
	}

	

	public static OSA getInstance(Context context) { 
		if (instance == null) {
			syncInit();
		}
		mContext = context; 
		return instance;
	}
	

	/**
	 * 解析返回头部
	 * 
	 * @param result
	 */
	private void parserListHeader(String result) {
		String headerTagName = "tsm";
		String[] tagNameList = new String[] { "version", "status", "message" };
		headerList = XmlParser.xmlPullParser("", result, headerTagName, tagNameList);
	}
	
	/** String返回值为6个整型的组合 */
	public String checkDevice(String spid, String packageName , String msisdn){
		MyLogUtil.d(TAG	, "==设备检测");
		String checkRes = ResponseCode.FAIL + ""; // 错误码失败
		
		String bodyXml = XMLPackage.checkDevice(spid, CommonData.bodyData.getPackageName(), XMLPackage.CommandType.TYPE_CHECK_DEVICE, msisdn);
		
		Http4Xml http4Xml = Http4Xml.getInstance();
		String result = http4Xml.postXmlData(CommonData.URL, bodyXml);
		
		if(result != null) {
			/* 解析头部 */
			MyLogUtil.d(TAG, "==result:" + result);
			parserListHeader(result);
			/* 解析body */
			String bodyTagName = "tsm";
			String[] tagNameList = new String[] { "cardStatus", "isreg","compos", "compet", "osaVersion", "isFUpdate" };
			String listData = "";
			// The body is parsed only when header parsing produced a list, and the digits are
			// built only when the first body entry has cardStatus. Otherwise FAIL is returned as
			// text.
			if (headerList != null) {
				List<Map<String, String>> list = XmlParser
						.tsmXmlParser(bodyTagName, result, tagNameList);
					/* 做响应成功的业务处理 */
				if (list != null && !list.isEmpty() && list.get(0).containsKey(tagNameList[0])) {
					Map<String,String> map = list.get(0);
					// Integer.parseInt throws on a missing or non-numeric field, and nothing here
					// catches it, so the exception reaches the caller.
					int cardStatus = Integer.parseInt(map.get(tagNameList[0]));
					int isReg = Integer.parseInt(map.get(tagNameList[1]));
					int compos = Integer.parseInt(map.get(tagNameList[2]));
					int compet = Integer.parseInt(map.get(tagNameList[3]));
					String osaVersion = map.get(tagNameList[4]);
				    int isOsaNewVersion = 0;
					// A value of 1 means the local version text differs from the server's
					// osaVersion, in either direction.
					if (!AppInformation.getVersion(mContext).equals(osaVersion)) {
						isOsaNewVersion = 1;
					}
					int isFUpdate = Integer.parseInt(map.get(tagNameList[5]));
					
					StringBuffer sb = new StringBuffer();
					// The order is isFUpdate, isOsaNewVersion, compet, compos, isReg, cardStatus,
					// so the values 0,1,1,1,0,1 give 011101. The six-character layout holds only
					// while each value is a single digit.
					listData = sb.append(isFUpdate).append(isOsaNewVersion).append(compet).append(compos).append(isReg).append(cardStatus).toString();
					MyLogUtil.d(TAG, "==res:" + listData);
					checkRes = listData;
					
				}
			 
			}
		}
		
		return checkRes;
	}

}
