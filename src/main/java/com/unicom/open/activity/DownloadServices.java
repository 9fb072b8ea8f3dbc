package com.unicom.open.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.unicom.open.service.R;
import com.unicom.open.service.util.CommonData;

public class DownloadServices extends Service {
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	   private final static int DOWNLOAD_COMPLETE = -2;//下载完成
	   private final static int DOWNLOAD_FAIL = -1;//下载失败
	 DownFileThread downFileThread;
	   String filePathString;
	   boolean isCancel;
	@Override
	public void onCreate() {
		Log.i("service", "onCreate");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		Log.i("service", "onDestroy");
		if(downFileThread !=null)
		downFileThread.interruptThread();
		stopSelf();
		myNotification.removeNotification(DownloadServices.this);
		super.onDestroy();
	}
	  MyNotification myNotification ;
	  
	public DownloadServices() {
		super();
		Log.i("service", "DownloadServices1");
	}
	/*
	* 点击取消通知按钮时，取消通知并且取消下载操作
	*/
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("service", "onStartCommand");
		if(intent==null){
			Log.i("service", "isCancel====null");
			return super.onStartCommand(intent, flags, startId);
		}
		isCancel = intent.getBooleanExtra("isCancel", false);
		Log.i("service", "isCancel===="+isCancel);
        if(isCancel){
        	if(downFileThread !=null)
        		downFileThread.interruptThread();
        	myNotification.removeNotification(DownloadServices.this);
        	return super.onStartCommand(intent, flags, startId);
        }
      //下载更新
      		updateIntent = new Intent(Intent.ACTION_VIEW);
      		//设置标志位
      		updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
              //设置intent的Data和Type属性
      		updateIntent.setDataAndType(Uri.parse("file:///mnt/sdcard/SysavexWallet.apk"), "application/vnd.android.package-archive");
      		PendingIntent updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, updateIntent, 0);
      		myNotification = new MyNotification(DownloadServices.this, updatePendingIntent, 1);
      		myNotification.showCustomizeNotification(R.drawable.sysavex_launcher, "正在下载沃支付钱包", R.layout.item_notification);
      		filePathString = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"family.apk";
      		downFileThread = new DownFileThread(updateHandler, CommonData.APK_URL, filePathString);
      		new Thread(downFileThread).start();
      		return super.onStartCommand(intent, flags, startId);
		
	}
	
   /**
   * 通过Handler更新进度条
   */
	
  private Handler updateHandler = new Handler() {
	   @Override
	   public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case DOWNLOAD_FAIL:
	   myNotification.changeProgressStatus(DOWNLOAD_FAIL);
	   try {
		   Thread.sleep(1500);
		   // 取消通知 
		   myNotification.removeNotification(DownloadServices.this);
	   } catch (InterruptedException e) {
		   e.printStackTrace();
	   }
	    
	   break;
	    case DOWNLOAD_COMPLETE:
	//点击安装PendingIntent
	   Uri uri = Uri.fromFile(downFileThread.getApkFile());
	   Intent intent = new Intent(Intent.ACTION_VIEW);
	   intent.setDataAndType(uri, "application/vnd.android.package-archive");
	   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   startActivity(intent);
	   updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, intent, 0);
   
   // 下载完成更改通知文本信息
   myNotification.changeNotificationText("下载完成，请点击安装！");
   myNotification.changeContentIntent(updatePendingIntent);
   break;
   default:
     // 更新进度信息
	   myNotification.changeProgressStatus(msg.what);
   break;
   }

  
  }};
public IBinder onBind(Intent arg0) {
	Log.i("service", "onBind");
	return null;
}
 @SuppressWarnings("deprecation")
 @Override
 @Deprecated
	public void onStart(Intent intent, int startId) {
	 Log.i("service", "onStart");
	 myNotification.onCancel(DownloadServices.this);
	super.onStart(intent, startId);
}
}
