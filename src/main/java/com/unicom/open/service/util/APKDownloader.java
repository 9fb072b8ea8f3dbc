/*
 * Downloads a file over HTTP on an AsyncTask into a given directory and reports percent progress
 * to a ProgressCallback. When progress reaches 100 it opens the system package installer. download
 * stores the callback and target path in the shared instance and starts a fresh task. The
 * background step streams the body to disk, and the UI-thread callbacks check connectivity before
 * forwarding progress. The value 1000 is passed to the callback in place of a percentage to signal
 * a network failure or a download that returned no result.
 */
package com.unicom.open.service.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Android 后台更新APK实现
 *
 */
public class APKDownloader {

	private String TAG = "APKDownloader";
	private static APKDownloader instance;
	private ProgressCallback mCallback;// 下载进度接口
	private String mFilePath; //SD卡下载路径
	private static int TIMEOUT = 10 * 1000;// 设置超时间为10秒
	private static String METHOD = "GET";// 提交方式
	/**
	 * Set to false by the download error branches and overwritten by the connectivity check on
	 * each progress update.
	 */
	private static boolean isNormally = true; //网络是否正常
	private static Context mContext;
	DownloadAsyncTask task = null;

	/**
	 * 单例模式，双重锁定
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new APKDownloader();
		}
	}

	/**
	 * 
	 * @param context 上下文
	 * @return instance对象
	 */
	public static APKDownloader getInstance(Context context) {
		if (instance == null) {
			syncInit();
		}
		// The context is replaced on every call, so the task uses whichever context was passed
		// last when it reports progress or starts the installer.
		mContext =context;
		return instance;
	}
	
	
	/**
	 * 开始下载文件
	 * @param downloadApkUrl下载链接
	 * @param filePath文件路径
	 * @param fileName文件名
	 * @param callback
	 *            下载回调
	 */
	public  synchronized void download(String downloadApkUrl,String filePath, String fileName,
			ProgressCallback callback) {
		// A new task is made each time because an AsyncTask can be executed only once. The
		// callback and path are instance fields, so a later call also redirects any task that is
		// still running.
		task = new DownloadAsyncTask();
		this.mCallback = callback;
		mFilePath = filePath + File.separator + fileName;
		
		task.execute(downloadApkUrl);
	}
	

	
	
	/**
	 * 异步请求在后台下载APK
	 *
	 */
	class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected synchronized String doInBackground(String... params) {
			Log.d(TAG, "==doInBackground==");
			InputStream in = null;
			OutputStream output = null;
			URL url = null;

			try {
				url = new URL(params[0]);
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);   
				conn.setDoOutput(true);
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(METHOD);// 请求方式
				
				// The content length from the response headers serves as the 100 percent mark.
				long totalCount = conn.getContentLength();
				MyLogUtil.e(TAG, "==totalCount:" + totalCount);
				in = new BufferedInputStream(url.openStream()); //打开链接
				output = new FileOutputStream(mFilePath);
				byte data[] = new byte[1024 * 40];
				long total = 0;
				int count;
				while ((count = in.read(data)) != -1) {
					total += count;
					MyLogUtil.e(TAG, "==doInBackground totalCount:" + total
							+ "===count:" + count);
					output.write(data, 0, count);
					// Percent is bytes read times 100 divided by the total: 40960 of 204800 bytes
					// gives 20.
					publishProgress((int) (total * 100 / totalCount));
				}
				
				output.flush();
				output.close();
				in.close();
				// A non-null result tells onPostExecute that the download finished; both catch
				// branches return null.
				return "1";
			}  catch (MalformedURLException e) {
				isNormally =false;
				Log.d(TAG, "==URL协议、格式或者路径错误");
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				isNormally =false;
				Log.d(TAG, "==IO异常");
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (output != null) output.close();
					if (in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		
		/**
		 * @param result 异步请求返回
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(TAG, "==onPostExecute:result" + result);
			// Only a null result is reported here; success reaches the callback through the 100
			// percent progress update.
			if (result == null) {
				isNormally = false;
				mCallback.progress(1000);//代表网络异常
			}
		}
		
		/**
		 * @param progress下载进度
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			isNormally = checkInternet(mContext);
			Log.d(TAG, "==网络是否正常:" + isNormally);
			
			if (isNormally) {
				Log.d(TAG, "==onProgressUpdate:" + progress[0]);
				mCallback.progress(progress[0]);
				// At 100 percent the downloaded file is handed to the installer.
				// FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an
				// Activity.
				if(progress[0] == 100){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					//安装包路径  下载时给出的路径与文件名
					intent.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}
			}else {
				mCallback.progress(1000);//代表网络异常
			}
		}

	}

	
	/**
	 * 取消下载任务
	 */
	public void cancelTask() {
		if(task != null) {
			// Passing true lets a background read that is in progress be interrupted.
			task.cancel(true);
		}
	}
	
	/**
	 * 检查网络状态
	 * @return WIFI或移动网络是否可用
	 */
	public static boolean checkInternet(Context context){
		  ConnectivityManager connMgr = (ConnectivityManager) context
		      .getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo networkInfoWifi = connMgr
		      .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		  NetworkInfo networkInfoMobile = connMgr
		      .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		  
		  // Returns true when either the Wi-Fi or the mobile network is reported available; a null
		  // NetworkInfo counts as unavailable.
		  return (networkInfoWifi != null && networkInfoWifi.isAvailable())
		      || (networkInfoMobile != null && networkInfoMobile.isAvailable());
	}
}
