package com.unicom.open.service;

import android.content.Context;

import com.unicom.open.service.authcode.AuthCodeFacade;
import com.unicom.open.service.authcode.ReaderAuthCodeFile;
import com.unicom.open.service.entity.Body;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.IOSAA;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.PhoneInformation;

/**
 * SDK入口：SP应用创建后填充全局数据，就绪时回调con
 */
public class UnicomOpenMobileService {

	private static final String TAG = "UnicomOpenMobileService";

	private Context mContext;

	public UnicomOpenMobileService(Context context, String spid, String hash, UnicomOpenServiceCallback callback) {
		this.mContext = context;
		Body body = new Body();
		body.setSpid(spid);
		body.setPackageName(context.getPackageName());
		CommonData.bodyData = body;
		CommonData.packageName = context.getPackageName();
		CommonData.hash = hash;
		/** 认证码文件目录，无SD卡时为null */
		CommonData.filePath = ReaderAuthCodeFile.getInstance().getSdCardPath();
		int phoneResult = PhoneInformation.getInstance(context).initPhoneData();
		MyLogUtil.d(TAG, "==初始化手机数据:" + phoneResult);
		callback.con(this);
	}

	/**
	 * 校验授权码
	 */
	public int checkAuthCode(String authcode) {
		return AuthCodeFacade.checkAuthCode(mContext, authcode);
	}

	public IOSAA getSpAppUtil() {
		return IOSAA.getInstance(mContext);
	}
}
