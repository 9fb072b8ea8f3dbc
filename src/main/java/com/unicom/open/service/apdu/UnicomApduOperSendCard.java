/*
 * Downloads an applet by running a request and response loop with the server. It first posts an
 * XML request, then parses the returned group of command APDUs and sends each one to the secure
 * element. The joined responses are posted back to get the next group, and onStartOpenCard
 * recurses until the server answers with a Result entry. The outcome, the group counter and the
 * per-APDU FLAG are instance fields that every level of the recursion shares. On a network or
 * format failure, a message is left in CommonData.SEED_CARD_FAIL_INFO.
 */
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

public class UnicomApduOperSendCard {
	private static String TAG = "ApduOperSendCard";
	
	private List<Map<String, String>> apduList;
	private String tagName =  "CAPDUInfomation";
	private String[] tagNameList = new String[]{"index","APDU"};
	private int group_count = 1;
	private String mOperType = "01";
	/**
	 * 0 means the current APDU was a SELECT and a fresh channel is opened with its data field; 1
	 * means it goes over the open channel. onStartOpenCard sets it right before transceiveAPDU
	 * reads it.
	 */
	private int FLAG = 0;
	
	private boolean downloadAppR = false;
	private RapduProcessing pro = RapduProcessing.getInstance();
	/**
	 * 应用下载
	 * @param appId
	 * @param commandId
	 * @return ResponseCode.SUCCESS 或 ResponseCode.FAIL
	 */
	public int requestAppletDownload(String appId, int commandId){
		CommonData.commandId = commandId;
		// Both fields are reset on every call, so a success or group count from an earlier
		// download on this instance does not carry over.
		downloadAppR = false;
		group_count = 1;
			MyLogUtil.d("ISOAA", "==sendApduFirst");
		return sendApduFirst(appId,commandId);
		
	}

	/**
	 * 第一次操作
	 * @param appId
	 * @param commandId
	 * @return ResponseCode.SUCCESS 或 ResponseCode.FAIL
	 */
	private int sendApduFirst(String appId,int commandId){
		MyLogUtil.d(TAG, "---");
		String xml = XMLPackage.createAppletXmlFirst(null,appId,mOperType, commandId);
		MyLogUtil.d(TAG, "xml::"+xml);
		Http4Xml http = Http4Xml.getInstance();
		String result = http.postXmlData(CommonData.URL, xml);
		onStartOpenCard(result);
		// The result depends only on downloadAppR, which becomes true only when the server's final
		// Result is "00".
		return downloadAppR ? ResponseCode.SUCCESS : ResponseCode.FAIL;
	}
	
	private void onStartOpenCard(String result){
		MyLogUtil.d(TAG, "请求到的数据:" + result);
		if(result!=null){
	    	apduList =XmlParser.xmlPullParserFirst(result, tagName, tagNameList);
	    	if(apduList!=null && !apduList.isEmpty()){
		    	// A first entry without a Result key means the server sent another group of
		    	// commands, not a final verdict.
		    	if(!apduList.get(0).containsKey("Result")){
			    	
				    String serviceno=apduList.get(0).get("serviceno").toString();
				    StringBuffer responseTsmRapdu = new StringBuffer();
				    int i = 0;
				    for (; i < apduList.size(); i++) {
						String apdu = apduList.get(i).get("APDU").toString();
						MyLogUtil.d(TAG, "第"+group_count+"组，第"+(i + 1)+"条："+apdu+"共("+apduList.size()+"条)");
						
						// For a SELECT, Lc sits at hex characters 8 to 10 and only the data field
						// is kept. For example, "00A4040008A000000151000000" gives lc 8, and
						// substring(10, 26) keeps the 16 hex characters after Lc.
						if(apdu.substring(0, 4).equalsIgnoreCase("00A4")){
							int lc = Integer.parseInt(apdu.substring(8, 10), 16);
							apdu = apdu.substring(10,lc*2+10);
							FLAG =0;
						}else{
							FLAG = 1;
						}
						
						String rapdu = transceiveAPDU(apdu);
						// Each response is prefixed with a comma, so the joined string starts with
						// ","; a null response is appended as the text null.
						responseTsmRapdu.append(","+rapdu);
					}
				    group_count++;
				    // taskIndex is "000" plus the new group number, so group 2 gives "0002". index
				    // is the last 0-based APDU index, so a group of three sends "2".
				    result = sendApduNext(serviceno, "0", "000" + group_count, i - 1+"", responseTsmRapdu.toString());
				    onStartOpenCard(result);
				    
			    	return;
			    }else{
			    	String processResult = apduList.get(0).get("Result");
			    	// "01" is a failure and "00" a success; any other value also leaves
			    	// downloadAppR false.
			    	if(processResult.equals("01")){
			    		MyLogUtil.d(TAG, "==程序彻底执行结束，操作失败");
			    	}else if(processResult.equals("00")){
			    		MyLogUtil.d(TAG, "==程序彻底执行结束，操作成功");
			    		downloadAppR = true;
			    	}
			    	return;
			    }
	    	}else{
	    		CommonData.SEED_CARD_FAIL_INFO = "数据格式不正确";
	    		return;
	    	}
	    	
	    }else{
	    	CommonData.SEED_CARD_FAIL_INFO ="连接服务器失败，请检查网络设置";
	    	return;
	    }
	}
	
	private String transceiveAPDU(String apdu) {
		String rApdu = null;
		try {
			MyLogUtil.d(TAG, "执行的指令："+apdu);
			// There is no default case, so a FLAG other than 0 or 1 returns null.
			switch(FLAG){
				case 0:
					// The previous channel is closed first, so each SELECT runs on a newly opened
					// channel.
					OpenMobile.closeChannel();
					rApdu =OpenMobile.openSEChannel(apdu);
					break;
				case 1:
					rApdu = OpenMobile.transceiveAPDU(apdu);
					break;
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rApdu;
	}
	/**
	 * 下组指令
	 * @param serviceno
	 * @param result
	 * @param taskIndex
	 * @param index
	 * @param apdu
	 */
	private String sendApduNext(String serviceno, String result,String taskIndex,String index,String apdu) {
		String xml = XMLPackage.createAppletXmlNext(serviceno,result,taskIndex,index,apdu, null);
		MyLogUtil.d(TAG, "发起下组请求：" + xml);
		Http4Xml http = Http4Xml.getInstance();
		return  http.postXmlData(CommonData.URL, xml);
	}
}
