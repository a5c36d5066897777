/*
 * Tests call signalling from the app's screens against the harness server, with Bob (1002) and
 * sometimes Carol (1003) as PeerTerminals in group 9001. Each test taps or presses PTT, reads the
 * app's frames with expect, and checks bytes and BCD numbers in them. It then replies with
 * SignalPacket frames and waits on the voice state machine's state, channel and slot, played
 * tones, the PTT background or overlay windows. The microphone gives silence, and CallSteps.stop
 * keeps PTT presses in consecutive tests a second apart.
 */
package com.bit.pmcrg.dispatchclient;

import static com.bit.pmcrg.dispatchclient.CallSteps.callContact;
import static com.bit.pmcrg.dispatchclient.CallSteps.overlay;
import static com.bit.pmcrg.dispatchclient.CallSteps.state;
import static com.bit.pmcrg.dispatchclient.CallSteps.text;
import static com.bit.pmcrg.dispatchclient.CallSteps.touch;
import static com.bit.pmcrg.dispatchclient.PeerTerminal.bcd;
import static com.bit.pmcrg.dispatchclient.PeerTerminal.callId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ToneGenerator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bit.dispatchclient.util.SignalPacket;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.ui.CallActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Calls from and to the app's screens against the server stand-in, with Bob (and Carol) played
 * by the test on their own dispatcher links.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private Harness harness;
    private MainActivity main;
    private PeerTerminal bob;

    @Before
    public void setUp() throws Exception {
        CallSteps.microphone(0);
        harness = new Harness();
        main = harness.mainScreen();
        bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 9001);
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.close();
        }
        CallSteps.stop(harness);
    }

    /** U-SETUP from a peer: hook 1 rings the callee, slot 1 is a group call. */
    private static byte[] setup(int called, int hook, int duplex, int slot, int priority) {
        return SignalPacket.buildSessionFrame(called, (byte) 9, (byte) hook, (byte) duplex, (byte) 0,
                (byte) slot, (byte) priority, (byte) 0);
    }

    /** U-CONNECT from a peer: answers a call offered to it. */
    private static byte[] answer(byte[] offer) {
        // The answer copies the offer's call id and its bytes 10, 11 and 13 back, with byte 11
        // used twice, so it matches the call as offered.
        return SignalPacket.buildGroupCallFrame(callId(offer), offer[10], offer[11], offer[13], offer[11], (byte) 0);
    }

    private static int channel() {
        return MessageService.voiceFsm.callStatus.channel;
    }

    /** Whether the tone was played: press beep, floor granted, release beep, queued... */
    private static boolean toned(int type) {
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            if (tone.type() == type) {
                return true;
            }
        }
        return false;
    }

    private static int background(View view) {
        // The id of the resource the background was created from, compared with
        // R.drawable.ptt_green or ptt_gray.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The next call screen the app starts, opened. */
    private static CallActivity callScreen() {
        // The match is held in an array because the lambda can only capture an effectively final
        // local; intents for other activities are dropped while polling.
        Intent[] intent = new Intent[1];
        Harness.await("call screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && CallActivity.class.getName().equals(next.getComponent().getClassName())) {
                intent[0] = next;
            }
            return intent[0] != null;
        });
        return Robolectric.buildActivity(CallActivity.class, intent[0]).setup().get();
    }

    @Test
    public void groupCallFromPressToRelease() throws Exception {
        View ptt = main.findViewById(R.id.btn_ptt);
        touch(ptt, MotionEvent.ACTION_DOWN);
        byte[] offer = bob.expect(9);
        // The offer names the group 9001 as called party at BCD offset 14, and the app's own 1001
        // at offset 31.
        assertEquals(9001, bcd(offer, 14));
        assertEquals(1001, bcd(offer, 31));
        bob.send(answer(offer));
        byte[] connect = bob.expect(7);
        assertEquals(3, connect[13]);
        assertEquals(1001, bcd(connect, 14));
        // Talking means channel 0, a green PTT, and both the press beep and the ack tone played.
        Harness.await("talking", () -> channel() == 0 && background(ptt) == R.drawable.ptt_green
                && toned(ToneGenerator.TONE_PROP_BEEP) && toned(ToneGenerator.TONE_PROP_ACK));

        touch(ptt, MotionEvent.ACTION_UP);
        bob.expect(14);
        // With the floor free the channel is -1, the PTT is gray and the release beep has played.
        Harness.await("floor free", () -> channel() == -1 && background(ptt) == R.drawable.ptt_gray
                && toned(ToneGenerator.TONE_PROP_BEEP2));

        // Pressing again in the call asks for the floor; presses are a second apart at least.
        Thread.sleep(1000);
        touch(ptt, MotionEvent.ACTION_DOWN);
        byte[] granted = bob.expect(12);
        assertEquals(3, granted[11]);
        assertEquals(1001, bcd(granted, 12));
        Harness.await("talking again", () -> channel() == 0);
        touch(ptt, MotionEvent.ACTION_UP);
        bob.expect(14);
        // The group call ends after the hang time with the floor free.
        assertEquals(1, bob.expect(22)[35]);
        Harness.await("idle", () -> "StateIdle".equals(state()));
    }

    @Test
    public void floorQueuedBehindTalkerRefusedAgainstEmergencyCaller() throws Exception {
        View ptt = main.findViewById(R.id.btn_ptt);
        // Bob starts a group call with priority 0, so the app is listening on channel 3 when PTT
        // is pressed.
        bob.send(setup(9001, 0, 0, 1, 0));
        int bobCall = callId(bob.expect(4));
        Harness.await("listening", () -> "StateConnected".equals(state()) && channel() == 3);
        touch(ptt, MotionEvent.ACTION_DOWN);
        // Pressing while Bob talks queues the request: channel 2 and the prompt tone.
        Harness.await("queued", () -> channel() == 2 && toned(ToneGenerator.TONE_PROP_PROMPT));
        // Bob's request frame gives the app the floor it was queued for.
        bob.send(SignalPacket.buildRequestFrame(bobCall));
        byte[] granted = bob.expect(12);
        assertEquals(1001, bcd(granted, 12));
        Harness.await("granted when Bob stops", () -> channel() == 0);
        touch(ptt, MotionEvent.ACTION_UP);
        bob.expect(14);
        // Bob's two-byte frame ends the call, which returns the app to idle.
        bob.send(SignalPacket.buildTwoByteFrame(bobCall, (byte) 0, (byte) 1));
        Harness.await("idle", () -> "StateIdle".equals(state()));

        bob.send(setup(9001, 0, 0, 1, 15));
        bob.expect(4);
        Harness.await("listening to the emergency", () -> "StateConnected".equals(state()) && channel() == 3);
        // The second-long wait keeps this press at least a second after the last one; against a
        // priority 15 caller it gets channel 1.
        Thread.sleep(1000);
        touch(ptt, MotionEvent.ACTION_DOWN);
        Harness.await("refused", () -> channel() == 1);
        touch(ptt, MotionEvent.ACTION_UP);
    }

    @Test
    public void individualCallAnsweredBySecondTerminal() throws Exception {
        SettingParams.getInstance().setP2pCallmode(0);
        callContact(main, 1002);
        CallActivity screen = callScreen();
        byte[] offer = bob.expect(9);
        assertEquals(0, offer[13]);
        assertEquals(1, offer[10]);
        assertEquals(1, offer[11]);
        assertEquals(1002, bcd(offer, 14));
        assertEquals(1001, bcd(offer, 31));
        // Bob's command frame puts the app into StateAlerting before Bob answers.
        bob.send(SignalPacket.buildCommandFrame(callId(offer), (byte) 1));
        Harness.await("ringing", () -> "StateAlerting".equals(state()));
        bob.send(answer(offer));
        assertEquals(1, bob.expect(7)[10]);
        // A call time starting "00:00:0" shows the timer is running and under ten seconds.
        Harness.await("connected", () -> "StateConnected".equals(state())
                && text(screen.getWindow().getDecorView(), R.id.txt_call_time).startsWith("00:00:0"));

        screen.findViewById(R.id.iv_call_cancel).performClick();
        assertEquals(11, bob.expect(22)[35]);
        Harness.await("idle", () -> "StateIdle".equals(state()));
    }

    @Test
    public void incomingCallRejected() throws Exception {
        // Hook 1 addressed to 1001 rings the app directly, so it shows the incoming-call overlay.
        bob.send(setup(1001, 1, 0, 0, 0));
        bob.expect(5);
        Harness.await("incoming call overlay", () -> overlay(R.id.iv_dialog_call_reject) != null);
        assertEquals("StateAlert", state());
        assertEquals("来自.bob.的呼叫", ((TextView) overlay(R.id.txt_dialog_caller)).getText().toString());

        overlay(R.id.iv_dialog_call_reject).performClick();
        assertEquals(11, bob.expect(22)[35]);
        Harness.await("idle", () -> "StateIdle".equals(state()));
        // Rejecting also removes the overlay window.
        assertNull(overlay(R.id.iv_dialog_call_reject));
    }

    @Test
    public void incomingCallAcceptedThenEndedByCaller() throws Exception {
        bob.send(setup(1001, 1, 0, 0, 0));
        int bobCall = callId(bob.expect(4));
        Harness.await("incoming call overlay", () -> overlay(R.id.iv_dialog_call_accept) != null);
        overlay(R.id.iv_dialog_call_accept).performClick();
        bob.expect(7);
        CallActivity screen = callScreen();
        Harness.await("connected", () -> "StateConnected".equals(state()));

        bob.send(SignalPacket.buildTwoByteFrame(bobCall, (byte) 0, (byte) 1));
        // The call screen shows the cause text for 11 once Bob has released the call.
        Harness.await("released by the caller", () -> "StateIdle".equals(state())
                && SignalPacket.getCauseText((byte) 11).equals(text(screen.getWindow().getDecorView(), R.id.txt_call_detail)));
    }

    @Test
    public void secondIncomingCallTakesOverWhenAccepted() throws Exception {
        PeerTerminal carol = new PeerTerminal(harness.server, 1003, "carol", "carol3", 9001);
        try {
            bob.send(setup(9001, 0, 0, 1, 0));
            Harness.await("in Bob's group call", () -> "StateConnected".equals(state()) && channel() == 3);
            carol.send(setup(1001, 1, 0, 0, 0));
            Harness.await("second call overlay", () -> overlay(R.id.iv_dialog_call_accept) != null);
            overlay(R.id.iv_dialog_call_accept).performClick();
            carol.expect(7);
            // Carol's individual call replaces Bob's group call, which the slot changing to 0
            // shows.
            Harness.await("in Carol's call", () -> "StateConnected".equals(state())
                    && MessageService.voiceFsm.callStatus.slot == 0);
        } finally {
            carol.close();
        }
    }

    @Test
    public void emergencyCallFromOthersPanelHasPriority15() throws Exception {
        SettingParams.getInstance().setEmergencySsi(9001);
        main.findViewById(R.id.rb_tab_others).performClick();
        GridView others = main.findViewById(R.id.gv_others);
        // The first item of the Others grid places the call to the emergency ssi set above.
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        CallActivity screen = callScreen();

        byte[] offer = bob.expect(9);
        assertEquals(9001, bcd(offer, 14));
        // Byte 48 of the offer carries the 15 the test name gives this emergency call.
        assertEquals(15, offer[48]);
        screen.findViewById(R.id.iv_call_cancel).performClick();
        assertEquals(1, bob.expect(22)[35]);
    }

    @Test
    public void unreachableCalleeIsReportedAndBusyOneOffersCallBack() throws Exception {
        SettingParams.getInstance().setP2pCallmode(3);
        // 1004 is not connected, so the app shows a toast with the cause text for 3.
        callContact(main, 1004);
        Harness.await("offline notice", () -> ShadowToast.getLatestToast() != null
                && SignalPacket.getCauseText((byte) 3).equals(ShadowToast.getTextOfLatestToast()));

        PeerTerminal carol = new PeerTerminal(harness.server, 1003, "carol", "carol3", 9001);
        try {
            // Carol calls Bob first, so the app's call to Bob meets a busy party and shows the
            // dialog.
            carol.send(setup(1002, 1, 0, 0, 0));
            bob.expect(9);
            callContact(main, 1002);
            Harness.await("busy dialog", () -> overlay(R.id.iv_dialog_call_accept) != null);
            // Carol ends her call, and Bob's link sees it go.
            carol.send(SignalPacket.buildTwoByteFrame(callId(carol.expect(4)), (byte) 0, (byte) 1));
            bob.expect(22);

            // Accepting the dialog makes the app call Bob again, from 1001, with 14 in byte 48
            // rather than the 15 of an emergency call.
            overlay(R.id.iv_dialog_call_accept).performClick();
            byte[] offer = bob.expect(9);
            assertEquals(1001, bcd(offer, 31));
            assertEquals(14, offer[48]);
        } finally {
            carol.close();
        }
    }
}
