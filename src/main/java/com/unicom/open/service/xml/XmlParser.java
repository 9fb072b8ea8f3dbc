/*
 * Pulls values out of response XML in three ways. The first is a plain substring search for a few
 * fixed tags. The second is a pull parser that groups child tags under each record element. The
 * third is a case-insensitive variant that closes each record at </tsm>. xmlPullParserFirst reads
 * status and finishFlag first and only then decides whether to run xmlPullParser. Results are maps
 * keyed by the requested tag names.
 */
package com.unicom.open.service.xml;

import android.util.Xml;

import com.unicom.open.service.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml解析
 */
public class XmlParser {

	/**
	 * 解析卡状态相关字段：cardStatus、isreg、compos、compet
	 * */
	public static Map<String, Object> xmlPull2Parser(String xmlString,String[] tagNameList) {
		// Reads four fixed tags by substring search; a null xmlString leaves the map empty.
		Map<String, Object> map = new TreeMap<String, Object>(); // 存放标签与值的集合
		String cardStatus;
		String isreg;
		String compos;
		String compet;
		if (xmlString != null) {
			cardStatus = StringUtils.substringBetween(xmlString, "<cardStatus>",
					"</cardStatus>");
			isreg = StringUtils.substringBetween(xmlString, "<isreg>",
					"</isreg>");
			compos = StringUtils.substringBetween(xmlString, "<compos>",
					"</compos>");
			compet = StringUtils
					.substringBetween(xmlString, "<compet>", "</compet>");
			map.put("cardStatus", cardStatus);
			map.put("isreg", isreg);
			map.put("compos", compos);
			map.put("compet", compet);
		}
		return map;
	}


	/**
	 * 解析脚本/指令  xml
	 *
	 * @param xmlString xml内容
	 * @param serviceno 商家交易订单号
	 * @param tagName 根标签
	 * @param tagNameList内部标签集合
	 */
	@SuppressWarnings("null")
	public static List<Map<String, String>> xmlPullParser(String xmlString,
			String serviceno, String tagName, String[] tagNameList) {
		List<Map<String, String>> list = null; // 存放map的集合
		Map<String, String> map = null; // Map用来存放一对名称及内容

		try {
			// 得到pull解析器
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			pullParser.setInput(is, "utf-8"); // 为Pull解释器设置要解析的XML数据
			int event = pullParser.getEventType();
			String nodeName;
			while (event != XmlPullParser.END_DOCUMENT) {
				nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Map<String, String>>();
					break;
					
				case XmlPullParser.START_TAG:
					// Each start of tagName begins a fresh record seeded with serviceno. A listed
					// child seen before any such start finds map null and throws, and the whole
					// result becomes null.
					if (nodeName.equals(tagName)) {
						map = new TreeMap<String, String>();
						if (null != serviceno) {
							map.put("serviceno", serviceno);
						}
					}
					for (int i = 0; i < tagNameList.length; i++) {
						String tagValue = "";
						if (nodeName.equals(tagNameList[i])) {
							if (map.get(tagNameList[i]) != null) {
								tagValue = map.get(tagNameList[i]);
							}
							// 同名标签的值以逗号拼接
							if (!tagValue.equals("")) {
								// Example: <APDU>a</APDU><APDU>b</APDU> inside one record yields
								// "a,b". nextText also moves the parser onto the child's end tag,
								// so that END_TAG never reaches the switch.
								map.put(tagNameList[i], tagValue + ","
										+ pullParser.nextText());
							} else {
								map.put(tagNameList[i], pullParser.nextText());
							}
						}
					}
					break;
					
				case XmlPullParser.END_TAG:
					if (tagName.equals(nodeName)) {
						// Adds the record's map at its closing tag, giving one map per tagName
						// element.
						list.add(map);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null xmlString, discards partial results and returns null.
			list = null;
		}
		return list;
	}

	/**
	 * 解析tsm-xml
	 * @param tag标签
	 * @param xmlString xml字符串
	 * @param tagNameList多个子标签
	 */
	public static List<Map<String, String>> tsmXmlParser(String tag,
			String xmlString, String[] tagNameList) {
		List<Map<String, String>> tsmList = new ArrayList<Map<String, String>>(); // 存放map的集合
		Map<String, String> map = null;
		XmlPullParser parser = Xml.newPullParser(); // 得到pull解析器
		try {
			InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
			parser.setInput(is, "utf-8"); // 为Pull解释器设置要解析的XML数据
			int event = parser.getEventType();
			String name;
			while (event != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// Matching ignores case, but keys use the spelling in tagNameList; a repeated
					// child overwrites the earlier value instead of joining.
					if (name.equalsIgnoreCase(tag)) {
						map = new TreeMap<String, String>();
					}
					for (int i = 0; i < tagNameList.length; i++) {
						if (name.equalsIgnoreCase(tagNameList[i])) {
							map.put(tagNameList[i], parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// Records close at </tsm> whatever tag is, and map is then reset; if tag never
					// started a record, a null entry is added.
					if (name.equalsIgnoreCase("tsm")) {
						tsmList.add(map);
						map = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse and I/O errors are printed and whatever was collected so far is returned.
			// Other exceptions propagate, such as a listed child before tag or a null xmlString.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tsmList;
	}

	/**
	 * 解析第一次数据操作返回XML
	 * 
	 * @param xmlString
	 * @param tagName
	 * @param tagNameList
	 */
	public static List<Map<String, String>> xmlPullParserFirst(
			String xmlString, String tagName, String[] tagNameList) {
		List<Map<String, String>> list; // 存放map的集合
		String status = StringUtils.substringBetween(xmlString, "<status>",
				"</status>");
		// 最终交易状态 finishFlag
		String finishFlag = StringUtils.substringBetween(xmlString,
				"<finishFlag>", "</finishFlag>");
		String serviceno = StringUtils.substringBetween(xmlString,
				"<serviceno>", "</serviceno>");
		// finishFlag 00 short-circuits: it returns one map with Result 00 if status is 0, else 01,
		// and the body is not parsed. Otherwise status 0 parses records with the extracted
		// serviceno, and any other status returns null.
		if("00".equals(finishFlag)){
			list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			if("0".equals(status)){
				map.put("Result", "00");
			}else{
				map.put("Result", "01");
			}
			list.add(map);
		}else{
			if ("0".equals(status)) {
				list = xmlPullParser(xmlString, serviceno,tagName, tagNameList);
			} else {
				list = null;
			}
		}
		return list;
	}

}
