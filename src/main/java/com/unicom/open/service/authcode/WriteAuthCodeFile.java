/*
 * Builds an auth code string from the given fields and writes it, followed by a timestamp, as the
 * only line of a file under CommonData.filePath. setAuthCodeFile drives each step: it checks the
 * shared path, makes the directory and file with createFile, encodes the fields with crateAuthCode
 * (which wraps getAppValue), then overwrites the file with writeFile. getInstance creates one
 * shared instance on first use and hands it out.
 */
package com.unicom.open.service.authcode;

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

public class WriteAuthCodeFile {
	/*** log tag*/
	String TAG = "WriteAuthCodeFile";
	/***单例对象*/
	@SuppressLint("SdCardPath")
	static WriteAuthCodeFile instance;
	private WriteAuthCodeFile(){}
	/****
	 * 同步静态工厂方法
	 */
	private static synchronized void syncInit(){
		// The null check is repeated under the class lock, so two threads that both saw null in
		// getInstance still create only one object.
		if(instance == null){
			instance = new WriteAuthCodeFile();
		}
	}
	/***
	 * 获取单例对象
	 * @return
	 */
	public static WriteAuthCodeFile getInstance(){
		// This check takes no lock; syncInit is entered only while the instance is still null.
		if(instance == null){
			syncInit();
		}
		return instance;
	}
	/***
	 * 创建对应的目录和文件
	 */
	private void createFile(String filePath,String fileName){
		try{
			File file = new File(filePath);
			if(!file.exists()){
				MyLogUtil.d(TAG,"创建认证码目录:"+filePath);
				file.mkdirs();
			}
			// Any failure in this method is only printed, so writeFile still runs afterwards and
			// handles its own IOException.
			file = new File(filePath+"/"+fileName);
			if(!file.exists()){
				MyLogUtil.d(TAG,"创建认证码文件:"+filePath);
				file.createNewFile();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/***
	 * 向文件中写入数据
	 * @param authCode
	 */
	@SuppressLint("SimpleDateFormat")
	private void writeFile(String authCode,String filePath,String fileName){
		FileWriter fw = null;
		BufferedWriter bw = null;
		try{
			// The append flag is false, so each call replaces the previous content instead of
			// adding to it.
			fw = new FileWriter(filePath+"/"+fileName,false);
			bw = new BufferedWriter(fw);
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-ddhh:mm:ss");
			String datetime = tempDate.format(new Date()).toString();
			datetime = TimeUtils.fromDateTime(datetime);
			MyLogUtil.d(TAG,"文件保存日期："+datetime);
			// The encoded code and the converted timestamp are joined with no separator, followed
			// by a single line break.
			bw.write(authCode+datetime);
			bw.newLine();
			bw.flush();
			bw.close();
			fw.close();
		}catch(IOException e){
			e.printStackTrace();
			try{
				if(bw != null){
					bw.close();
				}
				if(fw!=null){
					fw.close();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	/***
	 * 将参数信息转换成认证码字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private String crateAuthCode(String Authcode,String Privileges,String Hash,int Number,String outTime,List<String> aids){
		StringBuffer appAuthCodeInfo = new StringBuffer();
		appAuthCodeInfo.append("61");//标签
		/***根据规则获取AppValue值*/
		String appValue = getAppValue(Authcode, Privileges, Hash, Number, outTime, aids);
		// The length is written in hex with no padding. A 37-character appValue gives 37/2 = 18,
		// written as 12, so the result starts 6112. A 20-character appValue gives 10, written as
		// a.
		appAuthCodeInfo.append(Integer.toHexString(appValue.length()/2));//规则:将十六进制字符长度除以2,得到的十进制数转换成十六进制字符序列
		appAuthCodeInfo.append(appValue);
		return appAuthCodeInfo.toString();
	}
	/***
	 * 根据规则生成AppValue的值
	 * @param authcode
	 * @param privileges
	 * @param Hash
	 * @param number
	 * @param outTime
	 * @param aids
	 * @return
	 */
	private String getAppValue(String authcode,String privileges,String Hash,int number,String outTime,List<String> aids){
		StringBuffer AppValue = new StringBuffer();
		AppValue.append(authcode);
		AppValue.append("、");
		AppValue.append(privileges);
		AppValue.append("、");
		AppValue.append(Hash);
		AppValue.append("、");
		AppValue.append(number);
		AppValue.append("、");
		AppValue.append(outTime);
		AppValue.append("、");
		// Each aid is followed by a comma, and a null list throws here, which makes
		// setAuthCodeFile return false. For example, A, P, H, 3, T with aids x and y gives
		// A、P、H、3、T、x,y,、| and an empty list gives A、P、H、3、T、|.
		for(int i=0;i<aids.size();i++){
			AppValue.append(aids.get(i));
			AppValue.append(",");
		}
		if(aids.size()>0){
			AppValue.append("、");
		}
		AppValue.append("|");
		return AppValue.toString();
	}
	/***
	 * 认证码生成
	 */
	public boolean setAuthCodeFile(String Authcode,String Privileges,String hash,int number,String outTime,List<String> aids,String fileName){
		try{
			MyLogUtil.d(TAG,"==生成操作认证码");
			/***判断是否有内存卡*/
			if(CommonData.filePath==null){
				MyLogUtil.d(TAG,"== 没有可用的内存卡");
				return true;
			}
			/***判断目录是否存在*/
			createFile(CommonData.filePath,fileName);
			/***1、生成认证码*/
			String acthcodeFile = crateAuthCode(Authcode, Privileges, hash, number, outTime, aids);
			MyLogUtil.d(TAG,"要创建文件的内容："+acthcodeFile);
			/***2、向文件写入数据*/
			writeFile(acthcodeFile,CommonData.filePath,fileName);
			return true;
		}catch(Exception e){
			MyLogUtil.e(TAG,"saveAuthCodeFile Exception"+e.toString());
		}
		return false;
	}
}
