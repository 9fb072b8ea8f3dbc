/*
 * Asks the server for an auth code's details. It posts a verification XML built from the spid, the
 * package name in CommonData.bodyData and the code. The tags under "tsm" are parsed into
 * headerList. A status of "0" turns them into an AuthCodeBean. No response, an empty parse,
 * another status or any exception yields null.
 */
package com.unicom.open.service.authcode;

import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.notwork.Http4Xml;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.TimeUtils;
import com.unicom.open.service.xml.XMLPackage;
import com.unicom.open.service.xml.XmlParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AuthCodeInfo {
    private static final String TAG = "AuthCodeInfo";

    public AuthCodeInfo() {
    }

    //请求xml头的tag放入
    List<Map<String, String>> headerList;

    public AuthCodeBean getAuthCodeInfo(String spid,String authCode){
        AuthCodeBean authCodeBean = null;

        try {
            String xml  = XMLPackage.authCOdeVerify(spid,CommonData.bodyData.getPackageName(),1,authCode);
            Http4Xml http4Xml  = Http4Xml.getInstance();
            String result = http4Xml.postXmlData(CommonData.URL,xml);
            MyLogUtil.d(TAG, "==getAuthCodeInfo result:" + result);

            if(result == null){

                return  authCodeBean;
            }
            parserListHeader(result);
            if(headerList == null || headerList.isEmpty()){
                return  authCodeBean;
            }
            MyLogUtil.d(TAG, "==获取状态码:" + headerList.toString());
            Map<String,String> headerInfo = headerList.get(0);
            String status  = headerInfo.get("status");
            // Only status "0" builds a bean; any other status returns null.
            if (status.equals("0")){
                int times = Integer.parseInt(headerInfo.get("times"));
                String validdate = headerInfo.get("validdate").toString();
                MyLogUtil.d(TAG, "转换前的时间：" + validdate);
                // The bean keeps the converted value; the stringToDate result is only logged.
                validdate =  TimeUtils.fromDateTime(validdate);
                MyLogUtil.d(TAG, "转换后的时间：" + validdate);
                String time = TimeUtils.stringToDate(validdate);
                MyLogUtil.d(TAG, "解码后的时间：" + time);
                String packageHash = headerInfo.get("packageHash").toString();

                String privilege = headerInfo.get("privilege").toString();
                String aids = headerInfo.get("aids").toString();
                // The aids are comma-separated, so "A1,B2" gives two entries. Arrays.asList
                // returns a fixed-size list backed by the array.
                String aidsArray[] = aids.split(",");

                authCodeBean = new AuthCodeBean();
                authCodeBean.setHsah(packageHash);
                authCodeBean.setNumber(times);
                authCodeBean.setPrivileges(privilege);
                authCodeBean.setValiddate(validdate);
                authCodeBean.setAids(Arrays.asList(aidsArray));
                MyLogUtil.d(TAG, "==剩余次数：" + times
                        + "，有效期：" + validdate
                        + ",hash:" + packageHash
                        + ",权限：" + privilege
                        + "aids:"  + aids);
                for (int i = 0; i < aidsArray.length; i++) {
                    MyLogUtil.d(TAG, "可访问的aid:"+aidsArray[i]);
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return authCodeBean;
    }

    private void parserListHeader(String result){
        String tagName = "tsm";
        String[] headerTagNameList = new String[]{"status","message","packageHash","privilege","times","validdate","aids"};
        // The second argument is passed as an empty string.
        headerList = XmlParser.xmlPullParser(result, "", tagName, headerTagNameList);
    }
}
