package com.unicom.open.service.util;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
