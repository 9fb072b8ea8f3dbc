package com.unicom.open.service.util;

import com.unicom.open.service.IOSAServiceCallback;

/**
 * Notes mark call direction: oem->sp for register and release, sp->oem for channel and card calls.
 * Payloads travel as strings.
 */
public interface SpAppUtil {

	/**oem->sp
	 * 注册服务 
	 */
	public void register(IOSAServiceCallback mCallback);
	
	/**oem->sp
	 * 释放服务
	 */
	public void release();
	
	/** sp->oem
	 * 监听卡片通道是否打开
	 */
	public String openChannel(String msg) ;
	
	/** sp->oem
	 * 关闭卡片通道
	 */
	public void closeChannel() ;
	
	/** sp->oem
	 * 卡片数据传输
	 */
	public String transmit(String message);
	// XML解析
	public String checkDevice(String message) ;//商家发过来的XML ,check 类型
	
	
	public String installApp(String appsAid, String message);

	// add ssd
	public String installSSD(String instTSMString);
    // delete ssd
    public String deleteSSD(String delTSMString);
    //delete app
    public String deleteAPP(String delTSMString);
	//确定默认安全域
	public String setDefault(String message);
	public String detectApp(String message);

	
}
