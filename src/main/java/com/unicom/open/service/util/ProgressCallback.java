/*
 * Callback that receives an integer progress value.
 */
package com.unicom.open.service.util;

public interface ProgressCallback {
	public void progress(int progress);
}
