package com.unicom.open.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.unicom.open.service.R;

/**
 * 下载进度通知：自定义布局item_notification，显示进度、文字和取消按钮
 */
public class MyNotification {
	private Context mContext;
	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	private int notificationId;
	/** 通知已被移除 */
	private boolean removed = false;

	public MyNotification(Context context, PendingIntent contentIntent, int id) {
		this.mContext = context;
		this.notificationId = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(context).setContentIntent(contentIntent).setOngoing(true);
	}

	/**
	 * 显示自定义通知
	 */
	public void showCustomizeNotification(int icon, String text, int layoutId) {
		views = new RemoteViews(mContext.getPackageName(), layoutId);
		views.setImageViewResource(R.id.image, icon);
		views.setTextViewText(R.id.tv, text);
		views.setProgressBar(R.id.pb, 100, 0, false);
		views.setTextViewText(R.id.tv_progress, "0%");
		builder.setSmallIcon(icon).setTicker(text).setContent(views);
		notifyNotification();
	}

	/**
	 * 更新进度，0..100；-1为下载失败
	 */
	public void changeProgressStatus(int progress) {
		if (progress == -1) {
			views.setTextViewText(R.id.tv, "下载失败");
		} else {
			views.setProgressBar(R.id.pb, 100, progress, false);
			views.setTextViewText(R.id.tv_progress, progress + "%");
		}
		notifyNotification();
	}

	public void changeNotificationText(String text) {
		views.setTextViewText(R.id.tv, text);
		notifyNotification();
	}

	public void changeContentIntent(PendingIntent contentIntent) {
		builder.setContentIntent(contentIntent);
		notifyNotification();
	}

	public void removeNotification(Context context) {
		removed = true;
		manager.cancel(notificationId);
	}

	/**
	 * 点击取消按钮时发送CANCEL_NOTIFICATION广播
	 */
	public void onCancel(Context context) {
		PendingIntent cancelIntent = PendingIntent.getBroadcast(context, 0, new Intent("CANCEL_NOTIFICATION"), 0);
		views.setOnClickPendingIntent(R.id.tv_cancel, cancelIntent);
		notifyNotification();
	}

	/** 已移除的通知不再显示 */
	private void notifyNotification() {
		if (!removed) {
			manager.notify(notificationId, builder.build());
		}
	}
}
