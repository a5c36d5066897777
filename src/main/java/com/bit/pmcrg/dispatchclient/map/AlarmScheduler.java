/*
 * Arms and cancels the repeating location-upload timer. scheduleLocationUpload fills
 * LocationUploadReceiver's static alarm manager, intent and pending intent on first use, then
 * passes the GPS period from SettingParams and that pending intent to AppUtils.setExactAlarm. The
 * receiver re-arms the same pending intent after each firing, and cancelLocationUpload clears it
 * through the receiver.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.AppUtils;

public class AlarmScheduler {

    private Context context;

    public AlarmScheduler(){
        context = AppProvider.getInstance().getAppContext();
    }

    public void scheduleLocationUpload(){
        // Built once and shared through the receiver's statics, so later calls reuse the same
        // pending intent and cancelAlarm can find it.
        if(LocationUploadReceiver.alarmIntent == null || LocationUploadReceiver.alarmManager == null){
            LocationUploadReceiver.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            LocationUploadReceiver.alarmIntent = new Intent("com.bit.pmcrg.dispatchclient.ACTION_LOCATION_UPLOAD_TIMER");
            LocationUploadReceiver.alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocationUploadReceiver.alarmIntent.setClass(context, LocationUploadReceiver.class);
            LocationUploadReceiver.pendingIntent = PendingIntent.getBroadcast(context, 2, LocationUploadReceiver.alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        AppUtils.setExactAlarm(LocationUploadReceiver.alarmManager, SettingParams.getInstance().getGpsPeriod(), LocationUploadReceiver.pendingIntent);
    }

    public void cancelLocationUpload(){
        LocationUploadReceiver.cancelAlarm();
    }

}
