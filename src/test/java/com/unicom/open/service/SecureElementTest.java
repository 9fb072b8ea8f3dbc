package com.unicom.open.service;

import static com.unicom.open.service.TestSupport.ISD;
import static com.unicom.open.service.TestSupport.oprResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unicom.open.service.openmobile.OpenMobile;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.IOSAA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureElementTest {

	private static final String NOT_HELD = "A0000000031010";

	private final List<Integer> results = new ArrayList<Integer>();
	private final IOSAServiceCallback callback = results::add;

	@After
	public void release() {
		OpenMobile.getInstance().WalletCloseChannel();
	}

	@Test
	public void walletInitConnectsThenOpensTransmitsAndCloses() throws Exception {
		OpenMobile openMobile = OpenMobile.getInstance();
		openMobile.walletInit(RuntimeEnvironment.getApplication(), 0, callback);
		openMobile.walletInit(RuntimeEnvironment.getApplication(), 0, callback);
		assertEquals(Arrays.asList(1000, 1000), results);

		assertEquals("9000", OpenMobile.openSEChannel(ISD));
		assertEquals("6a82", OpenMobile.openSEChannel(NOT_HELD));
		assertEquals("9000", OpenMobile.transceiveAPDU("80CA9F7F00"));
		OpenMobile.closeChannel();
		assertTrue(OpenMobile.transceiveAPDU("80CA9F7F00").contains("closed"));

		openMobile.WalletCloseChannel();
		assertTrue(OpenMobile.openSEChannel(ISD).contains("closed"));
	}

	@Test
	public void walletInitWithoutTheReaderReportsNoSuccessEvenAfterAnEarlierOne() throws Exception {
		OpenMobile openMobile = OpenMobile.getInstance();
		openMobile.walletInit(RuntimeEnvironment.getApplication(), 0, callback);
		openMobile.WalletCloseChannel();
		// the phone has no eSE reader
		openMobile.walletInit(RuntimeEnvironment.getApplication(), 1, callback);
		openMobile.walletInit(RuntimeEnvironment.getApplication(), 1, callback);
		assertEquals(Arrays.asList(1000, 9999, 9999), results);
	}

	@Test
	public void cardCallsAfterRegisterAnswerInJson() throws Exception {
		TestSupport.start();
		CommonData.privilegeBean = TestSupport.passedCheck(ISD);
		IOSAA iosaa = IOSAA.getInstance(RuntimeEnvironment.getApplication());
		iosaa.register(callback);
		assertEquals(Arrays.asList(1000), results);
		assertSame(callback, CommonData.callback);

		assertEquals("9000", oprResult(iosaa.openChannel(ISD)));
		assertEquals("9000", oprResult(iosaa.transmit("80CA9F7F00")));
		iosaa.closeChannel();
		assertEquals("1000", oprResult(iosaa.detectApp(ISD)));
		assertEquals("1001", oprResult(iosaa.detectApp(NOT_HELD)));
		assertEquals("1000", oprResult(iosaa.setDefault(ISD)));

		iosaa.release();
		assertTrue(oprResult(iosaa.openChannel(ISD)).contains("closed"));
	}

	@Test
	public void cardCallsRefuseWithoutThePrivilegeOrTheAid() throws Exception {
		TestSupport.start();
		IOSAA iosaa = IOSAA.getInstance(RuntimeEnvironment.getApplication());
		iosaa.register(callback);

		CommonData.privilegeBean = TestSupport.passedCheck(ISD);
		assertEquals("1005", oprResult(iosaa.openChannel(NOT_HELD)));

		CommonData.privilegeBean = new com.unicom.open.service.bean.PrivilegeBean();
		assertEquals("1005", oprResult(iosaa.openChannel(ISD)));
		assertEquals("1005", oprResult(iosaa.transmit("80CA9F7F00")));
		assertEquals("1005", oprResult(iosaa.detectApp(ISD)));
		assertEquals("1005", oprResult(iosaa.setDefault(ISD)));
		assertEquals("1005", oprResult(iosaa.installSSD(ISD)));
		assertEquals("1005", oprResult(iosaa.deleteSSD(ISD)));
		assertEquals("1005", oprResult(iosaa.installApp("01", ISD)));
		assertEquals("1005", oprResult(iosaa.deleteAPP(ISD)));
	}
}
