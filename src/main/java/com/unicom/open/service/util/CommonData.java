package com.unicom.open.service.util;

import com.unicom.open.service.IOSAServiceCallback;
import com.unicom.open.service.bean.PrivilegeBean;
import com.unicom.open.service.entity.Body;

/**
 * 全局通用参数
 * 
 * 
 */
public class CommonData {

	/** AID */
	public static String AID = "";

	/** 访问路径 */
	public static String URL = "http://192.168.10.112:19043/APKP/TSMServer/applicationBusiness.action";

	/** 钱包APK下载路径 */
	public static String APK_URL = "http://203.0.113.10:19043/apks/SysavexWallet.apk";

	/** 手机号码 */
	public static String phoneNo = "";

	/** 终端编号 */
	public static String imei;

	/** SE唯一标识 */
	public static String seid;

	/** IMSI */
	public static String imsi;

	/** 客户端版本 */
	public static String clientVersion;

	/** ICCID */
	public static String Iccid;

	/** 十六进制形式的ICCID */
	public static String hexIccid;

	/** 挂起命令字 */
	public static int commandId;

	/** sdcard路径 */
	public static String filePath = null;

	/** 回调接口参数 */
	public static IOSAServiceCallback callback = null;

	/** 权限集合 */
	public static PrivilegeBean privilegeBean = null;

	/** SE启动失败验证信息 */
	public static String SEED_CARD_FAIL_INFO;

	/** 终端型号，安卓初始化时生成*/
	public static String te_type; 
	/** 终端OS版本，安卓初始化时生成*/
	public static String te_osversion;
	// ================挂起必要数据===================
	public static Body bodyData; // 开始业务所用数据
	// ================挂起必要数据===================
	
	//==================缺省开始时所用数据==================
	/** 调用者提供 客户端包名 */
	public static String packageName = "";
	/** 调用者提供 需要与签名证书做HASH的数据 */
	public static String hash = "";
	//==================缺省开始时所用数据==================
}
