/*
 * Handles each firing of the upload timer. While logged in, it starts the locator that matches the
 * build variant and re-arms the same pending intent, so uploads repeat every GPS period. When
 * offline it returns without re-arming, which ends the cycle until the timer is scheduled again.
 * The static fields are shared with AlarmScheduler, which creates them.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.fingerprint.WifiLocator;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.BuildVariant;

public class LocationUploadReceiver extends BroadcastReceiver {
	public static AlarmManager alarmManager = null;
	public static Intent alarmIntent = null;
	public static PendingIntent pendingIntent = null;
	
	public static void cancelAlarm(){
		// No-op if the timer was never scheduled.
		if(pendingIntent != null && alarmManager != null)
			alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(LoginManager.getInstance().isOnline()) {
			// Variant 1 takes a Baidu fix, variant 2 a Wi-Fi fingerprint zone; each reports it.
			if (BuildVariant.isSepura())
				BaiduLocator.getInstance().startLocating();

			if (BuildVariant.isBjtu())
				new WifiLocator(context.getApplicationContext()).start();

			// re-arm the timer for the next upload
			AppUtils.setExactAlarm(alarmManager, SettingParams.getInstance().getGpsPeriod(), pendingIntent);
		}
	}
	

}
