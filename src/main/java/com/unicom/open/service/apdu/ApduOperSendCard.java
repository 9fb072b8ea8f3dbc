package com.unicom.open.service.apdu;

import com.unicom.open.service.notwork.Http4Xml;
import com.unicom.open.service.openmobile.OpenMobile;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.ResponseCode;
import com.unicom.open.service.xml.XMLPackage;
import com.unicom.open.service.xml.XmlParser;

import java.util.List;
import java.util.Map;

public class ApduOperSendCard {

	/** 消息操作的TAG */
	private static String TAG = "ApduOperSendCard";

	/** 指令列表的工具 */
	private List<Map<String, String>> apduList;
	/** 存放需要分段解析的数据 */
	private String tagName = "CAPDUInfomation";

	private String[] tagNameList = { "index", "APDU", "SW" };
	/** 第几组指令 */
	private int group_count = 1;
	/** 发卡时的类型 */
	private String mOperType = "01";

	private int FLAG = 0;
	private boolean downloadAppR = false;
	
	private String rApdu = null;
	private String cardSW = null;
	private RapduProcessing pro = RapduProcessing.getInstance();

	public ApduOperSendCard() {

	}

	/**
	 * 请求安全服务器加载应用实例的指令集
	 * 
	 * @param appId
	 *            应用ID
	 * @param commandId
	 *            返回码
	 * @return ResponseCode.SUCCESS成功 ResponseCode.FAIL失败
	 */
	public int requestAppletDownload(String appId, int commandId) {

		// 返回码
		CommonData.commandId = commandId;
		// 是否读取到数据
		downloadAppR = false;
		group_count = 1;
		MyLogUtil.d("ISOAA", "==sendApduFirst");
		return sendApduFirst(appId, commandId);
	}

	/**
	 * 发送请求，并解析数据
	 * 
	 * @param appId
	 * @param commandId
	 */
	private int sendApduFirst(String appId, int commandId) {
		String xml = XMLPackage.createAppletXmlFirst(null, appId, mOperType,
				commandId);

		Http4Xml http = Http4Xml.getInstance();

		String result = http.postXmlData(CommonData.URL, xml);

		onStartOpenCard(result);

		return downloadAppR ? ResponseCode.SUCCESS : ResponseCode.FAIL;
	}

	/**
	 * 打开解析后的数据
	 * 
	 * @param result
	 */
	private void onStartOpenCard(String result) {
		MyLogUtil.d(TAG, "请求到的数据:" + result);

		if (result != null) {
			apduList = XmlParser.xmlPullParserFirst(result, tagName,
					tagNameList);

			if (apduList == null || apduList.isEmpty()) {
				CommonData.SEED_CARD_FAIL_INFO = "数据格式不正确";

			} else if (apduList.get(0).containsKey("Result")) {
				// 获取结果码
				String processResult = apduList.get(0).get("Result");
				// 01为失败
				if (processResult.equals("01")) {
					// 失败提示

					MyLogUtil.d(TAG, "==程序彻底执行结束，操作失败");

				}
				// 00为成功
				else if (processResult.equals("00")) {

					// 成功提示
					MyLogUtil.d(TAG, "==程序彻底执行结束，操作成功");

					downloadAppR = true;

				}
			}
			// 逐条执行本组指令，再请求下一组
			else {
				int i = 0;
				String serviceno = apduList.get(0).get("serviceno").toString();

				String[] arrSW = null;

				for (i = 0; i < apduList.size(); i++) {

					String apdu = apduList.get(i).get("APDU").toString();

					MyLogUtil.d(TAG, "第" + group_count + "组，第" + (i + 1)
							+ "条：" + apdu + "共(" + apduList.size() + "条)");

					if (apdu.substring(0, 4).equalsIgnoreCase("00A4")) {
						
						int lc = Integer.parseInt(apdu.substring(8, 10), 16);

						apdu = apdu.substring(10, 10 + lc * 2);

						FLAG = 0;
					} else {
						// 执行卡片指令
						String sw1 = apduList.get(i).get("SW").toString();
						
						MyLogUtil.d(TAG, "==sw1:"+sw1);

						if (sw1.length() >= 4) {
						
							String sw = sw1.substring(
									sw1.indexOf("[") + 1, sw1.indexOf("]"));

							arrSW = sw.split(",");
						}

						FLAG = 1;
					}

					if (!transceiveAPDU(apdu, arrSW)) {
						break;
					}

				}
				group_count++;

				result = sendApduNext(serviceno, "0", "000" + group_count, ""
						+ (i - 1), rApdu, cardSW);

				onStartOpenCard(result);
			}
		} else {
			CommonData.SEED_CARD_FAIL_INFO = "连接服务器失败，请检查网络设置";
		}

	}

	/**
	 * 执行卡片发送的指令
	 * 
	 * @param apdu
	 * @param sw
	 */
	private Boolean transceiveAPDU(String apdu, String... sw) {

		try {
			String rapdu;

			MyLogUtil.d(TAG, "执行的指令：" + apdu);

			switch (FLAG) {
			case 0:
				//释放通道
				OpenMobile.closeChannel();
				
				rapdu = OpenMobile.openSEChannel(apdu);

				if(rapdu.length() >=4){
					rApdu = rapdu;
					cardSW = rapdu.substring(rapdu.length() - 4, rapdu.length());
				}
				
				return pro.openChannelProcessing(rapdu);
			case 1:
				rapdu = OpenMobile.transceiveAPDU(apdu);

				if(rapdu.length() >=4){
					rApdu = rapdu;
					cardSW = rapdu.substring(rapdu.length() - 4, rapdu.length());
				}
				
				return pro.openChannelProcessing(rapdu);

			default:
				break;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 请求安全,提交应用执行返回的信息包
	 * 
	 * @param serviceno
	 * @param result
	 * @param taskindex
	 *            ,操作指令索引号
	 * @param apduindex
	 *            ,返回指令索引号
	 */
	private String sendApduNext(String serviceno, String result,
			String taskindex, String apduindex, String apdu,
			String returnCode) {

		String xml = XMLPackage.createAppletXmlNext(serviceno, result,
				taskindex, apduindex, apdu, returnCode);

		MyLogUtil.d(TAG, "发起下组请求：" + xml);

		Http4Xml http = Http4Xml.getInstance();

		return http.postXmlData(CommonData.URL, xml);

	}

}
