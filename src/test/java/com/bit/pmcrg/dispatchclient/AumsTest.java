/*
 * Tests the security-card flow end to end under Robolectric, with ShadowTappedAudioTrack recording
 * what the app plays. setUp makes the package manager resolve AumsClient.ACTION_AUMS to an
 * in-process AumsService, and gives the harness data where the first user has "aums" set. Each
 * test first drives the AUMS setting screen through writeCard. It then waits, through awaitKeys,
 * until the server records that terminal 1001 confirmed its keys. The tests check that the login
 * answer matches an HMAC over the stored card key, and that texts and call audio pass through
 * AumsClient's encrypt and decrypt methods on Bob's side.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;

import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.media.AesCipher;
import com.bit.pmcrg.dispatchclient.ui.AumsSettingActivity;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fri.aums.server.AumsService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTappedAudioTrack.class)
public class AumsTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // the terminal has the AUMS service app, as its own package, which the host binds
        Application app = RuntimeEnvironment.getApplication();
        ComponentName aums = new ComponentName("fri.aums.server", AumsService.class.getName());
        // Without this service entry and the intent filter on the next line, an implicit bind for
        // AumsClient.ACTION_AUMS would resolve to nothing.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(aums);
        shadowOf(app.getPackageManager()).addIntentFilterForService(aums, new IntentFilter(AumsClient.ACTION_AUMS));
        // Every bind to this component gets the binder of a freshly created AumsService, so the
        // client talks to a real service in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(aums,
                Robolectric.buildService(AumsService.class).create().get().onBind(null));
        // alice has a security card on the server
        harness = new Harness(Harness.dataWith(data -> ((ObjectNode) data.get("users").get(0)).put("aums", true)));
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
        // AumsClient is a singleton, so its binding is released here or it would carry into the
        // next test.
        AumsClient.getInstance().releaseService();
    }

    /**
     * On the AUMS screen, opened from the login screen's icon, the user reads the card, registers
     * it and writes its authentication key.
     */
    private void writeCard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The AUMS icon has to be visible on the login screen, and clicking it starts the setting
        // screen built next.
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_aums_setting).getVisibility());
        login.findViewById(R.id.iv_login_aums_setting).performClick();
        AumsSettingActivity setting = Robolectric.buildActivity(AumsSettingActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Binding is asynchronous, so the read-card button is clicked on every poll; the submit
        // button shows only once a card id has been read.
        Harness.await("service bound", () -> {
            setting.findViewById(R.id.btn_getcid_main).performClick();
            return setting.findViewById(R.id.btn_submit_main).getVisibility() == View.VISIBLE;
        });
        // The card is registered against the harness's web port on loopback, with phone id 1001,
        // the same id that awaitKeys and the answer lookup use.
        Harness.type(setting, R.id.edittext_ip_main, InetAddress.getLoopbackAddress().getHostAddress());
        Harness.type(setting, R.id.edittext_port_main, String.valueOf(harness.server.getWebPort()));
        Harness.type(setting, R.id.edittext_phoneid_main, "1001");
        setting.findViewById(R.id.btn_submit_main).performClick();
        // The key-write button appears only after a successful registration and is gone after the
        // write, which is the sign the key was stored.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_authKey_submit).getVisibility());
        setting.findViewById(R.id.btn_authKey_submit).performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.btn_authKey_submit).getVisibility());
    }

    private void awaitKeys() {
        // Set equality means a subset still pending, or any extra key name, keeps the wait going.
        Harness.await("keys confirmed", () -> new HashSet<>(Arrays.asList("tek", "message", "group"))
                .equals(harness.server.received().confirmedKeys.get(1001)));
    }

    @Test
    public void cardAnswersTheLoginAndTheServerKeysAreWrittenAndConfirmed() throws Exception {
        writeCard();
        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());
        // the login challenge was answered with the card's key
        byte[][] answer = harness.server.received().aumsAnswers.get(1001);
        String key = RuntimeEnvironment.getApplication().getSharedPreferences("aums_card", 0).getString("authKeyValue", null);
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the Base64-decoded "authKeyValue" that writeCard left in the "aums_card"
        // preferences, so the check only passes if the card's own key answered.
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacSHA256"));
        assertArrayEquals(Arrays.copyOf(mac.doFinal(answer[0]), 4), answer[1]);
        assertTrue(SettingParams.getInstance().getEncryptCallSms());
        awaitKeys();
    }

    /** Bob's terminal has a card with the same keys: here the same stand-in, through AumsClient. */
    @Test
    public void encryptedTextsAreReadOnBothSides() throws Exception {
        writeCard();
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            // The text is sent only once the server has the keys confirmed.
            awaitKeys();
            Harness.type(chat, R.id.et_chat_input, "hello bob");
            chat.findViewById(R.id.btn_chat_send).performClick();
            byte[] frame = bob.next(2, 4);
            assertEquals(0x10, frame[23]);
            // The body runs from byte 48 to two bytes before the end. ISO-8859-1 maps each byte to
            // one char, so decryptWithKeyId gets the ciphertext byte for byte, and its result
            // turns back into the UTF-16LE bytes of the text.
            String body = new String(Arrays.copyOfRange(frame, 48, frame.length - 2), StandardCharsets.ISO_8859_1);
            byte[] text = AumsClient.getInstance().decryptWithKeyId("msgkey", body).getBytes(StandardCharsets.ISO_8859_1);
            assertEquals("hello bob", new String(text, StandardCharsets.UTF_16LE));

            // Bob's reply goes unencrypted, as the first packet of a split SMS from 1002 to 1001,
            // and becomes the chat's second message after Alice's own.
            bob.send(SmsPacketBuilder.splitSmsPackets(1001, false,
                    ChatMessageFactory.createTextMessage(1002, 1001, 0, "0", "hi alice")).get(0));
            Harness.await("text shown", () -> chat.getMessages().size() == 2);
            assertEquals("hi alice", chat.getMessages().get(1).content);
        }
    }

    /** Bob's terminal again uses the same card, its Opus as Base64 text one byte a character. */
    @Test
    public void encryptedCallPlaysOnBothSides() throws Exception {
        // A loud microphone tone lets the app's outgoing audio reach hearUntilLoud's level. The
        // recorded frames are cleared under their lock so that nothing an earlier test played
        // counts.
        CallSteps.microphone(8000);
        synchronized (ShadowTappedAudioTrack.written) {
            ShadowTappedAudioTrack.written.clear();
        }
        writeCard();
        MainActivity main = harness.mainScreen();
        awaitKeys();
        try (PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 9001)) {
            bob.punch(1);
            // P2P call mode 3 is the same mode that duplexCallCarriesAudioBothWays uses.
            SettingParams.getInstance().setP2pCallmode(3);
            CallSteps.callContact(main, 1002);
            byte[] offer = bob.expect(9);
            assertEquals(1, offer[12]);
            // The reply echoes the call id taken from the app's offer, so it answers that call.
            bob.send(SignalPacket.buildGroupCallFrame(PeerTerminal.callId(offer), (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 0));
            bob.expect(7);
            Harness.await("connected", () -> "StateConnected".equals(CallSteps.state()));

            // Bob's side: each Opus frame is Base64-encoded, encrypted as text, and the string's
            // chars are sent as single bytes. The receive side reverses this: it rebuilds chars
            // from bytes, calls decryptText, then decodes with Android's Base64.
            CallAudioTest.speakUntilPlayed(bob, opus -> AumsClient.getInstance()
                    .encryptText(AesCipher.encodeBase64(opus, 0, opus.length)).getBytes(StandardCharsets.ISO_8859_1));
            CallAudioTest.hearUntilLoud(bob, PeerTerminal.callId(offer), payload -> android.util.Base64.decode(AumsClient
                    .getInstance().decryptText(new String(payload, StandardCharsets.ISO_8859_1)), android.util.Base64.DEFAULT));
        }
    }
}
