package com.unicom.open.service.apdu;

import com.unicom.open.service.util.MyLogUtil;

/**处理反馈数据，检查数据响应状态
 * RAPDU : 响应数据
 */
public class RapduProcessing {
	static RapduProcessing instance;
	String TAG = "RapudProcessing";

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new RapduProcessing();
		}
	}

	public static RapduProcessing getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * 打开逻辑通道使用RAPUD处理
	 * 
	 */
	public boolean openChannelProcessing(String rapduString) {

		return rapduString != null && rapduString.length() >= 4
				&& rapduString.endsWith("9000");
	}

	/**
	 * 检测Applet是否在该手机终端已安装或注册RAPUD处理
	 * 
	 */
	public boolean isdetectAppletProcessing(String rapduString) {

		if (rapduString != null) {
			if (rapduString.length() >= 4) {
				if (rapduString.substring(rapduString.length() - 4,
						rapduString.length()).equals("6a82")) {
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}

		} else {
			return false;
		}

	}

	public boolean giveCardrapduProcessing(String rapduString, String... sw) {
		MyLogUtil.d(TAG, "rapdu:"+rapduString);

		if (rapduString != null) {
			
			int length = rapduString.length();

			if (rapduString.length() >= 4) {
				String sw1 = rapduString.substring(length - 4, length);

				for (int i = 0; i < sw.length; i++) {
					
					if (sw1.equals(sw[i])) {
						
						MyLogUtil.d(TAG, "平台下发的sw:"+sw[i]);
						
						return true;
					}

				}

			}
		} 
			
		return false;

	}

}
