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
			Intent intent1 = new Intent(context, DownloadServices.class);
			intent1.putExtra("isCancel", true);
			context.startService(intent1);
		}

	}

}
