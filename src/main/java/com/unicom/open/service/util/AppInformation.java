package com.unicom.open.service.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用信息
 */
public class AppInformation {

	private static String TAG = "AppInformation";

	/**
	 * 获取应用版本号(versionName)，取不到时返回""
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			MyLogUtil.e(TAG, "get version exception:" + e);
			return "";
		}
	}
}
