/*
 * Helpers that act as the user around calls on the app's screens. They provide a paced microphone,
 * PTT touches, a tap on a contact's call icon, views in overlay windows and the voice state
 * machine's current state. They read MessageService.voiceFsm and ContactCache statically, so they
 * assume the harness has already started the app with its contacts.
 */
package com.bit.pmcrg.dispatchclient;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import java.util.concurrent.locks.LockSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What a user does around calls, on the app's own screens. */
final class CallSteps {
    private CallSteps() {
    }

    /**
     * The microphone gives a 40 ms frame every 40 ms, as a real one paces the sender: a tone of
     * the given amplitude (0 for silence).
     */
    static void microphone(int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // sample keeps counting across reads, so the tone stays continuous from one read to
            // the next.
            private long sample;

            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                // SystemClock.sleep only moves Robolectric's clock on: the thread waits too
                SystemClock.sleep(40);
                LockSupport.parkNanos(40_000_000L);
                for (int i = 0; i < size; i++, sample++) {
                    // The tone is 440 Hz at 8000 samples a second; amplitude 0 gives silence.
                    audioData[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * sample / 8000));
                }
                return size;
            }
        });
    }

    /**
     * Stops the server. PTT presses less than a second apart are refused, so the next test's first
     * one waits for that too.
     */
    static void stop(Harness harness) throws Exception {
        harness.stop();
        // The one-second sleep comes after the harness stops, so the next test's first PTT press
        // is far enough from this test's last one.
        Thread.sleep(1000);
    }

    static void touch(View view, int action) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the point (1, 1) falls inside the view.
        MotionEvent event = MotionEvent.obtain(time, time, action, 1f, 1f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static String state() {
        return MessageService.voiceFsm.getCurrentState();
    }

    /** Taps the call icon on the contact's row of the contacts list. */
    static void callContact(MainActivity main, int ssi) {
        ListView contacts = main.findViewById(R.id.lv_individ);
        // The row is matched by the contact's name looked up by ssi, because that is the text the
        // row shows.
        String name = ContactCache.resetParams().getBySsi(ssi).name;
        // The adapter fills asynchronously, and three rows are expected before searching; rows are
        // built afresh with getView.
        Harness.await("contacts", () -> contacts.getAdapter().getCount() == 3);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if (name.equals(text(row, R.id.txt_individ_individName))) {
                row.findViewById(R.id.iv_individ_call).performClick();
                return;
            }
        }
        // If no row shows that name, the test fails here.
        throw new AssertionError("no contact " + ssi);
    }

    /** The view of the id in an overlay window (incoming call, busy), or null. */
    static View overlay(int id) {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // All views held by Robolectric's window manager are searched, and the first window
        // containing the id wins.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (window.findViewById(id) != null) {
                return window.findViewById(id);
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
