/*
 * Turns every broadcast it receives into a DownloadService start with operation 105, which resumes
 * or suspends tasks according to current connectivity.
 */
package com.briratec.yumeprince.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent=new Intent(context, DownloadService.class);
		serviceIntent.putExtra("download_operation", 105);
		context.startService(serviceIntent);
	}

}
