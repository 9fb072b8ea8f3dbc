package com.unicom.open.service;

import android.app.Application;
import android.content.Intent;

import com.unicom.open.activity.DownloadServices;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/**
 * The README's example, run on Robolectric's host: the SP app's and the host's part around the SDK.
 * mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		File apks = Files.createTempDirectory("apks").toFile();
		Files.write(new File(apks, "SysavexWallet.apk").toPath(), new byte[256 * 1024]);
		PlatformServer server = TestSupport.startPlatform(apks);
		TestSupport.setPhone(TestSupport.UNICOM_ICCID);
		Application app = RuntimeEnvironment.getApplication();

		new UnicomOpenMobileService(app, TestSupport.SPID, TestSupport.HASH, service -> {
			System.out.println("checkDevice: " + service.getSpAppUtil().checkDevice("18612345678"));
			// the licence check stays in force: the platform refuses every auth code (1007)
			System.out.println("checkAuthCode: " + service.checkAuthCode("0123456789ABCDEF0123456789ABCDEF"));
		});

		Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class)).create().startCommand(0, 1);
		TestSupport.waitFor(() -> "下载完成，请点击安装！".equals(TestSupport.notificationText(R.id.tv)));
		System.out.println("notification: " + TestSupport.notificationText(R.id.tv));
		server.stop();
	}
}
