package com.unicom.open.service.util;

/**
 * 返回状态码
 */

public class ResponseCode {

	/**
	 * 成功
	 */		
	public static int SUCCESS = 1000;

	/**
	 * 失败
	 */		
	public static int FAIL = 1001;

	/**
	 * 网络异常
	 */	
	public static int NETWORK_ABNORMAL = 1002;
  	
	/**
	 * AIDL异常
	 */		
	public static int AIDL_ABNORMAL = 1003;
	
	/**
	 * 授权码过期
	 */		
	public static int AUTHCODE_OVERDUE = 1004;
	
	/**
	 * 权限验证错误
	 */		
	public static int NO_AUTHORITY = 1005;
	/**
	 * 与卡片连接失败
	 */		
	public static int APP_CONNECT_CARD_FAIL = 1006;
	
	/**
	 * 授权码错误
	 */		
	public static int AUTHCODE_ERROR = 1007;
	/**
	 * 无SIM卡
	 */		
	public static int NO_SIM_CARD = 1008;
	/**
	 * 没有中国联通的SIM卡
	 */		
	public static int NO_UNICOM_CARD = 1009;
	/**
	 * 授权码文件异常
	 */		
	public static int AUTHCODE_FILE_EXCEPTION = 1010;
	/**
	 * 授权码已被使用
	 */
	public static int AUTHCODE_FREE_OUT = 1011;
	/**
	 * 业务请求超时
	 */		
	public static int SERVICE_TIME_OUT = 1012;
	/**
	 * TSM无响应
	 */		
	public static int TSM_NO_RESPONSE = 1013;
	/**
	 * 未知错误
	 */
	public static int UNKNOWN = 9999;
	
	
}
