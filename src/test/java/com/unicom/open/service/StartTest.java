package com.unicom.open.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.telephony.TelephonyManager;

import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.PhoneInformation;
import com.unicom.open.service.util.ResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startFillsCommonDataFromThePhoneAndHandsOnTheService() {
		UnicomOpenMobileService service = TestSupport.start();

		assertNotNull(service);
		assertEquals(TestSupport.SPID, CommonData.bodyData.getSpid());
		assertEquals("com.unicom.open.service", CommonData.bodyData.getPackageName());
		assertEquals(TestSupport.HASH, CommonData.hash);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), CommonData.filePath);
		assertEquals(TestSupport.UNICOM_ICCID, CommonData.Iccid);
		assertEquals("3839383630313132333435363738393031323334", CommonData.hexIccid);
		assertEquals("460011234567890", CommonData.imsi);
		assertEquals("860000000000001", CommonData.imei);
	}

	@Test
	public void phoneDataTellsAUnicomCardAnotherCardAndNoSim() {
		PhoneInformation phone = PhoneInformation.getInstance(RuntimeEnvironment.getApplication());
		TestSupport.setPhone(TestSupport.UNICOM_ICCID);
		assertEquals(ResponseCode.SUCCESS, phone.initPhoneData());

		TestSupport.setPhone("89860012345678901234");
		assertEquals(ResponseCode.NO_UNICOM_CARD, phone.initPhoneData());

		TestSupport.setPhone(null);
		assertEquals(ResponseCode.NO_SIM_CARD, phone.initPhoneData());
	}

	@Test
	public void simStateIsReadyOnlyWithACardInTheSlot() {
		PhoneInformation phone = PhoneInformation.getInstance(RuntimeEnvironment.getApplication());
		TestSupport.setPhone(TestSupport.UNICOM_ICCID);
		ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(ResponseCode.SUCCESS, phone.getSimState());
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(ResponseCode.NO_SIM_CARD, phone.getSimState());
	}
}
