/*
 * Checks an auth code with the server. It builds request XML from spid, the package name in
 * CommonData and the code, and posts it to CommonData.URL. It parses the "tsm" element's fields
 * into headerList and, when status is "0", copies them into an AuthCodeBean. headerList is
 * instance state written by parserListHeader and read right after, so one instance should handle
 * one call at a time. Any failure or exception gives null.
 */
package com.unicom.open.service.sd;

import com.unicom.open.service.IOSAServiceCallback;
import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.notwork.Http4Xml;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.TimeUtils;
import com.unicom.open.service.xml.XMLPackage;
import com.unicom.open.service.xml.XmlParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AuthCodeInfo {
	private static final String TAG = "AuthCodeInfo";

	/**
	 * One map per parsed "tsm" element, with field values keyed by tag name.
	 */
	List<Map<String, String>> headerList;

	/**
	 * 请求服务器校验认证码，成功时返回认证码信息，否则返回null
	 * 
	 * @param spid
	 * @param authCode
	 * @param callback
	 * @return
	 */
	public AuthCodeBean getAuthCodeInfo(String spid, String authCode,
			IOSAServiceCallback callback) {

		AuthCodeBean authCodeBean = null;
		try {

			String postParam = XMLPackage.authCOdeVerify(spid,
					CommonData.bodyData.getPackageName(), 1, authCode);

			Http4Xml httpXml = Http4Xml.getInstance();
			String result = httpXml.postXmlData(CommonData.URL, postParam);

			MyLogUtil.d(TAG, "==getAuthCodeInfo result:" + result);
			// A null reply means the request gave no response, and null is returned.
			if (result == null) {

				authCodeBean = null;
			} else {
				parserListHeader(result);

				if (headerList != null && !headerList.isEmpty()) {
					MyLogUtil.d(TAG, "==获取状态码:" + headerList.toString());

					Map<String, String> headerInfo = headerList.get(0);
					// Only the first map is used; any status other than "0" leaves the bean null,
					// and a missing key throws and is caught below.
					if (headerInfo.get("status").equals("0")) {

						// times must be a decimal integer, or the parse exception makes the method
						// return null.
						int times = Integer.parseInt(headerInfo.get("times"));
						String validdate = headerInfo.get("validdate")
								.toString();
						MyLogUtil.d(TAG, "转换前的时间：" + validdate);
						// The bean stores the fromDateTime form of validdate; the stringToDate
						// result is only logged.
						validdate = TimeUtils.fromDateTime(validdate);
						MyLogUtil.d(TAG, "转换后的时间：" + validdate);
						String time = TimeUtils.stringToDate(validdate);
						MyLogUtil.d(TAG, "解码后的时间：" + time);

						String packageHash = headerInfo.get("packageHash")
								.toString();

						String privilege = headerInfo.get("privilege")
								.toString();
						// The aids value is comma-separated, for example "A0,B1" gives ["A0",
						// "B1"], in a fixed-size list.
						List<String> aids = Arrays.asList(headerInfo.get("aids").toString().split(","));

						authCodeBean = new AuthCodeBean();

						authCodeBean.setHsah(packageHash);
						authCodeBean.setNumber(times);
						authCodeBean.setPrivileges(privilege);
						authCodeBean.setValiddate(validdate);
						authCodeBean.setAids(aids);

						MyLogUtil.d(TAG, "==剩余次数：" + times + "，有效期：" + validdate
								+ ",hash:" + packageHash + "，权限：" + privilege);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return authCodeBean;
	}

	/**
	 * 从XML中解析获取状态码
	 * 
	 * @param result
	 */
	private void parserListHeader(String result) {
		// Collects these seven child tags of each "tsm" element.
		String tagName = "tsm";
		String[] headerTagNameList = { "status", "message", "packageHash",
				"privilege", "times", "validdate", "aids" };
		headerList = XmlParser.xmlPullParser(result, "", tagName,
				headerTagNameList);
	}

}
