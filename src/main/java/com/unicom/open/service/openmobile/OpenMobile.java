/*
 * Singleton that connects to the platform SEService and exposes one shared logical channel to a
 * secure element. walletInit starts an asynchronous bind, and serviceConnected later picks the
 * first reader whose name starts with the chosen prefix, opens a session and reports a
 * ResponseCode through the stored callback. openSEChannel opens a logical channel on that static
 * session, transceiveAPDU sends hex APDUs over it, and the close methods release channel, service
 * and session. Calls must follow that order: walletInit, wait for the callback, open, transmit,
 * close. Channel results come back as strings holding hex data, a message or exception text.
 */
package com.unicom.open.service.openmobile;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.unicom.open.service.IOSAServiceCallback;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.ResponseCode;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class OpenMobile implements SEService.CallBack {

	private final static String TAG = "OpenMobile";
	/**
	 * Latest logical channel; each openSEChannel call replaces it without closing the one before.
	 */
	private static Channel channel;
	private SEService seService;
	private static Reader[] readers;
	private static Session session;

	private static OpenMobile instance = null;

	/**
	 * Index into readers of the matched reader, or -1 when no reader name matched; reset on every
	 * connection.
	 */
	private static int reader = -1;
	private String readerName = "";
	private IOSAServiceCallback mCallback;
	/**
	 * Outcome of the last serviceConnected, starting as UNKNOWN; walletInit replays it when the
	 * service is already connected.
	 */
	private int result = ResponseCode.UNKNOWN;

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new OpenMobile();
		}
	}

	/**
	 * The outer null check skips the lock once the instance exists; syncInit checks again under
	 * the lock so only one instance is created.
	 */
	public static OpenMobile getInstance() {

		if (instance == null) {

			syncInit();

		}
		return instance;
	}

	/**
	 * 钱包初始化SEService
	 * 
	 * @param context
	 * @param readerType
	 *            0:SIM, 1:eSE, 2:SD
	 * @param callback
	 * @throws RemoteException
	 */
	public void walletInit(Context context, int readerType,
			IOSAServiceCallback callback) throws RemoteException {
		MyLogUtil.d(TAG, context.getPackageName());
		this.mCallback = callback;
		// readerType 0, 1 and 2 select the "SIM", "eSE" and "SD" prefixes; any other value leaves
		// readerName unchanged.
		if (seService == null) {
			if (0 == readerType) {
				this.readerName = "SIM";
			} else if (1 == readerType) {
				this.readerName = "eSE";
			} else if (2 == readerType) {
				this.readerName = "SD";
			}
			MyLogUtil.d(TAG, "==seService开始初始化");
			// Binding is asynchronous; the outcome reaches mCallback later through
			// serviceConnected, so the callback must be stored before this line.
			seService = new SEService(context, this);
		} else if (seService.isConnected()) {
			MyLogUtil.d(TAG, "==seService已经初始化");
			callback.result(result);
		}
	}

	/**
	 * OPEN_SECHANNEL命令(打开安全通道)
	 * 
	 * @param aid
	 *            [String]:十六进制的应用标识AID
	 * @return [String]
	 */
	public static String openSEChannel(String aid) {
		String rapdu;

		try {
			// Relies on the session opened in serviceConnected; if there is none, the exception is
			// caught and its text returned.
			if ((aid != null) && (!aid.equals(""))) {
				MyLogUtil.d(TAG, "===>aid:" + aid);

				byte[] mAid = DataConvertUtil.hexStringToBytes(aid);
				channel = session.openLogicalChannel(mAid);
				byte[] selectResponse = channel.getSelectResponse();
				rapdu = DataConvertUtil.bytesToHexString(selectResponse);
				MyLogUtil.d(TAG, "<===rapdu:" + rapdu);
			} else {
				rapdu = "AID参数为空";
			}
			return rapdu;
		} catch (Exception e) {
			MyLogUtil.d("===openSechannel exception", e.toString());
			e.printStackTrace();
			rapdu = e.toString();
		}
		return rapdu;
	}

	/**
	 * 通过已打开的通道发送APDU命令
	 * 
	 * @param command
	 *            [String]:十六进制的命令APDU
	 * @return - [String]
	 */
	public static String transceiveAPDU(String command) {
		String rapdu;
		try {
			if ((command != null) && (!command.equals(""))) {
				// Uses the channel from the last openSEChannel; the APDU hex is converted to bytes
				// and the response back to hex.
				if (channel != null) {
					MyLogUtil.d(TAG, "===>capdu:" + command);
					byte[] mCommand = DataConvertUtil
							.hexStringToBytes(command);
					byte[] respApdu = channel.transmit(mCommand);

					rapdu = DataConvertUtil.bytesToHexString(respApdu);
					MyLogUtil.d(TAG, "<===rapdu:" + rapdu);
				} else {
					rapdu = "没有打开通道";
				}
			} else {
				rapdu = "传入的COMMAND参数为空";
			}
			return rapdu;
		} catch (Exception e) {
			e.printStackTrace();
			rapdu = e.toString();
		}
		return rapdu;
	}

	/**
	 * [CLOSE_SECHANNEL]
	 */
	public static void closeChannel() {
		// Closes only the channel, so the session stays open and another channel can be opened on
		// it.
		if (channel != null && !channel.isClosed()) {
			try {
				channel.close();
			} catch (Exception e) {
				Log.e(TAG, "==close channel exception:" + e);
			}
		}
	}

	/**
	 * 钱包关闭通道
	 */
	public void WalletCloseChannel() {
		// Order is channel, then service shutdown, then session; seService is set to null only
		// when shutdown succeeds, so the next walletInit rebinds.
		if (channel != null && !channel.isClosed()) {
			try {
				channel.close();
			} catch (Exception e) {
				Log.e(TAG, "==close channel exception:" + e);
			}
		}
		if (seService != null) {
			try {
				seService.shutdown();
				seService = null;
			} catch (Exception e) {
				Log.e(TAG, "==seService shutdown exception:" + e);
			}
		}

		if (session != null && !session.isClosed()) {
			try {
				session.close();
			} catch (Exception e) {
				Log.e(TAG, "==close session exception:" + e);
			}
		}
	}

	@Override
	public void serviceConnected(SEService service) {
		MyLogUtil.d(TAG, "==SEService 初始化成功");
		// Clears the previous connection's values so a failed match does not report a stale reader
		// or result.
		reader = -1;
		result = ResponseCode.UNKNOWN;
		if (service.isConnected()) {
			readers = service.getReaders();

			// The first prefix match wins; for example, with readerName "SIM" and readers named
			// "eSE1" and "SIM1", reader becomes 1.
			if (readers.length >= 1) {
				for (int j = 0; j < readers.length; j++) {
					if (readers[j].getName().startsWith(this.readerName)) {
						reader = j;
						break;
					}
				}
				MyLogUtil.d(TAG, "==before openSession");
				// With no match or no element present, result stays UNKNOWN and that value is
				// reported.
				if (reader >= 0 && readers[reader].isSecureElementPresent()) {

					try {

						session = readers[reader].openSession();
						MyLogUtil.d(TAG, "==after openSession");
						result = ResponseCode.SUCCESS;
					} catch (Exception e) {
						MyLogUtil.e(TAG, "==openSession Exception" + e.toString());
						result = ResponseCode.FAIL;
					}
				}
			}
		} else {
			result = ResponseCode.FAIL;
		}
		try {
			// Every connection event reports exactly once to the callback from the latest
			// walletInit.
			mCallback.result(result);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
