/*
 * Drives the app's video calls end to end against the test harness's server. A peer terminal
 * places or answers the calls, and plain UDP sockets stream RTP. A shadow H.264 decoder records
 * every input buffer the app queues, so one test can check that RTP packets are put back together
 * into Annex B access units. The other two tests cover audio over an incoming video call, and
 * placing and hanging up a call from the chat screen. setUp registers the decoder, feeds the
 * microphone, clears recorded playback and starts the harness, and tearDown stops the harness.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.bit.pmcrg.dispatchclient.ui.VideoActivity;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTappedAudioTrack.class)
public class VideoTest {
    /**
     * Payloads sent as single-NAL RTP packets and expected back unchanged after a start code.
     */
    private static final byte[] SPS = {0x67, 0x42, 0x00, 0x1e, (byte) 0x95, (byte) 0xa0, 0x50, 0x7f};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    /**
     * The IDR slice's body, sent in three FU-A fragments and expected joined in this order.
     */
    private static final byte[][] IDR_PARTS = {{0x11, 0x22, 0x33}, {0x44, 0x55}, {0x66, 0x77, (byte) 0x88}};
    private static final byte[] SLICE = {0x41, (byte) 0x9a, 0x02, 0x03};

    private Harness harness;
    /** What the app queues to the H.264 decoder, one entry per queued input buffer. */
    private final List<byte[]> decoderInput = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each queued input buffer is copied from its position to its limit, so one entry holds
        // exactly one queued unit.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4000, 4000, (in, out) -> {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            decoderInput.add(unit);
        }));
        CallSteps.microphone(8000);
        // The recorded samples live in a static list, so they are cleared here to keep earlier
        // tests' playback from adding to the level.
        synchronized (ShadowTappedAudioTrack.written) {
            ShadowTappedAudioTrack.written.clear();
        }
        // Started last, after the decoder and audio shadows are in place, because the app may use
        // them as soon as it runs.
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    /** The video screen the activity opened, once it has (other screens it opened are passed over). */
    private static Intent videoScreen(MainActivity main) {
        // A one-element array, because the lambda cannot assign to a local variable.
        Intent[] found = {null};
        Harness.await("video screen", () -> {
            // Started intents are taken off the queue as they are read, so the loop stops once the
            // video screen is found; any intents read before it are dropped.
            for (Intent next = shadowOf(main).getNextStartedActivity(); next != null && found[0] == null;
                 next = shadowOf(main).getNextStartedActivity()) {
                if (VideoActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * bob calls alice by video (direct, full duplex), as a handset's video call frame does; gives
     * bob's call id.
     */
    private static int callAlice(PeerTerminal bob) throws Exception {
        // Sent to SSI 1001, with 7 as the call-type byte.
        bob.send(MediaPacketBuilder.buildLongRequest(1001, (byte) 7, (byte) 0, (byte) 1, (byte) 0, (byte) 1));
        // The server's 04 04 reply must echo the same 7 at byte 23 before the call id is read from
        // it.
        byte[] proceeding = bob.expect(4, 0x04);
        assertEquals(7, proceeding[23]);
        return PeerTerminal.callId(proceeding);
    }

    /** The relay's audio port in a video D-CONNECT; its video port is one above. */
    private static int audioPort(byte[] connect) {
        // Big-endian in bytes 0x26 and 0x27. For example, 0x1F 0x40 gives port 8000, which puts
        // video on 8001.
        return (connect[0x26] & 0xff) << 8 | connect[0x27] & 0xff;
    }

    @Test
    public void incomingVideoCallOpensTheVideoScreen() throws Exception {
        MainActivity main = harness.mainScreen();
        try (PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0)) {
            int bobCall = callAlice(bob);
            Intent video = videoScreen(main);
            assertEquals(1002, video.getIntExtra("videoDestSSI", 0));
            byte[] connect = bob.expect(4, 0x07);
            // bob, the caller, talks first: the app's floor is another's
            Harness.await("call connected", () -> MessageService.voiceFsm.callStatus.connected);
            assertEquals(3, MessageService.voiceFsm.callStatus.channel);

            // audio both ways through the relay's audio port
            bob.punch(1);
            bob.mediaTo(audioPort(connect));
            // Audio is checked in both directions with the identity transform: the app must play
            // what the peer sends, and the peer must hear the microphone.
            CallAudioTest.speakUntilPlayed(bob, UnaryOperator.identity());
            CallAudioTest.hearUntilLoud(bob, bobCall, UnaryOperator.identity());
        }
    }

    @Test
    public void peersH264PacketsReachTheDecoderAsAccessUnits() throws Exception {
        MainActivity main = harness.mainScreen();
        try (PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0);
             DatagramSocket media = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            callAlice(bob);
            Intent video = videoScreen(main);
            byte[] connect = bob.expect(4, 0x07);
            int videoPort = audioPort(connect) + 1;
            ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, video).setup();

            // the receive view gets its surface (a device would, once the view is drawn)
            TextureView view = screen.get().findViewById(R.id.surfaceView_receiveSurface_video);
            // The player installs its listener asynchronously, and the surface can only be handed
            // over once that listener exists.
            Harness.await("player waiting for the surface", () -> view.getSurfaceTextureListener() != null);
            SurfaceTexture texture = new SurfaceTexture(0);
            view.setSurfaceTexture(texture);
            // Robolectric never draws the view, so the callback a device would make is called by
            // hand.
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 240);

            // bob punches the media gateway, then streams SPS, PPS, an IDR in three FU-A fragments, a P
            // slice and the camera's rotation (NAL type 25, 0x5A: 90 degrees)
            byte[] punch = {1, 0, 0, 0x03, (byte) 0xEA};
            // Sent to the gateway's signalling port, while the stream itself goes to the video
            // port.
            media.send(new DatagramPacket(punch, punch.length, InetAddress.getByName(LoginParams.getInstance().getMediaGatewayIp()),
                    LoginParams.getInstance().getMediaGatewayPort()));
            // Sequence numbers 1 to 7. Only the first two FU-A fragments have the marker off, so
            // the marker stays clear until the IDR's last fragment.
            byte[][] packets = {
                    rtp(1, true, SPS), rtp(2, true, PPS),
                    rtp(3, false, fragment(0x80, IDR_PARTS[0])), rtp(4, false, fragment(0x00, IDR_PARTS[1])),
                    rtp(5, true, fragment(0x40, IDR_PARTS[2])), rtp(6, true, SLICE), rtp(7, true, new byte[]{0x19, 0x5A})};
            int[] tries = {0};
            Harness.await("access units", () -> {
                // resent until alice's ports are punched and the stream flows
                if (decoderInput.isEmpty() && tries[0]++ % 25 == 0) {
                    for (byte[] packet : packets) {
                        try {
                            media.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(LoginParams.getInstance().getMediaGatewayIp()), videoPort));
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                }
                // Four units are expected: SPS, PPS, the joined IDR and the P slice. The rotation
                // packet never reaches the decoder.
                return decoderInput.size() >= 4;
            });
            assertArrayEquals(unit(SPS), decoderInput.get(0));
            assertArrayEquals(unit(PPS), decoderInput.get(1));
            // The joined IDR starts with a rebuilt NAL header, 0x65. This is the F and NRI bits of
            // FU indicator 0x7C combined with type 5 from the FU header, followed by the three
            // fragment bodies.
            assertArrayEquals(unit(new byte[]{0x65}, IDR_PARTS[0], IDR_PARTS[1], IDR_PARTS[2]), decoderInput.get(2));
            assertArrayEquals(unit(SLICE), decoderInput.get(3));
            // The rotation NAL turns the view rather than being decoded.
            Harness.await("picture turned", () -> view.getRotation() == 90f);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void videoCallPlacedFromTheChatIsAnsweredAndHungUp() throws Exception {
        harness.mainScreen();
        try (PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0)) {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("ssi", 1002)).setup().get();
            GridView actions = chat.findViewById(R.id.gv_chat_plugin);
            // Every item is built and compared by label. Only the item whose label matches the
            // given string is clicked.
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                View item = actions.getAdapter().getView(i, null, actions);
                if ("视频通话".equals(((TextView) item.findViewById(R.id.txt_chat_ertra)).getText().toString())) {
                    actions.performItemClick(item, i, i);
                }
            }
            Intent video = shadowOf(chat).getNextStartedActivity();
            assertEquals(1002, video.getIntExtra("videoDestSSI", 0));
            ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, video).setup();

            // bob's handset is offered the call from alice and answers it
            byte[] offer = bob.expect(4, 0x09);
            // The call id is the big-endian int in bytes 6 to 9 of the offer.
            int callId = ByteBuffer.wrap(offer, 6, 4).getInt();
            // The peer answers the offered call id, and the server's 04 07 confirms the
            // connection.
            bob.send(MediaPacketBuilder.buildMultiRequest(callId, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0));
            bob.expect(4, 0x07);
            Harness.await("call connected", () -> MessageService.voiceFsm.callStatus.connected);

            screen.get().findViewById(R.id.btn_video_disconnect).performClick();
            byte[] release = bob.expect(4, 0x16);
            // The release must carry the same call id that was offered.
            assertEquals(callId, ByteBuffer.wrap(release, 6, 4).getInt());
            // the other side hears "peer hung up", as in a voice call
            assertEquals(11, release[35]);
            // Waits for the voice state machine to return to idle, so it is left clean for the
            // next test.
            Harness.await("call ended", () -> "StateIdle".equals(MessageService.voiceFsm.getCurrentState()));
            screen.pause().stop().destroy();
        }
    }

    /** An RTP packet (payload type 96, odd SSRC) with the given marker bit. */
    private static byte[] rtp(int seq, boolean marker, byte[] payload) {
        // A fixed 12-byte RTP header is followed by the payload.
        byte[] packet = new byte[12 + payload.length];
        ByteBuffer header = ByteBuffer.wrap(packet);
        // Byte 0x80 is RTP version 2 with no padding, extension or CSRCs. The marker is the top
        // bit of the second byte, and the timestamp grows by 3000 per packet, so sequence number 3
        // gives 99000.
        header.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | 96)).putShort((short) seq)
                .putInt(90000 + seq * 3000).putInt(0x1234567);
        System.arraycopy(payload, 0, packet, 12, payload.length);
        return packet;
    }

    /** An FU-A fragment of the IDR (NAL header 0x65) with the given start/end bits. */
    private static byte[] fragment(int startEnd, byte[] part) {
        byte[] payload = new byte[2 + part.length];
        // In the FU indicator 0x7C, the NRI bits are set and the type is 28, which is FU-A.
        payload[0] = 0x7C;
        // 0x80 marks the first fragment, 0x40 the last and 0 a middle one. The low bits carry NAL
        // type 5.
        payload[1] = (byte) (startEnd | 5);
        System.arraycopy(part, 0, payload, 2, part.length);
        return payload;
    }

    /** An access unit as the decoder takes it: start code and the NAL unit's bytes. */
    private static byte[] unit(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A four-byte Annex B start code, 00 00 00 01, comes before the NAL bytes.
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
