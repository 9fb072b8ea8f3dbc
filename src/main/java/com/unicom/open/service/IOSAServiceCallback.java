package com.unicom.open.service;

import android.os.RemoteException;

/**
 * 调用者的回调接口，返回ResponseCode中的结果码
 */
public interface IOSAServiceCallback {
	public void result(int result) throws RemoteException;
}
