/*
 * Checks an auth code on a background thread. It first looks for the code in a local file named
 * after the code plus ".text", and falls back to the server through AuthCodeInfo. It rejects a
 * code with no uses left and writes the record back with its count lowered by one. It then starts
 * OpenMobile on the SIM reader, whose callback reports the final result. Exceptions are only
 * printed, so the callback is not called on that path.
 */
package com.unicom.open.service.sd;

import android.content.Context;

import com.unicom.open.service.IOSAServiceCallback;
import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.openmobile.OpenMobile;
import com.unicom.open.service.util.ResponseCode;

import java.util.List;

public class AuthCodeTLVFacade {

	protected static final String TAG ="AuthCodeFacade";
	/**
	 *传入认证码，解析认证码，有正确的认证码，读取卡，没有认证码，请求外网获取
	 * @param context
	 * @param authcode
	 * @param callback
	 */
	public static void checkAuthCode(final Context context,final String authcode,final IOSAServiceCallback callback){
		// Returns at once; all results arrive through callback on this new thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					if(authcode != null && !authcode.equals("")){

						//读取本地文件
						ReaderAuthCodeFile readerAuthCodeFile =  ReaderAuthCodeFile.getInstance();
						String fileName = authcode + ".text";
						List<AuthCodeBean> list = readerAuthCodeFile.getAuthCodeFile(fileName);
						AuthCodeBean authCodeBean = null;
						if(list != null){
							// Keeps the first bean whose authcode equals the input; setting it to
							// null after each miss keeps a non-matching last entry from being
							// used.
							for(int i = 0;i<list.size();i++){
								authCodeBean = list.get(i);
								if(authCodeBean.getAuthcode().equals(authcode)){
									break;
								}
								authCodeBean = null;
							}
						}
						
						//如果没有获取到authcodeBean，请求服务器获取
						if(authCodeBean == null){
							AuthCodeInfo authCodeInfo = new AuthCodeInfo();
							// The server request is sent with an empty spid.
							String spid = "";
							authCodeBean = authCodeInfo.getAuthCodeInfo(spid,authcode,callback);
							if(authCodeBean == null){
								//获取认证码失败
								callback.result(ResponseCode.AUTHCODE_ERROR);
								return;
							}
						}
						
						// For example, a count of 1 writes 0 and continues, while a count of 0
						// reports AUTHCODE_OVERDUE and writes nothing.
						if(authCodeBean.getNumber()<=0){
							//次数已用完
							callback.result(ResponseCode.AUTHCODE_OVERDUE);
						}else{
							WriteAuthCodeFile writeAuthCodeFile = WriteAuthCodeFile.getInstance();
							// The use is recorded before the secure element is touched, so it is
							// spent even if walletInit later fails.
							boolean writeResult = writeAuthCodeFile.setAuthCodeFile(authcode,authCodeBean.getPrivileges(),authCodeBean.getHsah(),authCodeBean.getNumber()-1,authCodeBean.getValiddate(),authCodeBean.getAids(),fileName);
							if(writeResult==false){
								callback.result(ResponseCode.FAIL);
							}else{
								OpenMobile om = OpenMobile.getInstance();
								// readerType 0 selects the "SIM" prefix in walletInit, which then
								// reports to the same callback.
								om.walletInit(context,0, callback);

							}

						}

					}else{
						//认证码有误
						callback.result(ResponseCode.AUTHCODE_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
	}

	

}
