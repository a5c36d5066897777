/*
 * Turns headset media-button events into PTT events. It acts only when SettingParams enables the
 * media button and LoginManager reports the client online. On a key-down, event 49163 is sent to
 * the service when the shared PttState.pressed flag goes to true, and 49164 when it goes back to
 * false. HeadSetStateReceiver registers and unregisters this receiver as the headset is plugged
 * and unplugged.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.PttState;

/**
 * 该类用来接收耳机事件
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("MediaButtonReceiver", "接收到耳机键事件");

        if (!SettingParams.getInstance().isMediaButtonEnable()) {
            return;
        }
        // 非正常在线应用状态
        if (!LoginManager.getInstance().isOnline()) {
            return;

        }

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            // The KeyEvent is read from EXTRA_KEY_EVENT; actions other than ACTION_DOWN fall
            // through the switch untouched.
            KeyEvent key = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            switch (key.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    // Each press toggles the PTT state; key-up events are ignored.
                    if (!PttState.pressed) {
                        PttState.pressed = true;
                        Log.e("MediaButtonReceiver", "ACTION DOWN");
                        EventDispatcher.getInstance().sendToService(49163);
                    } else {
                        PttState.pressed = false;
                        Log.e("MediaButtonReceiver", "ACTION UP");
                        EventDispatcher.getInstance().sendToService(49164);
                    }
                    break;
            }
        } else {
            // Any other action is only logged with its data string.
            Log.i("MediaButtonReceiver", "Other:" + intent.getDataString());

        }

        Log.i("MediaButtonReceiver", "接收完成");
    }
}
