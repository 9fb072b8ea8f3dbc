/*
 * Implements the SpAppUtil operations for reaching the secure element: channel handling, APDU
 * transmission, applet detection, security-domain and applet install or delete, and default-card
 * selection. Each guarded method first checks the matching flag in CommonData.privilegeBean and
 * returns a NO_AUTHORITY JSON reply when that flag is off. Otherwise it delegates to OpenMobile,
 * UnicomApduOperSendCard or DefaultCard and wraps the result with CreateJson. privilegeBean starts
 * as null in CommonData, so it must be set before any guarded call.
 */
package com.unicom.open.service.util;

import android.content.Context;
import android.os.RemoteException;

import com.unicom.open.service.IOSAServiceCallback;
import com.unicom.open.service.apdu.RapduProcessing;
import com.unicom.open.service.apdu.UnicomApduOperSendCard;
import com.unicom.open.service.openmobile.OpenMobile;
import com.unicom.open.service.xml.XMLPackage;

import java.util.List;

/**
 * 业务请求类
 * 
 */
public class IOSAA implements SpAppUtil	{

	String TAG = "IOSAA";
	private static IOSAA instance;
	
	/** json拼接 */
	private CreateJson createJson ;
	
	/**
	 * Static and replaced on every getInstance call, so register and checkDevice use the context
	 * passed most recently.
	 */
	private static Context mContext;

	private IOSAA() { 
		createJson =CreateJson.getInstance();
	}

	/**
	 * 同步操作
	 * 
	 * 说明：单例模式，双重锁定
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new IOSAA();
		}
	}

	public static IOSAA getInstance(Context context) {
		if (instance == null) {
			syncInit();
		}
		mContext = context;
		return instance;
	}

	@Override
	public void register(IOSAServiceCallback callback) {
		// The callback is stored in CommonData before walletInit runs; a RemoteException from
		// initialization is only printed.
		CommonData.callback = callback;
		try {
			OpenMobile.getInstance().walletInit(mContext, 0, callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#checkDevice(java.lang.String)
	 */
	@Override
	public String checkDevice(String msisdn) {
		OSA  osa = OSA.getInstance(mContext);
		// OSA.checkDevice returns either a digit string or the FAIL code as text. The empty spid
		// and package name are passed through, and the null description leaves oprDesc out of the
		// reply.
		return createJson.createJson(osa.checkDevice("", "", msisdn), null);
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#openChannel(java.lang.String)
	 */
	@Override
	public String openChannel(String AID) {
		String result = "";
		if(!CommonData.privilegeBean.isTransmit()) {
			result =  createJson.createJson(ResponseCode.NO_AUTHORITY, "没有此接口操作权限");
			return result;
		}
		List<String> aids = CommonData.privilegeBean.getAids();
		// Opening a channel needs both the transmit flag and the AID in the allowed list. The
		// channel then stays open for later transmit calls until closeChannel is called.
		if (!aids.contains(AID)) {
			result = createJson.createJson(ResponseCode.NO_AUTHORITY, "没有此AID操作权限");
			return result;
		}
		result = OpenMobile.openSEChannel(AID);
		/**根据json格式所有返回都改 */
		result = createJson.createJson(result, null);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#closeChannel()
	 */
	@Override
	public void closeChannel() {
		OpenMobile.closeChannel();
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#transmit(java.lang.String)
	 */
	@Override
	public String transmit(String apdu) {
		// Only the transmit flag is checked here, not the AID list; the APDU goes to whatever
		// channel is currently open.
		if(!CommonData.privilegeBean.isTransmit()) {
			return  createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");
		}
		String transmitResult = OpenMobile.transceiveAPDU(apdu);
		transmitResult = createJson.createJson(transmitResult, null);
		return transmitResult;
	}
	
	@Override
	public String detectApp(String AID) {
		String result = null;
		int oprResult = ResponseCode.UNKNOWN;
		String oprDesc = null;
		
		if(!CommonData.privilegeBean.isDetectApp()) {
			return  createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");
		}else{	
		try {
			result = OpenMobile.openSEChannel(AID);
			// A response accepted as a normal open gives SUCCESS, and one matching the
			// applet-detection check gives FAIL. Anything else stays UNKNOWN, with the raw
			// response as the description.
			if(RapduProcessing.getInstance().openChannelProcessing(result)) {
				oprResult = ResponseCode.SUCCESS;
			}else if(RapduProcessing.getInstance().isdetectAppletProcessing(result)) {
				oprResult = ResponseCode.FAIL;
			}else {
				oprDesc = result;
			}
		} catch (Exception e) {
			oprDesc = e.toString();
			e.printStackTrace();
		}
	}
		/** 必须关闭，否则影响下一次apdu指令传输 */ 
		OpenMobile.closeChannel();
		result = createJson.createJson(oprResult, oprDesc);

		return result;
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#installSSD(java.lang.String)
	 */
	@Override
	public String installSSD(String AID) {
		/** 操作权限校验 读取安全权限 */
		 MyLogUtil.d(TAG, "==读取安全域的权限:" +CommonData.privilegeBean.isInstallSSD());
		if (!CommonData.privilegeBean.isInstallSSD()){  			
			return createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");			
		}else{
			// Security-domain install is sent as a TYPE_SSD_INSTALL request. The returned int is
			// wrapped with an empty description, as in the delete, applet and default-card methods
			// below.
			int result = new UnicomApduOperSendCard().requestAppletDownload(AID,
					XMLPackage.CommandType.TYPE_SSD_INSTALL);
			return createJson.createJson(result, "");  
			
		
		}
}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#deleteSSD(java.lang.String)
	 */
	@Override
	public String deleteSSD(String AID) {
		if(!CommonData.privilegeBean.isDeleteSSD()) {
			return  createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");
		}else {
			int result = new UnicomApduOperSendCard().requestAppletDownload(AID,
					XMLPackage.CommandType.TYPE_SSD_DELETE);
			return createJson.createJson(result, "");
		}
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#installApp(java.lang.String, java.lang.String)
	 */
	@Override
	public String installApp(String operType, String AID) {
		if(!CommonData.privilegeBean.isInstallApp()) {
			return  createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");
		}else {
			int result = new UnicomApduOperSendCard().requestAppletDownload(AID,
					XMLPackage.CommandType.TYPE_APPLET_DOWNLOAD);
			return createJson.createJson(result, "");
		}
	}

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#deleteAPP(java.lang.String)
	 */
	@Override
	public String deleteAPP(String AID) {
		if(!CommonData.privilegeBean.isDeleteAPP()) {
			return createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");
		}else {
			int result = new UnicomApduOperSendCard().requestAppletDownload(AID,
					XMLPackage.CommandType.TYPE_APPLET_DELETE);
			return createJson.createJson(result , "");
		}
	}
	
	

	/* (non-Javadoc)
	 * @see com.unicom.open.service.util.SpAppUtil#setDefault(java.lang.String)
	 */
	@Override
	public String setDefault(String AID) {
		if(!CommonData.privilegeBean.isDefaultCard()) {
			return createJson.createJson(ResponseCode.NO_AUTHORITY, "没有操作权限");
		}else {
			// A new DefaultCard is made for each call, since it keeps the target AID in an
			// instance field.
			int result = new DefaultCard().setDefaultCard(AID);
			return createJson.createJson(result, "");
		}
	}

	@Override
	public void release() {
		// Closes the wallet channel through OpenMobile's WalletCloseChannel, a different call from
		// the one closeChannel uses.
		OpenMobile.getInstance().WalletCloseChannel();
	} 

}
