package com.unicom.open.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnClickReceiver extends BroadcastReceiver{

	public OnClickReceiver() {
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("CANCEL_NOTIFICATION")){
			Intent serviceIntent = new Intent(context, DownloadServices.class);
			serviceIntent.putExtra("isCancel", true);
			context.startService(serviceIntent);
		}

	}

}
