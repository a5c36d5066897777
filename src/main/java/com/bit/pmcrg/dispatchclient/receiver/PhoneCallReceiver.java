/*
 * Reacts to ordinary phone calls. An outgoing-call broadcast calls CallController.hangUp(true) and
 * sets LoginManager silent. Any other broadcast reads the current call state from TelephonyManager
 * at delivery time, not from intent extras. Ringing or off-hook does the same hang-up and
 * silencing, and idle clears the silent flag.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bit.dispatchclient.util.CallController;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneCallReceiver extends BroadcastReceiver {
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(PhoneCallReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            CallController.hangUp(true);
            LoginManager.getInstance().setSilent(true);
            logger.info("Outgoing Call");
        }
        else{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    CallController.hangUp(true);
                    LoginManager.getInstance().setSilent(true);
                    logger.info("CALL_STATE_RINGING");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    CallController.hangUp(true);
                    LoginManager.getInstance().setSilent(true);
                    logger.info("CALL_STATE_OFFHOOK");
                    break;
                // Only this state clears silent mode, so the client stays silent after ringing or
                // a call until a broadcast arrives while the state is idle.
                case TelephonyManager.CALL_STATE_IDLE:
                    LoginManager.getInstance().setSilent(false);
                    logger.info("CALL_STATE_IDLE");
                    break;
                default:
                    break;
            }
        }
    }
}
