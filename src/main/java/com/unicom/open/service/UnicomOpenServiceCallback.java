package com.unicom.open.service;

public interface UnicomOpenServiceCallback {
	public void con(UnicomOpenMobileService mUnicomOpenService);
}
