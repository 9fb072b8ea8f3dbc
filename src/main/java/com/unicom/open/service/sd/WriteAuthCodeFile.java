/*
 * Builds a hex record for an authentication code and writes it, followed by a formatted timestamp,
 * as one line to a file under CommonData.filePath. setAuthCodeFile first makes sure the directory
 * and file exist. It then assembles the record through crateAuthCode, getAppValue and
 * getAidsValue, and overwrites the file with writeFile. The single instance holds no per-call
 * state, so each call passes in everything it needs.
 */
package com.unicom.open.service.sd;

import android.annotation.SuppressLint;

import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;
import com.unicom.open.service.util.TimeUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 操作认证码
 * 
 */
public class WriteAuthCodeFile {
	@SuppressLint("SdCardPath")
	String TAG = "WriteAuthCodeFile";
	/**
	 * Shared instance. getInstance creates it on first use through the synchronized syncInit,
	 * which checks for null again, so two racing callers still get one object.
	 */
	static WriteAuthCodeFile instance;
	
	private WriteAuthCodeFile() {};
	private static synchronized void syncInit() {
		if(instance ==null) {
			instance = new WriteAuthCodeFile();
		}
	}
	public static WriteAuthCodeFile getInstance() {
		if(instance ==null) {
			syncInit();
		}
		return instance;
	}
	
	/**
	 * 创建认证码目录及文件
	 */
	private void createFile(String filePath,String fileName) {
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {
				MyLogUtil.d(TAG, "创建认证码目录:" + filePath);
				dir.mkdirs();
			}
			File file = new File(filePath+"/"+fileName);
			if (!file.exists()) {
				MyLogUtil.d(TAG, "创建认证码文件:" + filePath);
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 存储认证码至sd卡
	 */
	@SuppressLint("SimpleDateFormat")
	private void writeFile(String crateAuthCode,String filePath,String fileName) {
		try {
			// The false flag truncates the file, so after each call it holds only the latest
			// record.
			FileWriter fw = new FileWriter(filePath + "/"
					+ fileName, false);
			BufferedWriter bw = new BufferedWriter(fw);

			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-ddhh:mm:ss");
			String datetime = tempDate.format(new Date()).toString();
			datetime = TimeUtils.fromDateTime(datetime);
			MyLogUtil.d(TAG, "文件保存日期：" + datetime);
			bw.write(crateAuthCode + datetime);
			// 每行写入后换行
			bw.newLine();
			bw.flush();

			if (fw != null) {
				fw.close();
			}
			if (bw != null) {
				bw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 拼接认证码
	 */
	@SuppressLint("SimpleDateFormat")
	private String crateAuthCode(String Authcode,String Privileges,String hash,int Number,String outTime, List<String> aids) {
		// Puts 61 in front of the app value, followed by a length. The length is the value's
		// hex-character count halved, which is its byte count. Integer.toHexString prints it
		// without padding: a 40-character value gives 6114..., but a 10-character value gives the
		// single digit in 615...
		StringBuffer appAuthCodeInfo = new StringBuffer();  
		appAuthCodeInfo.append("61");
		String appValue = getAppValue(Authcode,Privileges,hash,Number,outTime,aids);
		appAuthCodeInfo.append(Integer.toHexString(appValue.length()/2));
		appAuthCodeInfo.append(appValue);
		return appAuthCodeInfo.toString();
	}
	
	
	private String getAppValue(String Authcode,String Privileges,String Hash,int Number,String outTime, List<String> aids) {
		StringBuffer AppValue = new StringBuffer();
		AppValue.append(Authcode);
		AppValue.append(Privileges);
		AppValue.append(Hash);
		// Number is written in decimal with at least two digits: 5 becomes 05, and 123 stays 123.
		AppValue.append(String.format("%02d", Number));
		AppValue.append(outTime);
		// The 62 block is added only when the list is non-empty. aids must not be null; otherwise
		// the exception thrown here reaches setAuthCodeFile and makes it return false.
		if(aids.size() > 0) {
			AppValue.append("62");
			String aidsValue = getAidsValue(aids);
			AppValue.append(String.format("%02x", aidsValue.length()/2));
			AppValue.append(aidsValue);
		}
		return AppValue.toString();
	}
	
	
	private String getAidsValue(List<String> aids) {
		StringBuffer aidsValue = new StringBuffer();
		for(int i = 0;i<aids.size();i++) {
			// Each AID becomes A1, then its byte count as two lowercase hex digits, then the AID
			// itself; for example, A0000001 gives A104A0000001.
			aidsValue.append("A1");
			aidsValue.append(String.format("%02x", aids.get(i).length()/2));
			aidsValue.append(aids.get(i));
		}
		return aidsValue.toString();
	}
	
	
	/**
	 * 生成操作认证码
	 */
	public boolean setAuthCodeFile(String Authcode,String Privileges,String hash,int number,String outTime, List<String> aids,String fileName) {
		try {
			MyLogUtil.d(TAG, "==生成操作认证码");
			// With no card path the method only logs and still returns true. It returns false only
			// when an exception escapes, because createFile and writeFile catch their own errors.
			if(CommonData.filePath !=null) {
				createFile(CommonData.filePath,fileName);
				String acthcodeFile = crateAuthCode(Authcode,Privileges,hash,number,outTime,aids);
				MyLogUtil.d(TAG, "要创建文件的内容：" + acthcodeFile);
				writeFile(acthcodeFile,CommonData.filePath,fileName);
			}else {
				MyLogUtil.d(TAG, "== 没有可用的内存卡");
			}
			
		} catch (Exception e) {
			MyLogUtil.e(TAG, "saveAuthCodeFile Exception" + e.toString());
			return false;
		}
		return true;
	}
}
