package com.unicom.open.service;

import static com.unicom.open.service.TestSupport.HASH;
import static com.unicom.open.service.TestSupport.ISD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.open.service.authcode.AuthCodeFacade;
import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.sd.AuthCodeTLVFacade;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.ResponseCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/** Records written here are ones the check refuses: no uses left, or a past date. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeTest {

	private static final String CODE = "0123456789ABCDEF0123456789ABCDEF";
	private static final String PRIVILEGES = "00000000";
	private static final String PAST = "3cc85187"; // 2015-03-04 05:06:07
	private static final List<String> AIDS = Arrays.asList(ISD, "A00000000386980701");

	private PlatformServer server;
	private UnicomOpenMobileService service;

	@Before
	public void start() throws Exception {
		server = TestSupport.startPlatform(new File("target"));
		service = TestSupport.start();
		CommonData.privilegeBean = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void textRecordReadsBackFieldForField() {
		assertTrue(com.unicom.open.service.authcode.WriteAuthCodeFile.getInstance()
				.setAuthCodeFile(CODE, PRIVILEGES, HASH, 0, PAST, AIDS, CODE + ".text"));
		assertReadBack(com.unicom.open.service.authcode.ReaderAuthCodeFile.getInstance().getAuthCodeFile(CODE + ".text"));
	}

	@Test
	public void tlvRecordReadsBackFieldForField() {
		assertTrue(com.unicom.open.service.sd.WriteAuthCodeFile.getInstance()
				.setAuthCodeFile(CODE, PRIVILEGES, HASH, 0, PAST, AIDS, CODE + ".text"));
		List<AuthCodeBean> list = com.unicom.open.service.sd.ReaderAuthCodeFile.getInstance().getAuthCodeFile(CODE + ".text");
		assertEquals(1, list.size());
		assertEquals(CODE, list.get(0).getAuthcode());
		assertReadBack(list.get(0));
	}

	private void assertReadBack(AuthCodeBean bean) {
		assertEquals(PRIVILEGES, bean.getPrivileges());
		assertEquals(HASH, bean.getHsah());
		assertEquals(0, bean.getNumber());
		assertEquals(PAST, bean.getValiddate());
		assertEquals(AIDS, bean.getAids());
	}

	@Test
	public void textCheckRefusesEmptyRefusedTamperedUsedUpAndExpiredCodes() {
		assertEquals(ResponseCode.AUTHCODE_ERROR, service.checkAuthCode(""));
		assertEquals(ResponseCode.AUTHCODE_ERROR, service.checkAuthCode(CODE));

		writeTextRecord(0);
		File record = new File(CommonData.filePath, CODE + ".text");
		assertTrue(record.setLastModified(record.lastModified() - 3600 * 1000));
		assertEquals(ResponseCode.AUTHCODE_FILE_EXCEPTION, service.checkAuthCode(CODE));

		writeTextRecord(0);
		assertEquals(ResponseCode.AUTHCODE_FREE_OUT, service.checkAuthCode(CODE));

		writeTextRecord(1);
		assertEquals(ResponseCode.AUTHCODE_OVERDUE, service.checkAuthCode(CODE));
		assertEquals(null, CommonData.privilegeBean);
	}

	private void writeTextRecord(int number) {
		com.unicom.open.service.authcode.WriteAuthCodeFile.getInstance()
				.setAuthCodeFile(CODE, PRIVILEGES, HASH, number, PAST, AIDS, CODE + ".text");
	}

	@Test
	public void tlvCheckRefusesEmptyRefusedAndUsedUpCodes() throws Exception {
		assertEquals(Arrays.asList(ResponseCode.AUTHCODE_ERROR), checkTlv(""));
		assertEquals(Arrays.asList(ResponseCode.AUTHCODE_ERROR), checkTlv(CODE));

		com.unicom.open.service.sd.WriteAuthCodeFile.getInstance()
				.setAuthCodeFile(CODE, PRIVILEGES, HASH, 0, PAST, AIDS, CODE + ".text");
		assertEquals(Arrays.asList(ResponseCode.AUTHCODE_OVERDUE), checkTlv(CODE));
	}

	private List<Integer> checkTlv(String code) throws InterruptedException {
		List<Integer> results = new ArrayList<Integer>();
		AuthCodeTLVFacade.checkAuthCode(RuntimeEnvironment.getApplication(), code, result -> {
			synchronized (results) {
				results.add(result);
			}
		});
		TestSupport.waitFor(() -> {
			synchronized (results) {
				return !results.isEmpty();
			}
		});
		return results;
	}
}
