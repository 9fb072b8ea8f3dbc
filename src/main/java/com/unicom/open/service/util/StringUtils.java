package com.unicom.open.service.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 取第一个open与其后第一个close之间的文本，str为空或找不到时返回null
	 */
	public static String substringBetween(String str, String open, String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		int start = str.indexOf(open);
		if (start == -1) {
			return null;
		}
		int end = str.indexOf(close, start + open.length());
		if (end == -1) {
			return null;
		}
		return str.substring(start + open.length(), end);
	}
}
