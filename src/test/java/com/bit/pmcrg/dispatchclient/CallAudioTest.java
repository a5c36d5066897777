/*
 * Tests call audio between the app and a PeerTerminal, with ShadowTappedAudioTrack recording every
 * frame the app writes to its AudioTrack. rtp builds Bob's Opus-in-RTP packets. speakUntilPlayed
 * sends them until the played level reaches 1000, and hearUntilLoud decodes what the relay
 * forwards to Bob until it reaches 1000. Levels are RMS over 16-bit samples. Both helpers take a
 * cipher, so AumsTest reuses them for encrypted calls by passing its own transforms, while these
 * tests pass identity.
 */
package com.bit.pmcrg.dispatchclient;

import static com.bit.pmcrg.dispatchclient.CallSteps.state;
import static com.bit.pmcrg.dispatchclient.CallSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.RtpPacket;
import com.bit.pmcrg.dispatchclient.media.audio.opus.OpusDecoder;
import com.bit.pmcrg.dispatchclient.media.audio.opus.OpusEncoder;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.function.UnaryOperator;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Call audio between the app and a second terminal through the media relay of the server
 * stand-in: Opus in RTP both ways, decoded into the app's AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTappedAudioTrack.class)
public class CallAudioTest {
    private Harness harness;
    /**
     * Bob joins as 1002 in group 9001 for the whole test and is closed in tearDown.
     */
    private PeerTerminal bob;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Amplitude 8000 makes the app's own speech loud enough for hearUntilLoud to reach 1000.
        CallSteps.microphone(8000);
        synchronized (ShadowTappedAudioTrack.written) {
            ShadowTappedAudioTrack.written.clear();
        }
        harness = new Harness();
        main = harness.mainScreen();
        bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 9001);
        bob.punch(1);
    }

    @After
    public void tearDown() throws Exception {
        // Bob can be null if setUp failed before creating him; the harness is still stopped.
        if (bob != null) {
            bob.close();
        }
        CallSteps.stop(harness);
    }

    /**
     * Bob's RTP: the Opus frame of 40 ms of a 300 Hz tone of the amplitude, through the cipher of
     * the call, after the 4-byte call id the relay fills in.
     */
    static int rtp(byte[] buffer, OpusEncoder encoder, int seq, int amplitude, UnaryOperator<byte[]> cipher) {
        // 320 samples at 8000 Hz is one 40 ms frame. The phase runs on seq*320+i, so consecutive
        // packets continue one sine wave; for example, seq 2 starts at sample 640.
        short[] pcm = new short[320];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * 300 * (seq * 320 + i) / 8000));
        }
        byte[] opus = new byte[400];
        // The encoder writes into 400 spare bytes, and the frame is cut to the encoded length
        // before the cipher sees it.
        byte[] frame = cipher.apply(Arrays.copyOf(opus, encoder.encode(pcm, opus)));
        // The first 4 payload bytes stay zero for the relay to fill with the call id.
        byte[] payload = new byte[4 + frame.length];
        System.arraycopy(frame, 0, payload, 4, frame.length);
        RtpPacket packet = new RtpPacket(buffer, 0);
        packet.setPayloadType(8);
        packet.setSequenceNumber(seq);
        // Timestamps step by 40 per packet, e.g. seq 3 gives 120.
        packet.setTimestamp(seq * 40L);
        packet.setPayload(payload, payload.length);
        // This is the full RTP length written into buffer, which is what sendMedia sends.
        return packet.getLength();
    }

    /** Decoded level of the relayed Opus payload (RTP bytes 16..), through the decipher of the call. */
    private static double level(DatagramPacket packet, OpusDecoder decoder, UnaryOperator<byte[]> decipher) {
        short[] pcm = new short[4000];
        // Skipping 16 bytes passes over the 12-byte RTP header and the 4-byte call id that
        // hearUntilLoud checks.
        byte[] opus = decipher.apply(Arrays.copyOfRange(packet.getData(), 16, packet.getLength()));
        int samples = decoder.nativeDecodeBytes(opus, 0, opus.length, pcm);
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        // Dividing by max(samples, 1) makes an empty or failed decode give level 0 instead of
        // dividing by zero.
        return Math.sqrt(sum / Math.max(samples, 1));
    }

    /** Sends Bob's speech until the app's AudioTrack has played some of it at a fair level. */
    static void speakUntilPlayed(PeerTerminal bob, UnaryOperator<byte[]> cipher) throws Exception {
        OpusEncoder encoder = new OpusEncoder(8000, 1, 320);
        byte[] buffer = new byte[1500];
        int seq = 1;
        // The loop stops once the level reaches 1000, or after ten seconds; the assert then
        // reports the last level if time ran out.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowTappedAudioTrack.level() < 1000 && System.currentTimeMillis() < end) {
            bob.sendMedia(buffer, rtp(buffer, encoder, seq++, 8000, cipher));
            // 40 ms frames go out every 20 ms, faster than real time, so the app's jitter buffer
            // is kept fed.
            Thread.sleep(20);
        }
        assertTrue("played level " + ShadowTappedAudioTrack.level(), ShadowTappedAudioTrack.level() >= 1000);
    }

    /** Receives the app's speech relayed to Bob, with Bob's call id, until it decodes to a fair level. */
    static void hearUntilLoud(PeerTerminal bob, int bobCall, UnaryOperator<byte[]> decipher) throws Exception {
        OpusDecoder decoder = new OpusDecoder(8000, 1, 320);
        double level = 0;
        long end = System.currentTimeMillis() + 10000;
        // The highest level seen is kept, so one loud packet ends the wait; null receives just
        // loop until the deadline.
        while (level < 1000 && System.currentTimeMillis() < end) {
            DatagramPacket packet = bob.receiveMedia();
            if (packet != null) {
                // Every relayed packet must carry Bob's call id in bytes 12 to 15.
                assertEquals(bobCall, ByteUtils.readIntBigEndian(packet.getData(), 12));
                level = Math.max(level, level(packet, decoder, decipher));
            }
        }
        assertTrue("relayed level " + level, level >= 1000);
    }

    @Test
    public void speechFromSecondTerminalIsPlayedOnAudioTrack() throws Exception {
        bob.send(SignalPacket.buildSessionFrame(9001, (byte) 5, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
        bob.expect(7);
        // The app is listening to Bob's call only when it is connected and on channel 3.
        Harness.await("listening", () -> "StateConnected".equals(state()) && MessageService.voiceFsm.callStatus.channel == 3);

        speakUntilPlayed(bob, UnaryOperator.identity());
    }

    /**
     * Talk spurts of ten packets, each with an SSRC of its own, whose first packet (a tone, the
     * others silence) arrives after the second: resent until the tone is played.
     */
    @Test
    public void talkSpurtWithItsFirstTwoPacketsSwappedIsPlayedWhole() throws Exception {
        bob.send(SignalPacket.buildSessionFrame(9001, (byte) 5, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
        bob.expect(7);
        Harness.await("listening", () -> "StateConnected".equals(state()) && MessageService.voiceFsm.callStatus.channel == 3);

        OpusEncoder encoder = new OpusEncoder(8000, 1, 320);
        // first is both the first sequence number and the SSRC of a spurt, and it grows by 10 each
        // round, so every spurt has a new SSRC.
        int first = 0;
        for (long end = System.currentTimeMillis() + 10000; loudestFrame() < 3000 && System.currentTimeMillis() < end; first += 10) {
            byte[][] spurt = new byte[10][1500];
            int[] lengths = new int[10];
            for (int i = 0; i < 10; i++) {
                // Only packet 0 carries the tone and the rest are silence, so a loud frame proves
                // the late first packet was played.
                lengths[i] = rtp(spurt[i], encoder, first + i, i == 0 ? 8000 : 0, UnaryOperator.identity());
                // Bytes 8 to 11 of the RTP header hold the SSRC.
                ByteBuffer.wrap(spurt[i]).putInt(8, first);
            }
            // Packet 1 is sent before packet 0.
            for (int i : new int[]{1, 0, 2, 3, 4, 5, 6, 7, 8, 9}) {
                bob.sendMedia(spurt[i], lengths[i]);
            }
            // The 500 ms pause lets a spurt play out before loudestFrame is checked again.
            Thread.sleep(500);
        }
        assertTrue("loudest frame " + loudestFrame(), loudestFrame() >= 3000);
    }

    /** Root mean square of the loudest frame written to the AudioTrack. */
    private static double loudestFrame() {
        double loudest = 0;
        synchronized (ShadowTappedAudioTrack.written) {
            for (short[] frame : ShadowTappedAudioTrack.written) {
                double sum = 0;
                for (short sample : frame) {
                    sum += (double) sample * sample;
                }
                // RMS of each frame, with max(length, 1) guarding against an empty frame.
                loudest = Math.max(loudest, Math.sqrt(sum / Math.max(frame.length, 1)));
            }
        }
        return loudest;
    }

    @Test
    public void ownSpeechReachesRelayOnlyWhileHoldingTheFloor() throws Exception {
        View ptt = main.findViewById(R.id.btn_ptt);
        // Pressing PTT makes the app offer a call, and Bob answers with the call id taken from
        // that offer.
        touch(ptt, MotionEvent.ACTION_DOWN);
        byte[] setup = bob.expect(9);
        int bobCall = PeerTerminal.callId(setup);
        bob.send(SignalPacket.buildGroupCallFrame(bobCall, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
        bob.expect(7);

        hearUntilLoud(bob, bobCall, UnaryOperator.identity());

        touch(ptt, MotionEvent.ACTION_UP);
        bob.expect(14);
        // Packets already in flight at release are drained.
        while (bob.receiveMedia() != null) {
            // what was on its way
        }
        Thread.sleep(300);
        // After the drain, 300 ms with nothing received shows that media stopped with the floor.
        assertNull(bob.receiveMedia());
    }

    @Test
    public void duplexCallCarriesAudioBothWays() throws Exception {
        SettingParams.getInstance().setP2pCallmode(3);
        CallSteps.callContact(main, 1002);
        byte[] offer = bob.expect(9);
        assertEquals(0, offer[10]);
        assertEquals(1, offer[11]);
        bob.send(SignalPacket.buildGroupCallFrame(PeerTerminal.callId(offer), (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0));
        bob.expect(7);
        Harness.await("connected", () -> "StateConnected".equals(state()));

        // Audio is checked in both directions on one connected call.
        speakUntilPlayed(bob, UnaryOperator.identity());
        hearUntilLoud(bob, PeerTerminal.callId(offer), UnaryOperator.identity());
    }
}
