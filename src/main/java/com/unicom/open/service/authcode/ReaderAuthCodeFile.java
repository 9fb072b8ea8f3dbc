/*
 * Reads the locally cached auth code file from external storage and turns it into an AuthCodeBean.
 * readerFile loads the whole file, appends its modification time after a "|" and deletes it.
 * parserFile then splits the text into the stored fields, the update date and that appended time.
 * One shared instance is created lazily.
 */
package com.unicom.open.service.authcode;

import android.os.Environment;

import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

public class ReaderAuthCodeFile {
    private String TAG = "ReaderAuthCodeFile";

    private static ReaderAuthCodeFile instance;

    private ReaderAuthCodeFile() {

    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new ReaderAuthCodeFile();
        }

    }

    /**
     * The first check is unsynchronized; syncInit checks again under the class lock, so only one
     * instance is created.
     */
    public static ReaderAuthCodeFile getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    private static boolean isSdCardExist() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     *
     * @return
     */
    public String getSdCardPath() {
        if (isSdCardExist()) {
            String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return sdpath;
        } else {
            return null;
        }
    }

    /**
     * readerFile sets this and addUpdate reads it, so it always holds the time of the file read
     * last.
     */
    private long lastModifiedTime = 0;

    /**
     * 读取本地文件
     *
     * @param filePath
     * @param fileName
     * @return
     */
    public String readerFile(String filePath, String fileName) {
        String fileContent = null;
        File file = null;
        // If storage is not mounted, fileContent stays null and null is returned.
        boolean b = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            if (b) {
                file = new File(filePath + File.separator + fileName);
                if (file.exists()) {
                    lastModifiedTime = file.lastModified();
                    FileInputStream in = new FileInputStream(file);
                    // The whole file is read in one call sized by available(), and it is decoded
                    // with the platform default charset.
                    byte[] b1 = new byte[in.available()];
                    in.read(b1);
                    in.close();
                    fileContent = addUpdate(new String(b1));
                    MyLogUtil.d(TAG, "==fileContent:" + fileContent);
                    // The file is deleted once read, so each read consumes it and the caller must
                    // write it back.
                    file.delete();
                } else {
                    //本地文件不存在
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        //本地文件内容
        return fileContent;
    }

    /**
     * "|" separates the three parts of the file, "、" separates the auth code fields, and ","
     * separates aids.
     */
    class AuthCodeFile {
        public static final String authCodeFlag = "|";
        public static final String authCodeItemFlag = "、";
        public static final String aidsFlag = ",";
    }

    /**
     * 在文件内容结尾添加文件修改时间
     *
     * @return
     */
    private String addUpdate(String file) {
        // Content "X|U" becomes "X|U|" followed by the millisecond time, which gives parserFile
        // its three parts.
        return file + AuthCodeFile.authCodeFlag + lastModifiedTime;
    }

    /**
     * 对操作认证码进行解析
     * 格式为  操作认证码、权限、hash、校验次数、有效期[、aids]|文件更新日期|文件修改日期
     * <p>
     * 该方法把文件格式解析成authCodeBean
     *
     * @param file
     * @return
     */
    public AuthCodeBean parserFile(String file) {
        AuthCodeBean authCodeBean;
        // 操作码文件的内容分为三部分，
        // 第一：操作码信息
        // 第二：文件更新时间
        // 第三：文件最后的修改时间
        String[] authCodeArray = file.split("\\|");
        // The stored text must contain exactly one "|" of its own; any other count returns null.
        if (authCodeArray.length != 3) {
            return null;
        }
        MyLogUtil.d(TAG, "authCodeArray.length:" + authCodeArray.length);
        MyLogUtil.d(TAG, "操作码信息:" + authCodeArray[0]);
        String[] authCodeItemArray = authCodeArray[0].split("\\、");
        // At least five fields are required; fewer returns null.
        if (authCodeItemArray.length < 5) {
            return null;
        }
        authCodeBean = new AuthCodeBean();
        authCodeBean.setFileUpdateDate(authCodeArray[1]);
        // A non-numeric time or count throws NumberFormatException, which is not caught here.
        authCodeBean.setLastModified(Long.parseLong(authCodeArray[2]));

        authCodeBean.setAuthcode(authCodeItemArray[0]);
        authCodeBean.setPrivileges(authCodeItemArray[1]);
        authCodeBean.setHsah(authCodeItemArray[2]);
        authCodeBean.setNumber(Integer.parseInt(authCodeItemArray[3]));
        authCodeBean.setValiddate(authCodeItemArray[4]);
        MyLogUtil.d(TAG, "authCodeItemArray.length:" + authCodeItemArray.length);
        // Aids are an optional sixth field; without it, setAids is not called.
        if (authCodeItemArray.length > 5) {
            String aidsArray[] = authCodeItemArray[5].split(",");
            authCodeBean.setAids(Arrays.asList(aidsArray));
        }


        return authCodeBean;
    }

    public AuthCodeBean getAuthCodeFile(String fileName) {
        MyLogUtil.d(TAG, "==开始解析操作认证码");
        // The file is looked up in CommonData.filePath.
        String file = readerFile(CommonData.filePath, fileName);
        if (file == null) {
            MyLogUtil.d(TAG, "==本地没有对应认证码文件");
            return null;
        }
        return parserFile(file);
    }

}
