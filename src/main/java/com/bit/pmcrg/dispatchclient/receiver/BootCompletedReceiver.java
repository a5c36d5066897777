/*
 * Passes the context of every broadcast it receives to AppProvider.getInstance().registerContext,
 * without reading anything from the intent.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bit.pmcrg.dispatchclient.AppProvider;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppProvider.getInstance().registerContext(context);
	}
}
