/*
 * Robolectric tests of the history tab. Each test runs a real call between the app and a
 * PeerTerminal through the harness server, then opens the history list, downloads the call's
 * recording and checks what it holds and how it plays. setUp fixes the microphone at 8000 Hz. It
 * also makes every media player report a 2000 ms clip that prepares at once, and collects each
 * ShadowMediaPlayer created into players, so a test can reach the one its play button made. A
 * third test seeds twenty stored records and checks how the list pages through them.
 */
package com.bit.pmcrg.dispatchclient;

import static com.bit.pmcrg.dispatchclient.CallSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bit.dispatchclient.util.SignalPacket;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.audio.opus.OpusEncoder;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.class)
public class HistoryTest {
    /**
     * Rebuilt for every test in setUp; tearDown ends any call through it.
     */
    private Harness harness;
    /**
     * Filled by the create listener in creation order, so the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CallSteps.microphone(8000);
        // Every data source reports a 2000 ms duration with no preparation delay, so prepare never
        // holds playback back.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        harness = new Harness(Harness.dataWith(data -> data.put("hangTime", 300)));
        Downloads.clear();
    }

    @After
    public void tearDown() throws Exception {
        CallSteps.stop(harness);
    }

    @Test
    public void groupCallIsListedAndItsRecordingDownloadsAndPlays() throws Exception {
        MainActivity main = harness.mainScreen();
        PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 9001);
        try {
            bob.punch(1);
            View ptt = main.findViewById(R.id.btn_ptt);
            // The PTT press must make the app send the offer frame (9). The peer answers with a
            // group call frame carrying that offer's call id, then waits for frame 7 before any
            // media is counted.
            touch(ptt, MotionEvent.ACTION_DOWN);
            byte[] offer = bob.expect(9);
            bob.send(SignalPacket.buildGroupCallFrame(PeerTerminal.callId(offer), (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
            bob.expect(7);
            // the app's speech goes through the relay, which records it
            int heard = 0;
            // Counts media packets until ten have arrived or 10 s have passed. A null from
            // receiveMedia adds nothing, so a timeout leaves heard below 10 and the assert fails.
            for (long end = System.currentTimeMillis() + 10000; heard < 10 && System.currentTimeMillis() < end; ) {
                heard += bob.receiveMedia() == null ? 0 : 1;
            }
            assertEquals(10, heard);
            touch(ptt, MotionEvent.ACTION_UP);
            // Releasing PTT must produce frame 14 and then frame 22, in that order, before the
            // peer is closed.
            bob.expect(14);
            bob.expect(22);
        } finally {
            bob.close();
        }

        ListView history = historyTab(main);
        View row = row(history);
        assertEquals("Patrol:", CallSteps.text(row, R.id.txt_history_groupName));
        assertEquals("alice", CallSteps.text(row, R.id.txt_history_individName));

        // Ten frames of 320 samples at 2 bytes each plus the 44-byte header come to at least 6444
        // bytes.
        File recording = download(history);
        // a WAV header and at least the ten 40 ms frames Bob heard, decoded
        assertTrue(recording.length() >= 44 + 10 * 320 * 2);
        String wave = recording.getPath();

        row(history).findViewById(R.id.iv_history_play).performClick();
        // The newest shadow is the player the play click just created, not one left from an
        // earlier row view.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(wave), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        row(history).findViewById(R.id.iv_history_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        row(history).findViewById(R.id.iv_history_play_stop).performClick();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void duplexCallsRecordingMixesBothSidesOverTheCallsLength() throws Exception {
        MainActivity main = harness.mainScreen();
        PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 9001);
        long start = System.currentTimeMillis();
        long length;
        try {
            bob.punch(1);
            // The call below goes through CallSteps.callContact with the p2p call mode set to 3.
            SettingParams.getInstance().setP2pCallmode(3);
            CallSteps.callContact(main, 1002);
            byte[] offer = bob.expect(9);
            bob.send(SignalPacket.buildGroupCallFrame(PeerTerminal.callId(offer), (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0));
            bob.expect(7);
            // Bob's 300 Hz tone for 1.2 s, a 40 ms frame every 40 ms, while the app sends its 440 Hz one
            OpusEncoder encoder = new OpusEncoder(8000, 1, 320);
            byte[] buffer = new byte[1500];
            long speaking = System.currentTimeMillis();
            for (int seq = 0; seq < 30; seq++) {
                bob.sendMedia(buffer, CallAudioTest.rtp(buffer, encoder, seq, 8000, UnaryOperator.identity()));
                // Each sleep aims at the absolute slot speaking + 40·(seq+1) ms, so lateness in
                // one frame does not push the later ones back. Math.max keeps the sleep at zero
                // when the loop is already behind.
                Thread.sleep(Math.max(0, speaking + 40 * (seq + 1) - System.currentTimeMillis()));
            }
            bob.send(SignalPacket.buildTwoByteFrame(PeerTerminal.callId(offer), (byte) 0, (byte) 1));
            bob.expect(22);
            // Measured from before the call was placed until the closing frame 22, so it covers
            // setup as well as speech.
            length = System.currentTimeMillis() - start;
        } finally {
            bob.close();
        }

        byte[] wave = Files.readAllBytes(download(historyTab(main)).toPath());
        // Skips the 44-byte header and reads 16-bit samples; integer division drops a trailing odd
        // byte.
        short[] pcm = new short[(wave.length - 44) / 2];
        ByteBuffer.wrap(wave, 44, pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        // the call's length (a frame relayed late is put after the one before it)
        assertTrue(pcm.length + " samples in a call of " + length + " ms", pcm.length <= (length + 400) * 8);
        // 40 ms windows holding both tones: most of the second both spoke
        int both = 0;
        // Steps through non-overlapping 320-sample windows; a partial window at the end is left
        // out.
        for (int at = 0; at + 320 <= pcm.length; at += 320) {
            both += tone(pcm, at, 300) > 2000 && tone(pcm, at, 440) > 2000 ? 1 : 0;
        }
        // The peer's 1.2 s of speech spans about 30 windows, so at least half of them must carry
        // both tones.
        assertTrue(both + " windows with both tones", both >= 15);
    }

    /** Amplitude of the frequency in the 40 ms of samples from the offset. */
    private static double tone(short[] pcm, int from, double hz) {
        // Correlates the window with a cosine and a sine at hz, which is one bin of a discrete
        // Fourier transform. Scaling the magnitude by 2/320 gives a pure sinusoid's amplitude. 300
        // Hz fits exactly 12 cycles in 320 samples at 8000 Hz; 440 Hz fits 17.6, so its reading
        // leaks a little. The caller must keep from + 320 within the array.
        double re = 0;
        double im = 0;
        for (int i = 0; i < 320; i++) {
            re += pcm[from + i] * Math.cos(2 * Math.PI * hz * i / 8000);
            im += pcm[from + i] * Math.sin(2 * Math.PI * hz * i / 8000);
        }
        return 2 * Math.hypot(re, im) / 320;
    }

    @Test
    public void pullingUpLoadsTenMoreRecords() {
        LoginActivity login = harness.login("1001", "alice", "alice1");
        Harness.await("main screen", () -> Harness.started(login) != null);
        // the records of earlier calls, kept on the terminal
        for (int i = 0; i < 20; i++) {
            // Timestamps fall one minute apart, oldest first, the last one a minute before now.
            String time = String.valueOf(System.currentTimeMillis() - 60000 * (20 - i));
            ChatMsgEntity record = new ChatMsgEntity(0, 1001, 9001, 1, time, "", 1, 1, time, 100 + i);
            record._id = null;
            ChatMsgDao.resetParams().insert3(record);
        }
        // Built only after seeding, so the list's first fetch reads all twenty stored records.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.started(login)).setup().get();
        main.findViewById(R.id.rb_tab_history).performClick();
        ListView history = main.findViewById(R.id.lv_history);
        // fifteen records and the loading footer
        assertEquals(16, history.getAdapter().getCount());

        pullUp(history);
        // Twenty records plus the footer: ten more were asked for but only five remained.
        Harness.await("ten more asked, five there", () -> history.getAdapter().getCount() == 21);
        pullUp(history);
        Harness.await("no more", () -> "没有更多历史记录".equals(ShadowToast.getTextOfLatestToast()));
        // The second pull found nothing, so it only raised the toast and added no rows.
        assertEquals(21, history.getAdapter().getCount());
    }

    /** The list's scroll callbacks of a drag to its end that comes to rest there. */
    private static void pullUp(ListView history) {
        // Plays the listener's callbacks by hand. The last of six visible items is the last
        // adapter item; with 16 items the first visible is 10. Then the scroll state goes idle.
        AbsListView.OnScrollListener listener = shadowOf(history).getOnScrollListener();
        int total = history.getAdapter().getCount();
        listener.onScroll(history, total - 6, 6, total);
        listener.onScrollStateChanged(history, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs the main looper for a second of fake time so any load the listener posted gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The history tab, once its first record is fetched with its recording offered. */
    private static ListView historyTab(MainActivity main) {
        main.findViewById(R.id.rb_tab_history).performClick();
        ListView history = main.findViewById(R.id.lv_history);
        // The list fills asynchronously, so the wait also needs the first row's download icon to
        // be shown before returning.
        Harness.await("record fetched", () -> history.getAdapter().getCount() > 0
                && row(history).findViewById(R.id.iv_history_download).getVisibility() == View.VISIBLE);
        return history;
    }

    /** The first record's recording, downloaded from its row. */
    private static File download(ListView history) {
        row(history).findViewById(R.id.iv_history_download).performClick();
        // serve() runs on every poll, handing queued downloads to the app until the row offers
        // play.
        Harness.await("downloaded", () -> serve() && row(history).findViewById(R.id.iv_history_play).getVisibility() == View.VISIBLE);
        // Exactly one file must sit in the files/voice folder, so the recording is whatever file
        // is there.
        File[] waves = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice").listFiles();
        assertEquals(1, waves.length);
        return waves[0];
    }

    private static View row(ListView history) {
        // Passes no convertView, so each call inflates a fresh row that reflects the adapter's
        // state at that moment.
        return history.getAdapter().getView(0, null, history);
    }

    private static boolean serve() {
        // Always returns true, or turns an IOException into an AssertionError, so the call can sit
        // inside an await predicate.
        try {
            Downloads.serve();
            return true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
