/*
 * Checks an operation auth code and, when it passes, loads its privileges. It first looks for a
 * locally cached file named after the code and rejects a tampered, used-up or expired entry. With
 * no local entry, it asks the server through AuthCodeInfo. The entry's hash must then match
 * CommonData.hash; on a match, CommonData.privilegeBean is rebuilt and the file is written back
 * with its count reduced by one.
 */
package com.unicom.open.service.authcode;

import android.content.Context;

import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.bean.PrivilegeBean;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.ResponseCode;
import com.unicom.open.service.util.TimeUtils;

import java.text.ParseException;
import java.util.List;

public class AuthCodeFacade {

    protected static final String TAG = "AuthCodeFacade";

    /**
     * Sent to the server as the spid when no local file is found.
     */
    static String spid = "1234";

    //校验操作码
    public  static int checkAuthCode(Context context,String authcode) {

        int responseCode;


        // A null or empty code returns AUTHCODE_ERROR without touching the file or the network.
        if(authcode == null || authcode.equals("")){
            responseCode = ResponseCode.AUTHCODE_ERROR;
        }else{
            ReaderAuthCodeFile readerAuthCodeFile = ReaderAuthCodeFile.getInstance();

            String fileName = authcode + ".text";
            // Reading the file deletes it, so every early return below leaves no local file; only
            // the write further down recreates it.
            AuthCodeBean authCodeBean = readerAuthCodeFile.getAuthCodeFile(fileName);
            if (authCodeBean != null){
                String lastModified = TimeUtils.getDate(authCodeBean.getLastModified()); //文件修改时间
                String fileUpdateDate = TimeUtils.stringToDate(authCodeBean.getFileUpdateDate()); //文件更新时间
                int number = authCodeBean.getNumber();
                String validdate = TimeUtils.stringToDate(authCodeBean.getValiddate()); //有效期
                MyLogUtil.d(TAG, "==操作认证码:" + authCodeBean.getAuthcode());
                MyLogUtil.d(TAG, "==权限范围:" + authCodeBean.getPrivileges());
                MyLogUtil.d(TAG, "==hash:" + authCodeBean.getHsah());
                MyLogUtil.d(TAG, "==剩余校验次数:" + number);
                MyLogUtil.d(TAG, "==认证码过期日期:" + validdate);
                MyLogUtil.d(TAG, "==文件更新时间:" + fileUpdateDate);
                MyLogUtil.d(TAG, "==文件修改时间:" + lastModified);
                List<String> aids =  authCodeBean.getAids();
                if (aids != null){
                    for (int i =0 ;i <aids.size();i++){
                        MyLogUtil.d(TAG, "==可访问的aid:" + aids.get(i));
                    }
                }

                // lastModified is the file's real modification time, and fileUpdateDate is the
                // time recorded inside the file. If they differ, the file was changed by something
                // other than this code.
                if(!lastModified.equals(fileUpdateDate)){
                    //文件被篡改
                    responseCode = ResponseCode.AUTHCODE_FILE_EXCEPTION;
                    return responseCode;
                }
                if(number <= 0){
                    //剩余使用次数为0
                    responseCode = ResponseCode.AUTHCODE_FREE_OUT;
                    return responseCode;
                }

                long contrast = 0;
                try {
                    // A result of zero or less is treated as expired; a parse error returns FAIL.
                    contrast = TimeUtils.contrast(null,validdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    responseCode = ResponseCode.FAIL;
                    return responseCode;
                }
                if (contrast <= 0){
                    //操作码过期
                    responseCode = ResponseCode.AUTHCODE_OVERDUE;
                    return  responseCode;
                }

            }

            // A local entry that passed every check skips this network request.
            if (authCodeBean == null){
                //本地没有认证码信息就联网请求
                AuthCodeInfo authCodeInfo = new AuthCodeInfo();
                authCodeBean = authCodeInfo.getAuthCodeInfo(spid, authcode);
                if (authCodeBean == null){
                    //联网请求结果仍然为空
                    return ResponseCode.AUTHCODE_ERROR;
                }
            }

            // The hash is compared case-insensitively.
            if(authCodeBean.getHsah().equalsIgnoreCase(CommonData.hash)){
                WriteAuthCodeFile  writeAuthCodeFile = WriteAuthCodeFile.getInstance();
                String priviliges = authCodeBean.getPrivileges();
                List<String> aids = authCodeBean.getAids();
                // Privileges are installed before the write, so they stay in effect even if the
                // write then fails.
                privilegeinit(priviliges ,aids);
                boolean result = writeAuthCodeFile.setAuthCodeFile(authcode,priviliges,
                        authCodeBean.getHsah(),
                        authCodeBean.getNumber() - 1,
                        authCodeBean.getValiddate(),
                        aids,
                        fileName);
                if(!result){
                    responseCode = ResponseCode.FAIL;
                }else{
                    responseCode = ResponseCode.SUCCESS;
                }
            }else{
                //hash 验证不通过
                MyLogUtil.d(TAG, "==Hash AuthenticationFailed");
                responseCode = ResponseCode.NO_AUTHORITY;
            }
        }
        return responseCode;
    }

    /**
     * Each of the first eight characters sets one flag: '0' enables it and any other character
     * disables it. For example, "01000000" turns transmit off and every other flag on. Fewer than
     * eight characters makes charAt throw StringIndexOutOfBoundsException.
     */
    private static void privilegeinit(String privileges ,List<String> aids){
        MyLogUtil.d(TAG, "==privileges:" + privileges);

        // A new bean replaces the old one, so no flag from an earlier check survives.
        CommonData.privilegeBean = new PrivilegeBean();
        if(privileges.charAt(0) == '0'){
            CommonData.privilegeBean.setCheckdevice(true);
        }else{
            CommonData.privilegeBean.setCheckdevice(false);
        }
        if(privileges.charAt(1) == '0'){
            CommonData.privilegeBean.setTransmit(true);
        }else{
            CommonData.privilegeBean.setTransmit(false);
        }
        if(privileges.charAt(2) == '0'){
            CommonData.privilegeBean.setDetectApp(true);
        }else{
            CommonData.privilegeBean.setDetectApp(false);
        }
        if(privileges.charAt(3) == '0'){
            CommonData.privilegeBean.setInstallSSD(true);
        }else{
            CommonData.privilegeBean.setInstallSSD(false);
        }
        if(privileges.charAt(4) == '0'){
            CommonData.privilegeBean.setDeleteSSD(true);
        }else{
            CommonData.privilegeBean.setDeleteSSD(false);
        }
        if(privileges.charAt(5) == '0'){
            CommonData.privilegeBean.setInstallApp(true);
        }else{
            CommonData.privilegeBean.setInstallApp(false);
        }
        if(privileges.charAt(6) == '0'){
            CommonData.privilegeBean.setDeleteAPP(true);
        }else{
            CommonData.privilegeBean.setDeleteAPP(false);
        }
        if(privileges.charAt(7) == '0'){
            CommonData.privilegeBean.setDefaultCard(true);
        }else{
            CommonData.privilegeBean.setDefaultCard(false);
        }
        CommonData.privilegeBean.setAids(aids);
    }

}
