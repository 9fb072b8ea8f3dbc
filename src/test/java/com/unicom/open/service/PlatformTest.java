package com.unicom.open.service;

import static com.unicom.open.service.TestSupport.ISD;
import static com.unicom.open.service.TestSupport.oprResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.unicom.open.service.apdu.ApduOperSendCard;
import com.unicom.open.service.apdu.UnicomApduOperSendCard;
import com.unicom.open.service.notwork.Http4Xml;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.IOSAA;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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
		ApduOperSendCard sender = new ApduOperSendCard();
		assertEquals(1000, sender.requestAppletDownload(APPLET, 5));
		assertEquals("1000", oprResult(iosaa.detectApp(APPLET)));
		ShadowLog.clear();
		assertEquals(1000, sender.requestAppletDownload(APPLET, 6));
		assertEquals("1001", oprResult(iosaa.detectApp(APPLET)));
		assertTrue(secondTaskSent());
	}

	@Test
	public void aSenderUsedAgainStartsAgainAtTheFirstTask() throws Exception {
		UnicomApduOperSendCard sender = new UnicomApduOperSendCard();
		assertEquals(1000, sender.requestAppletDownload(APPLET, 5));
		ShadowLog.clear();
		assertEquals(1000, sender.requestAppletDownload(APPLET, 6));
		assertTrue(secondTaskSent());
	}

	/** whether the one group's answer, logged since the last clear, went out as task 0002 */
	private static boolean secondTaskSent() {
		return ShadowLog.getLogsForTag("ApduOperSendCard").stream().anyMatch(log -> log.msg.contains("<TaskIndex>0002</TaskIndex>"));
	}

	@Test
	public void deviceCheckBuildsSixDigitsFromTheAnswerOrFailsWithout() throws Exception {
		// isFUpdate 0, same OSA version 0, terminal 1, OS 1, registered 1, Unicom card 1
		assertEquals("001111", oprResult(iosaa.checkDevice("18612345678")));

		// answers with no device fields: an error reply, and an empty one
		Files.write(new File("target", "refusal.xml").toPath(), "<tsm><status>1</status><message>refused</message></tsm>".getBytes());
		Files.write(new File("target", "empty.xml").toPath(), new byte[0]);
		CommonData.URL = server.getApkUrl("refusal.xml");
		assertEquals("1001", oprResult(iosaa.checkDevice("18612345678")));
		CommonData.URL = server.getApkUrl("empty.xml");
		assertEquals("1001", oprResult(iosaa.checkDevice("18612345678")));
	}

	@Test
	public void asyncPostAnswersEachCallerOnTheMainThread() throws Exception {
		List<Object> first = new ArrayList<Object>();
		List<Object> second = new ArrayList<Object>();
		List<Object> third = new ArrayList<Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("spid", "1234"));
		Http4Xml.getInstance().postContentData(server.getUrl(), params, recorder(first));
		assertEquals("start", first.get(0));
		// a second caller before the first answer: each gets its own
		Http4Xml.getInstance().postContentData(server.getApkUrl("missing.apk"), params, recorder(second));
		TestSupport.waitFor(() -> first.size() == 2 && second.size() == 2);
		assertTrue(first.get(1).toString().contains("<status>1</status>"));
		assertEquals("-1", second.get(1));

		Http4Xml.getInstance().postContentData(CLOSED_PORT_URL, params, recorder(third));
		TestSupport.waitFor(() -> third.size() == 2);
		assertTrue(third.get(1) instanceof Exception);
	}

	private static Http4Xml.Http4XmlCallback recorder(List<Object> answers) {
		return new Http4Xml.Http4XmlCallback() {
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
	}
}
