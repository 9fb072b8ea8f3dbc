/*
 * Mutable holder with one getter and one setter per field; each setter stores its argument as
 * given and each getter returns it unchanged.
 */
package com.unicom.open.service.bean;

import java.util.List;

public class AuthCodeBean {
	/**认证码*/
	private String authcode = null;
	/**权限值*/
	private String privileges = null;
	/**hash值*/
	private String hsah = null;
	/**次数*/
	private int number = 0;
	/**有效期*/
	private String validdate = null;
	/**aid列表信息*/
	private List<String> aids = null;
	/***文件更新日期*/
	private String fileUpdateDate=null;
	
	/**
	 * Has no initializer, so it reads 0 until setLastModified is called.
	 */
	private long lastModified;
	
	public long getLastModified() {
		return lastModified;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public String getFileUpdateDate() {
		return fileUpdateDate;
	}
	public void setFileUpdateDate(String fileUpdateDate) {
		this.fileUpdateDate = fileUpdateDate;
	}
	public String getAuthcode() {
		return authcode;
	}
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
	public String getPrivileges() {
		return privileges;
	}
	public void setPrivileges(String privileges) {
		this.privileges = privileges;
	}
	public String getHsah() {
		return hsah;
	}
	public void setHsah(String hsah) {
		this.hsah = hsah;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getValiddate() {
		return validdate;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
	public List<String> getAids() {
		return aids;
	}
	/**
	 * Keeps the caller's own list rather than a copy, so later changes to that list show through
	 * getAids.
	 */
	public void setAids(List<String> aids) {
		this.aids = aids;
	}
}
