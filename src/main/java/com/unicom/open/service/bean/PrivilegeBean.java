/*
 * Mutable holder for eight permission flags and an aid list; each flag is false and the list is
 * null until set, and the accessors read and write the fields directly.
 */
package com.unicom.open.service.bean;

import java.util.List;

public class PrivilegeBean {
	/**验证终端*/
	private boolean checkdevice = false;
	/**APDU透传*/
	private boolean transmit = false;
	/**检测ISD-P应用下的APP*/
	private boolean detectApp = false;
	/**安装指定的SSD*/
	private boolean installSSD = false;
	/**删除指定的SSD*/
	private boolean deleteSSD = false;
	/**安装ISD-P下的APP*/
	private boolean installApp = false;
	/**删除ISD-P下的APP*/
	private boolean deleteAPP = false;
	/**设置默认应用的权限*/
	private boolean defaultCard = false;
	
	/**aid列表信息*/
	private List<String> aids = null;

	/**
	 * Returns null until setAids has been called.
	 */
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

	/**
	 * On a fresh bean, every is getter returns false.
	 */
	public boolean isCheckdevice() {
		return checkdevice;
	}

	public void setCheckdevice(boolean checkdevice) {
		this.checkdevice = checkdevice;
	}

	public boolean isTransmit() {
		return transmit;
	}

	public void setTransmit(boolean transmit) {
		this.transmit = transmit;
	}

	public boolean isDetectApp() {
		return detectApp;
	}

	public void setDetectApp(boolean detectApp) {
		this.detectApp = detectApp;
	}

	public boolean isInstallSSD() {
		return installSSD;
	}

	public void setInstallSSD(boolean installSSD) {
		this.installSSD = installSSD;
	}

	public boolean isDeleteSSD() {
		return deleteSSD;
	}

	public void setDeleteSSD(boolean deleteSSD) {
		this.deleteSSD = deleteSSD;
	}

	public boolean isInstallApp() {
		return installApp;
	}

	public void setInstallApp(boolean installApp) {
		this.installApp = installApp;
	}

	/**
	 * The name is spelled with upper-case APP in deleteAPP and its accessors, unlike installApp.
	 */
	public boolean isDeleteAPP() {
		return deleteAPP;
	}

	public void setDeleteAPP(boolean deleteAPP) {
		this.deleteAPP = deleteAPP;
	}

	public boolean isDefaultCard() {
		return defaultCard;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}
}
