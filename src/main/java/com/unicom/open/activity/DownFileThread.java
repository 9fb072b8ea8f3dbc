package com.unicom.open.activity;

import android.os.Handler;

import com.unicom.open.service.util.MyLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件线程：进度变化时发送百分比，完成发送-2，失败发送-1
 */
public class DownFileThread implements Runnable {
	private static final String TAG = "DownFileThread";
	private static final int DOWNLOAD_COMPLETE = -2;
	private static final int DOWNLOAD_FAIL = -1;
	private Handler mHandler;
	private String urlString;
	private File apkFile;
	private volatile boolean interrupted = false;

	public DownFileThread(Handler handler, String url, String filePath) {
		this.mHandler = handler;
		this.urlString = url;
		this.apkFile = new File(filePath);
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != 200) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				return;
			}
			long totalCount = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
				byte[] buffer = new byte[1024 * 8];
				long total = 0;
				int lastProgress = -1;
				int count;
				while (!interrupted && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					total += count;
					int progress = totalCount > 0 ? (int) (total * 100 / totalCount) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						mHandler.sendEmptyMessage(progress);
					}
				}
			}
			if (!interrupted) {
				mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
			}
		} catch (Exception e) {
			MyLogUtil.e(TAG, "==下载失败:" + e);
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 停止下载
	 */
	public void interruptThread() {
		interrupted = true;
	}

	public File getApkFile() {
		return apkFile;
	}
}
