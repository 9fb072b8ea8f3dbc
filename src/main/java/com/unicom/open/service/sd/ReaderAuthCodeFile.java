/*
 * Reads the auth-code file from external storage and decodes its hex TLV text into AuthCodeBean
 * objects. getAuthCodeFile reads CommonData.filePath plus fileName through readerFile. parserFile
 * strips a trailing 9-character update stamp and splits the rest into records tagged appTag.
 * ParserAPPFile cuts each record value at fixed offsets, and ParserAidsFile splits an optional
 * block into aidTag entries. Lengths in the text count bytes in hex, so each is doubled to get a
 * character count.
 */
package com.unicom.open.service.sd;

import android.os.Environment;

import com.unicom.open.service.bean.AuthCodeBean;
import com.unicom.open.service.util.CommonData;
import com.unicom.open.service.util.MyLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ReaderAuthCodeFile {

	 private static ReaderAuthCodeFile instance = null;
	 private static String TAG = "ReaderAuthCodeFile";
	 private static String appTag = "61";
	 private static String mAidsTag  = "62";
	 private static String aidTag  = "A1";
	 /**
	  * Character offsets: authcode 0–32, privileges 32–40, hash 40–80, number 80–82, validdate
	  * 82–90, aids tag 90–92, aids length 92–94.
	  */
	 private static int authCodeEndLenth = 32;
	 private static int privilegesEndLength = authCodeEndLenth +8;
	 private static int hashEndLength = privilegesEndLength + 40;
	 private static int numberEndLength = hashEndLength +2;
	 private static int createAuthCodeLength = numberEndLength +8;
	 private static int aidsTagEndLength = createAuthCodeLength+2;
	 private static int aidsLengthEndLength = aidsTagEndLength + 2;

	 /**
	  * A value shorter than 90 characters, the end of validdate, leaves the bean unset.
	  */
	 private static int appValueMinLength = 90;

	/**
	 * Set from the file's timestamp on each read of an existing file.
	 */
	private long lastModifiedTime = 0;

	private ReaderAuthCodeFile() {}

	 private static synchronized void syncInit() {
	        if (instance == null) {
	        	instance = new ReaderAuthCodeFile();
	        }
	    }

	    public static ReaderAuthCodeFile getInstance() {

	        if (instance == null) {

	        	syncInit();

	        }
	        return instance;
	    }
	    
	    /**
	     * 判断SD卡是否存在
	     */
	    private static boolean isSdCardExist(){
	        // Only the MEDIA_MOUNTED state counts as present.
	        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    }
	    
	    /**
	     * 获取SD卡路径
	     */
	    public String getSdCardPath(){
	    	String sdpath = null;
	    	boolean sdCardExist = isSdCardExist();
	    	if(sdCardExist){
	    		sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
	       	}
	    	return sdpath;
	    }
	    
	    
	    
	    /**
	     * 读取文件
	     * @param FilePath
	     * @param fileName
	     */
	    public String readerFile(String FilePath,String fileName){
	    	// Stays null when storage is not mounted, the file is missing or reading throws;
	    	// otherwise holds the whole file in the platform default charset.
	    	String fileContent = null;
	    	boolean sdCardExist = isSdCardExist();
	    	try{
		    	if(sdCardExist){
	
		    		File file = new File(FilePath+File.separator+fileName);
		    		if(!file.exists()){
		    			return null;
		    		}
		    		lastModifiedTime = file.lastModified();
		    		MyLogUtil.d(TAG, "lastModifiedTime:"+lastModifiedTime);
	    			FileInputStream inputStream = new FileInputStream(file);
	    			// Sizes the buffer from available() and fills it with one read.
	    			byte[] b = new byte[inputStream.available()];
	    			inputStream.read(b);
	    			inputStream.close();
	    			fileContent = new String(b);
	    			MyLogUtil.d(TAG, "==fileContent:"+fileContent);
		    	}
	    	}catch(Exception e){
	    	}
	    	return fileContent;
	    }
	    
	    
	    public List<AuthCodeBean> parserFile(String file){
	    	
	    	List<AuthCodeBean> list = new ArrayList<AuthCodeBean>();
	    	int length = file.length();
	    	// The last 9 characters are the update stamp, attached to every bean; text shorter
	    	// than 9 characters throws here.
	    	String fileUpdateDate = file.subSequence(length-9, length).toString();
	    	MyLogUtil.d(TAG, "修改更新时间："+fileUpdateDate);
	    	file = file.substring(0, length-9);
	    	while(file.length()>0){
	    		MyLogUtil.d(TAG, "完整一条认证码内容："+file);
		    	// A record not starting with appTag makes the whole result null, dropping the
		    	// records already parsed.
		    	if(!file.substring(0,2).equals(appTag)){
		    		//文件出错处理
		    		list = null;
		    		break;
		    	}
		    	
		    	// For example, length "2F" is 47 bytes, or 94 characters; the value spans
		    	// characters 4 to 98 and the next record starts at 98.
		    	int appFileLength = Integer.parseInt(file.substring(2, 4),16)*2;
		    	String appvalue = file.substring(4, appFileLength+4);
		    	AuthCodeBean authCodeBean = new AuthCodeBean();
		    	ParserAPPFile(appvalue,authCodeBean);
		    	//记录文件刷新更新时间
		    	authCodeBean.setFileUpdateDate(fileUpdateDate);
		    	
		    	list.add(authCodeBean);
		    	file = file.substring(appFileLength+4, file.length());
	    	}
	    	
	    	return list;
	    }
	    
	    public static void ParserAPPFile(String file,AuthCodeBean authCodeBean){
	    	
	    	MyLogUtil.d(TAG, "appvalue："+file);
	    	if(file.length()<appValueMinLength)
	    		return;
	    	
	    	authCodeBean.setAuthcode(file.substring(0, authCodeEndLenth));

	    	authCodeBean.setPrivileges(file.substring(authCodeEndLenth, privilegesEndLength));
	    	
	    	authCodeBean.setHsah(file.substring(privilegesEndLength, hashEndLength));
	    	
	    	// The count is two decimal characters, so "05" gives 5.
	    	authCodeBean.setNumber(Integer.parseInt(file.substring(hashEndLength, numberEndLength)));
	    	
	    	authCodeBean.setValiddate(file.substring(numberEndLength, createAuthCodeLength));

	    	// The aids block is optional; a parse exception here is swallowed, so the bean keeps
	    	// its earlier fields without aids.
	    	try{
		    	String aidsTag = file.substring(createAuthCodeLength, aidsTagEndLength);
		    	if(aidsTag.equals(mAidsTag)){
			    	
			    	int aidsLength = Integer.parseInt(file.substring(aidsTagEndLength, aidsLengthEndLength),16)*2;
			    	ParserAidsFile(file.substring(aidsLengthEndLength,aidsLengthEndLength+aidsLength),authCodeBean);
		    	}
	    	}catch(Exception e){
	    		
	    	}
	    	
	    }
	    
	    public static void ParserAidsFile(String file,AuthCodeBean authCodeBean){
	    	MyLogUtil.d(TAG, "可操作的aid列表内容"+file);

	    	List<String> aids = new ArrayList<String>();
	    	while(file.length()>0){
				// Parsing stops at the first entry not tagged aidTag, and the entries before it
				// are kept.
				if(!file.substring(0,2).equals(aidTag)){
					//文件出错处理
					break;
				}
				// For example, length "03" gives 6 characters of AID after the 4-character header.
				int aidlength = Integer.parseInt(file.substring(2,4),16)*2;
				aids.add(file.substring(4,aidlength+4));
				file = file.substring(aidlength+4, file.length());
	    	}
	    	
	    	// Set even when no entry parsed, giving an empty list.
	    	authCodeBean.setAids(aids);
	    }
	    
	    public List<AuthCodeBean> getAuthCodeFile(String fileName){
	    	MyLogUtil.d(TAG, "==开始解析操作认证码");
	    	String file = readerFile(CommonData.filePath, fileName);
	    	List<AuthCodeBean> list = null;
	    	if(file==null){
	    		//没有读到文件
	    		MyLogUtil.d(TAG, "==本地没有认证码文件");
	    	}else{
	    		list = parserFile(file);
		    	// An empty list and a parse failure both become null, so the caller falls back to
		    	// the server.
		    	if(list == null||list.isEmpty()){
		    		//解析异常
		    		list = null;
		    	}else{
			    	for(int i= 0;i<list.size();i++){
				    	AuthCodeBean authCodeBean = list.get(i);
				    	MyLogUtil.d(TAG, "==操作认证码:"+authCodeBean.getAuthcode());
				    	MyLogUtil.d(TAG, "==权限范围:"+authCodeBean.getPrivileges());
				    	MyLogUtil.d(TAG, "==hash:"+authCodeBean.getHsah());
				    	MyLogUtil.d(TAG, "==剩余校验次数:"+authCodeBean.getNumber());
				    	MyLogUtil.d(TAG, "==认证码过期日期:"+authCodeBean.getValiddate());
				    	List<String> aids = authCodeBean.getAids();
				    	for(int j=0;j<aids.size();j++){
				    		MyLogUtil.d(TAG, "==可访问的aid:"+aids.get(j));
				    	}
			    	}	    		
		    	}
	    		
	    	}

	    	return list;
	    }

}
