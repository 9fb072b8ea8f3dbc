package com.unicom.open.service;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unicom.open.service.bean.PrivilegeBean;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.PhoneInformation;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformServer;

/** The SP app's and the host's part, for the tests and the README's example. */
public class TestSupport {

	public static final String UNICOM_ICCID = "89860112345678901234";
	public static final String ISD = "A000000151000000";
	public static final String SPID = "1234";
	public static final String HASH = "0123456789abcdef0123456789abcdef01234567";

	/** the phone's SIM (null for none) and a mounted SD card, as Robolectric's host gives them */
	public static void setPhone(String iccid) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		telephony.setSimSerialNumber(iccid);
		telephony.setSubscriberId("460011234567890");
		telephony.setDeviceId("860000000000001");
		// the phone of an earlier test stays cached in the SDK's statics
		ReflectionHelpers.setStaticField(PhoneInformation.class, "tm", null);
		CommonData.Iccid = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** the platform stand-in on 127.0.0.1, with CommonData's addresses pointed at it */
	public static PlatformServer startPlatform(File apkFolder) throws IOException {
		PlatformServer server = new PlatformServer(0, apkFolder);
		CommonData.URL = server.getUrl();
		CommonData.APK_URL = server.getApkUrl("SysavexWallet.apk");
		return server;
	}

	/** the SDK started as an SP app starts it */
	public static UnicomOpenMobileService start() {
		setPhone(UNICOM_ICCID);
		UnicomOpenMobileService[] started = new UnicomOpenMobileService[1];
		new UnicomOpenMobileService(RuntimeEnvironment.getApplication(), SPID, HASH, service -> started[0] = service);
		return started[0];
	}

	/** the privileges that a passed auth-code check leaves */
	public static PrivilegeBean passedCheck(String... aids) {
		PrivilegeBean privilegeBean = new PrivilegeBean();
		privilegeBean.setCheckdevice(true);
		privilegeBean.setTransmit(true);
		privilegeBean.setDetectApp(true);
		privilegeBean.setInstallSSD(true);
		privilegeBean.setDeleteSSD(true);
		privilegeBean.setInstallApp(true);
		privilegeBean.setDeleteAPP(true);
		privilegeBean.setDefaultCard(true);
		privilegeBean.setAids(Arrays.asList(aids));
		return privilegeBean;
	}

	public static String oprResult(String json) throws JSONException {
		return new JSONObject(json).getJSONObject("body").getString("oprResult");
	}

	/** runs the main looper until done, for at most ten seconds */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** the text of a view in the download notification, null when there is none */
	public static String notificationText(int viewId) {
		Application app = RuntimeEnvironment.getApplication();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		if (notification == null) {
			return null;
		}
		return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(viewId)).getText().toString();
	}
}
