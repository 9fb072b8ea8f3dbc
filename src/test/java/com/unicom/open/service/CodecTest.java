package com.unicom.open.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unicom.open.service.entity.Body;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.TimeUtils;
import com.unicom.open.service.xml.XMLPackage;
import com.unicom.open.service.xml.XmlParser;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	private static final String[] SCRIPT_TAGS = { "index", "APDU", "SW" };

	@Test
	public void requestIsWellFormedAndRepliesParse() {
		Body body = new Body();
		body.setSpid("1234");
		body.setPackageName("com.sp.app");
		CommonData.bodyData = body;
		CommonData.hexIccid = "3839";
		String request = XMLPackage.createAppletXmlFirst("", "A0000000031010", "01", 5);
		List<Map<String, String>> fields = XmlParser.tsmXmlParser("tsm", request,
				new String[] { "spid", "package", "commandid", "iccid", "appAID", "TaskIndex" });
		assertEquals("{TaskIndex=0001, appAID=A0000000031010, commandid=5, iccid=3839, package=com.sp.app, spid=1234}",
				fields.get(0).toString());

		String scripts = "<tsm><status>0</status><finishFlag>01</finishFlag><serviceno>SN7</serviceno><CAPDUList>"
				+ "<CAPDUInfomation><index>1</index><APDU>00A4040008A000000151000000</APDU><SW>[9000]</SW></CAPDUInfomation>"
				+ "<CAPDUInfomation><index>2</index><APDU>80E60C00</APDU><SW>[9000]</SW></CAPDUInfomation>"
				+ "</CAPDUList></tsm>";
		List<Map<String, String>> list = XmlParser.xmlPullParserFirst(scripts, "CAPDUInfomation", SCRIPT_TAGS);
		assertEquals(2, list.size());
		assertEquals("{APDU=80E60C00, SW=[9000], index=2, serviceno=SN7}", list.get(1).toString());

		assertEquals("00", finish("0"));
		assertEquals("01", finish("1"));
		assertNull(XmlParser.xmlPullParserFirst(scripts.replace("<status>0", "<status>1"), "CAPDUInfomation", SCRIPT_TAGS));
		// an error reply with neither finishFlag nor status
		assertNull(XmlParser.xmlPullParserFirst("<tsm><message>refused</message></tsm>", "CAPDUInfomation", SCRIPT_TAGS));
	}

	private String finish(String status) {
		String reply = "<tsm><status>" + status + "</status><finishFlag>00</finishFlag><serviceno>SN7</serviceno></tsm>";
		return XmlParser.xmlPullParserFirst(reply, "CAPDUInfomation", SCRIPT_TAGS).get(0).get("Result");
	}

	@Test
	public void datesPackIntoEightHexDigitsAndBack() {
		assertEquals("3cc85187", TimeUtils.fromDateTime("2015-03-04 05:06:07"));
		assertEquals("2015-03-04 05:06:07", TimeUtils.stringToDate("3cc85187"));
		// a year whose packed form starts with a zero nibble keeps all eight digits
		assertEquals("2003-12-31 23:59:59", TimeUtils.stringToDate(TimeUtils.fromDateTime("2003-12-31 23:59:59")));
		assertEquals(8, TimeUtils.fromDateTime("2003-12-31 23:59:59").length());
	}
}
