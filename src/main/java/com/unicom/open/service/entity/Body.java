package com.unicom.open.service.entity;

/**
 * 开始业务所用数据：商家ID与客户端包名
 */
public class Body {
	/**商家ID*/
	private String spid = null;
	/**客户端包名*/
	private String packageName = null;

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
