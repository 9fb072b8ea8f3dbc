/*
 * Builds first and follow-up applet request XML in a second format. The tsm root holds clientType
 * and a business element of type 31. That element carries a fixed trace number, imsi and seid from
 * CommonData, the operation body, and a fixed mac. Each public method resets the shared static
 * builder before appending. createApduNext appends to that builder, so it must run inside one of
 * them.
 */
package com.unicom.open.service.xml;

import android.util.Log;

import com.unicom.open.service.util.CommonData;

/**
 * 创建各种xml的工具类：包括app/os，各种卡服务，以及监听
 */
public class XmlCreate {
	
	private static final String TAG = "XmlCreate";
	private static StringBuilder xml;

	/**
	 * 创建下载或删除应用请求传输xml
	 * 
	 * @param appAID
	 * @param operType
	 */
	public static String createAppletXmlFirst(String appAID, String operType) {
		xml = new StringBuilder();
		xml.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		xml.append("<tsm version=\"01\">");
		xml.append("<clientType>" + CommonData.clientVersion + "</clientType>");
		xml.append("<business type=\"31\">");
		xml.append("<traceNo>00000000000000000000</traceNo>");
		xml.append("<carrier>");
		xml.append("<imsi>" + CommonData.imsi + "</imsi>");
		// seid carries the hex-encoded ICCID that PhoneInformation.initPhoneData stores.
		xml.append("<seid>" + CommonData.hexIccid + "</seid>");
		xml.append("</carrier>");
		xml.append("<appAID>" + appAID + "</appAID>");
		xml.append("<appletVersion>1</appletVersion>");
		xml.append("<osType>01</osType>");
		xml.append("<operType>" + operType + "</operType>");
		// The first request always opens at TaskIndex 0001; follow-ups echo the caller's
		// taskIndex.
		xml.append("<TaskIndex>0001</TaskIndex>");
		xml.append("</business>");
		xml.append("<mac>12345678</mac>");
		xml.append("</tsm>");

		Log.i(TAG, "第一次发起数据请求：" + xml.toString());
		return xml.toString();
	}

	/**
	 * 创建下载或删除应用后续请求传输xml
	 * 
	 * @param result
	 * @param taskIndex
	 */
	public static String createAppletXmlNext(String result, String taskIndex,
			String index, String apdu, String sw) {
		xml = new StringBuilder();
		xml.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		xml.append("<tsm version=\"01\">");
		xml.append("<clientType>" + CommonData.clientVersion + "</clientType>");
		xml.append("<business type=\"31\">");
		xml.append("<traceNo>00000000000000000000</traceNo>");
		xml.append("<carrier>");
		xml.append("<imsi>" + CommonData.imsi + "</imsi>");
		xml.append("<seid>" + CommonData.hexIccid + "</seid>");
		xml.append("</carrier>");
		// Unlike the first request, the follow-up has no appAID or operType; it carries only the
		// card's response data.
		createApduNext(result, taskIndex, index, apdu, sw);
		xml.append("</business>");
		xml.append("<mac>12345678</mac>");
		xml.append("</tsm>");

		return xml.toString();
	}

	/**
	 * 创建apdu传输片段
	 */
	private static void createApduNext(String result, String taskIndex,
			String index, String apdu, String sw) {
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
