/*
 * Owns one shared tone generator and at most one playing ringtone, held by a lazily built
 * singleton whose context comes from ContextHolder. play emits a fixed beep per code, and setAlert
 * adds a vibration to it. start and stop drive the ring, and start always stops any earlier ring
 * first. The synchronized methods keep concurrent calls from creating two generators or losing
 * track of a playing ringtone.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;

import com.bit.dispatchclient.util.ContextHolder;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;

/**
 * Plays the short call and alert tones and the incoming-call ring. Tone codes: 0 PTT press
 * accepted, 1 PTT release, 2 floor granted, 3 request queued, 4 link lost, 7 PTT press refused,
 * 8 fall alarm, 10 new message.
 */
public class MediaController extends ContextHolder {
    private static MediaController instance;
    private ToneGenerator toneGenerator;
    private Ringtone ringtone;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    public synchronized void play(int code) {
        // The generator is made on first use at full volume on the music stream, then reused for
        // every tone.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // Codes without a case, such as 5, 6 or 9, play nothing. The second argument of startTone
        // is the tone length in ms.
        switch (code) {
            case 0:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
                break;
            case 1:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 150);
                break;
            case 2:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 200);
                break;
            case 3:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT, 150);
                break;
            case 4:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_ERROR, 500);
                break;
            case 7:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_NACK, 300);
                break;
            case 8:
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 3000);
                break;
            case 10:
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                break;
        }
    }

    /**
     * New-message alert: the tone, plus a short vibration when the vibrate setting is on.
     */
    public void setAlert(int code, boolean alert) {
        play(code);
        // Vibrates for 200 ms only when the vibrate setting is on.
        if (SettingParams.getInstance().isVibrate()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }

    /**
     * Starts ringing with the ringtone chosen in the settings.
     */
    public synchronized void start() {
        // Stopping first ends a ring already in progress instead of leaving it playing without a
        // reference.
        stop();
        ringtone = RingtoneManager.getRingtone(context, Uri.parse(SettingParams.getInstance().getRing()));
        // getRingtone yields null when the URI in the setting can't be opened, and then only the
        // vibration runs.
        if (ringtone != null) {
            ringtone.play();
        }
        // The pattern {0, 1000, 1000} with repeat index 0 vibrates 1 s, pauses 1 s and repeats
        // until stop cancels it.
        if (SettingParams.getInstance().isVibrate()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    /**
     * Cancels vibration even when no ringtone is playing, so it also ends the repeating ring
     * vibration on its own.
     */
    public synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
