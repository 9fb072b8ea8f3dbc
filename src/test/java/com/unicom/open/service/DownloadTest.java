package com.unicom.open.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.unicom.open.activity.DownloadServices;
import com.unicom.open.service.util.APKDownloader;
import com.unicom.open.service.util.CommonData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Rule
	public TemporaryFolder apks = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private byte[] apk = new byte[300 * 1024];
	private PlatformServer server;

	@Before
	public void startPlatform() throws Exception {
		new Random(7).nextBytes(apk);
		Files.write(new File(apks.getRoot(), "SysavexWallet.apk").toPath(), apk);
		server = TestSupport.startPlatform(apks.getRoot());
		TestSupport.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private ServiceController<DownloadServices> startDownload() {
		return Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class)).create().startCommand(0, 1);
	}

	@Test
	public void downloadShowsProgressThenOffersTheInstall() throws Exception {
		startDownload();
		assertEquals("正在下载沃支付钱包", TestSupport.notificationText(R.id.tv));
		TestSupport.waitFor(() -> "下载完成，请点击安装！".equals(TestSupport.notificationText(R.id.tv)));
		assertEquals("100%", TestSupport.notificationText(R.id.tv_progress));

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(Uri.parse(install.getDataString()).getPath()).toPath()));
	}

	@Test
	public void missingFileRemovesTheNotification() throws Exception {
		CommonData.APK_URL = server.getApkUrl("missing.apk");
		startDownload();
		TestSupport.waitFor(() -> TestSupport.notificationText(R.id.tv) == null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cancelBroadcastStopsTheDownloadAndRemovesTheNotification() throws Exception {
		ServiceController<DownloadServices> controller = startDownload();
		app.sendBroadcast(new Intent("CANCEL_NOTIFICATION"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent cancel = shadowOf(app).getNextStartedService();
		assertTrue(cancel.getBooleanExtra("isCancel", false));

		controller.withIntent(cancel).startCommand(0, 2);
		assertNull(TestSupport.notificationText(R.id.tv));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(TestSupport.notificationText(R.id.tv));
	}

	@Test
	public void apkDownloaderReportsProgressOrANetworkFault() throws Exception {
		// on mobile data, with no Wi-Fi
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		List<Integer> progress = new ArrayList<Integer>();
		APKDownloader downloader = APKDownloader.getInstance(app);
		downloader.download(CommonData.APK_URL, apks.getRoot().getPath(), "copy.apk", progress::add);
		TestSupport.waitFor(() -> progress.contains(100));
		File copy = new File(apks.getRoot(), "copy.apk");
		assertArrayEquals(apk, Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), Uri.parse(shadowOf(app).getNextStartedActivity().getDataString()).getPath());

		progress.clear();
		downloader.download(server.getApkUrl("missing.apk"), apks.getRoot().getPath(), "none.apk", progress::add);
		TestSupport.waitFor(() -> progress.contains(1000));
	}
}
