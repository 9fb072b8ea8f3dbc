package com.unicom.open.service;

import static com.unicom.open.service.TestSupport.ISD;
import static com.unicom.open.service.TestSupport.oprResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.unicom.open.service.apdu.ApduOperSendCard;
import com.unicom.open.service.notwork.Http4Xml;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.IOSAA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private static final String APPLET = "A00000000386980701";
	private static final String SSD = "A0000001515350";
	private static final String CLOSED_PORT_URL = "http://127.0.0.1:1/APKP/TSMServer/applicationBusiness.action";

	private PlatformServer server;
	private IOSAA iosaa;

	@Before
	public void startBehindTheCheck() throws Exception {
		server = TestSupport.startPlatform(new File("target"));
		iosaa = TestSupport.start().getSpAppUtil();
		CommonData.privilegeBean = TestSupport.passedCheck(ISD, APPLET, SSD);
		iosaa.register(result -> { });
	}

	@After
	public void stop() {
		iosaa.release();
		server.stop();
	}

	@Test
	public void appletsAndSsdsAreInstalledAndDeletedThroughTheTsm() throws Exception {
		assertEquals("1000", oprResult(iosaa.installApp("01", APPLET)));
		assertEquals("1000", oprResult(iosaa.detectApp(APPLET)));
		assertEquals("1000", oprResult(iosaa.deleteAPP(APPLET)));
		assertEquals("1001", oprResult(iosaa.detectApp(APPLET)));

		assertEquals("1000", oprResult(iosaa.installSSD(SSD)));
		assertEquals("1000", oprResult(iosaa.detectApp(SSD)));
		assertEquals("1000", oprResult(iosaa.deleteSSD(SSD)));
		assertEquals("1001", oprResult(iosaa.detectApp(SSD)));
	}

	@Test
	public void cardRefusalMidGroupOrServerDownFails() throws Exception {
		// the card holds no such applet, so the DELETE of the group answers 6A88
		assertEquals("1001", oprResult(iosaa.deleteAPP(APPLET)));
		assertEquals("1001", String.valueOf(new ApduOperSendCard().requestAppletDownload(APPLET, 6)));

		CommonData.URL = CLOSED_PORT_URL;
		assertEquals("1001", oprResult(iosaa.installApp("01", APPLET)));
		assertEquals("1001", oprResult(iosaa.checkDevice("18612345678")));
	}

	@Test
	public void swCheckedSenderInstallsAndDeletes() throws Exception {
		assertEquals(1000, new ApduOperSendCard().requestAppletDownload(APPLET, 5));
		assertEquals("1000", oprResult(iosaa.detectApp(APPLET)));
		assertEquals(1000, new ApduOperSendCard().requestAppletDownload(APPLET, 6));
		assertEquals("1001", oprResult(iosaa.detectApp(APPLET)));
	}

	@Test
	public void deviceCheckBuildsSixDigitsFromTheAnswer() throws Exception {
		// isFUpdate 0, same OSA version 0, terminal 1, OS 1, registered 1, Unicom card 1
		assertEquals("001111", oprResult(iosaa.checkDevice("18612345678")));
	}

	@Test
	public void asyncPostAnswersOnTheMainThread() throws Exception {
		List<Object> answers = new ArrayList<Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("spid", "1234"));
		Http4Xml.Http4XmlCallback callback = new Http4Xml.Http4XmlCallback() {
			public void onStart() {
				answers.add("start");
			}

			public void onSueccess(String result) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				answers.add(result);
			}

			public void onFail(Exception e) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				answers.add(e);
			}
		};
		Http4Xml.getInstance().postContentData(server.getUrl(), params, callback);
		assertEquals("start", answers.get(0));
		TestSupport.waitFor(() -> answers.size() == 2);
		assertTrue(answers.get(1).toString().contains("<status>1</status>"));

		Http4Xml.getInstance().postContentData(server.getApkUrl("missing.apk"), params, callback);
		TestSupport.waitFor(() -> answers.size() == 4);
		assertEquals("-1", answers.get(3));

		Http4Xml.getInstance().postContentData(CLOSED_PORT_URL, params, callback);
		TestSupport.waitFor(() -> answers.size() == 6);
		assertTrue(answers.get(5) instanceof Exception);
	}
}
