/*
 * Keeps MediaButtonReceiver registered with the AudioManager while a wired headset is plugged in.
 * HeadsetRegistry holds the registered flag, so repeated plug or unplug broadcasts neither
 * register twice nor unregister twice. On unplug, if the shared PttState still shows PTT pressed,
 * it clears the flag and sends EventDispatcher event 49164. That is the same code the other
 * handlers send on release, so talking does not stay on after the headset is removed.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

/**
 * 该类用来处理当耳机接入事件的消息
 */
public class HeadSetStateReceiver extends BroadcastReceiver {
    /**
     * Extra carrying the plug state: 1 registers and 0 unregisters. Any other value falls through
     * the switch and is only logged.
     */
    private final String stateExtraKey = "state";
    @Override
    public void onReceive(Context context, Intent intent) {
        //必须是耳机接入到事件
        if(!intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) || !intent.hasExtra(stateExtraKey))
            return;

        int state = intent.getIntExtra(stateExtraKey, 0);
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        switch(state){
            case 1:
                if(! HeadsetRegistry.getInstance().isRegistered()) {
                    audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
                    HeadsetRegistry.getInstance().setRegistered(true);
                    Log.i("MediaButtonReceiver", "注册耳机键");
                }
                break;
            case 0:
                if(HeadsetRegistry.getInstance().isRegistered()) {
                    audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
                    HeadsetRegistry.getInstance().setRegistered(false);
                    if(PttState.pressed){
                        Log.i("MediaButtonReceiver", "耳机拔出，释放ptt");
                        PttState.pressed = false;
                        EventDispatcher.getInstance().sendToService(49164);
                    }
                    Log.i("MediaButtonReceiver", "取消注册耳机键");
                }
                break;
        }

        Log.i("MediaButtonReceiver", "耳机状态" + state);
    }
}
