/*
 * Sends a periodic supervise packet while logged in, driven by an exact alarm that each run
 * re-arms. onReceive holds a partial wake lock and uses LoginManager's shared connectAttempts
 * counter to choose between one send, spaced retries or dropping the line. It then schedules the
 * next alarm. alarmManager and supervisePendingIntent are static and must be set before the first
 * alarm fires, or no next alarm is set.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.login.LinkManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.DevicePacketBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuperviseReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(SuperviseReceiver.class);
    public static Intent superviseIntent = null;
    public static PendingIntent supervisePendingIntent = null;
    public static AlarmManager alarmManager = null;
    /**
     * Shared by all instances; null means not held, so acquire creates a new lock and release
     * clears it.
     */
    private static PowerManager.WakeLock wakeLock = null;

    public SuperviseReceiver() {

    }

    public static void stopSupervise() {
        logger.trace("StopSupervise");
        // Does nothing unless both alarm fields are set.
        if (supervisePendingIntent != null && alarmManager != null) {
            alarmManager.cancel(supervisePendingIntent);
        }
    }

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Acquired without a timeout, so every exit from the online branch of onReceive
            // releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            if (wakeLock != null) {
                logger.trace("call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            logger.trace("call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (LoginManager.getInstance().isOnline()) {
            acquireWakeLock(context);
            logger.trace("Prepare to send supervise");
            // Sending is skipped only when a logout and a login are both in progress; that case
            // just clears both flags.
            boolean needToSend = !(LoginManager.logoutInProgress.get() && LoginManager.loginInProgress.get());
            if (needToSend) {
                byte[] packet = DevicePacketBuilder.getDefaultPacket();
                LoginManager.loginInProgress.set(false);
                // getAndIncrement returns the count before this attempt; three or more earlier
                // attempts drop the line and return without re-arming the alarm.
                int i = LoginManager.connectAttempts.getAndIncrement();
                if (i >= 3) {
                    logger.info("Supervise failed, dropline!");
                    LinkManager.getInstance().stop();
                    LoginManager.getInstance().setDropline();
                    releaseWakeLock();
                    return;
                }
                // Example: a counter at 1 on entry reads 1 here; the retry loop then reads 2,
                // sends a retry and sleeps a second, then reads 3 and drops the line; a counter
                // reset to 0 during the sleep ends the retries instead.
                if (i == 0) {
                    logger.trace("Send supervise");
                    // Sends run on new threads so the network write stays off the receiver's
                    // thread.
                    new Thread(new SuperviseSendTask(this, packet)).start();
                } else {
                    for (int j = 0; j < 3; j++) {
                        i = LoginManager.connectAttempts.getAndIncrement();
                        if (i >= 3) {
                            logger.info("Supervise failed, dropline!");
                            LinkManager.getInstance().stop();
                            LoginManager.getInstance().setDropline();
                            releaseWakeLock();
                            return;
                        }
                        if (i == 0) {
                            break;
                        }
                        logger.trace("Send supervise when wait count != 0");
                        new Thread(new SuperviseRetryTask(this, packet)).start();
                        try {
                            // These sleeps run inside onReceive and delay the re-arming below.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                LoginManager.logoutInProgress.set(false);
                LoginManager.loginInProgress.set(false);
            }
            LoginParams.getInstance().updateLastLogoutTime();
            // Login state may change during the sends, so it is checked again before the alarm is
            // re-armed.
            if (!LoginManager.getInstance().isOnline()) {
                stopSupervise();
                releaseWakeLock();
                return;
            }
            if (alarmManager != null && supervisePendingIntent != null) {
                AppUtils.setExactAlarm(alarmManager, LoginParams.getInstance().getSupervisePeriod(), supervisePendingIntent);
            } else {
                logger.error("am:{}, supervisePendingIntent:{}", alarmManager, supervisePendingIntent);
            }
            logger.trace("Supervise timer set");
            releaseWakeLock();
        }
    }


}
