package com.unicom.open.activity;

public interface CancelCallback {
	/**
	 * 用户点击取消下载按钮时的回调处理
	 */
public void onCancel(boolean isCancel);
}
