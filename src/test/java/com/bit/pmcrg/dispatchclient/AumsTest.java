package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;

import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.AumsSettingActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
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

import fri.aums.server.AumsService;

@RunWith(RobolectricTestRunner.class)
public class AumsTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // alice has a security card on the server
        harness = new Harness(Harness.dataWith(data -> ((ObjectNode) data.get("users").get(0)).put("aums", true)));
        SettingParams.getInstance().setAucmsSupport(true);
        // the host binds the AUMS service app
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AumsService.class),
                Robolectric.buildService(AumsService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        SettingParams.getInstance().setAucmsSupport(false);
        AumsClient.getInstance().releaseService();
        harness.stop();
    }

    @Test
    public void cardAnswersTheLoginAndTheServerKeysAreWrittenAndConfirmed() throws Exception {
        // on the AUMS screen the user reads the card, registers it and writes its authentication key
        AumsSettingActivity setting = Robolectric.buildActivity(AumsSettingActivity.class).setup().get();
        Harness.await("service bound", () -> {
            setting.findViewById(R.id.btn_getcid_main).performClick();
            return setting.findViewById(R.id.btn_submit_main).getVisibility() == View.VISIBLE;
        });
        Harness.type(setting, R.id.edittext_ip_main, InetAddress.getLoopbackAddress().getHostAddress());
        Harness.type(setting, R.id.edittext_port_main, String.valueOf(harness.server.getWebPort()));
        Harness.type(setting, R.id.edittext_phoneid_main, "1001");
        setting.findViewById(R.id.btn_submit_main).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_authKey_submit).getVisibility());
        setting.findViewById(R.id.btn_authKey_submit).performClick();
        assertEquals(View.GONE, setting.findViewById(R.id.btn_authKey_submit).getVisibility());

        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());
        // the login challenge was answered with the card's key
        byte[][] answer = harness.server.received().aumsAnswers.get(1001);
        String key = RuntimeEnvironment.getApplication().getSharedPreferences("aums_card", 0).getString("authKeyValue", null);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacSHA256"));
        assertArrayEquals(Arrays.copyOf(mac.doFinal(answer[0]), 4), answer[1]);
        assertTrue(SettingParams.getInstance().getEncryptCallSms());

        Harness.await("keys confirmed", () -> new HashSet<>(Arrays.asList("tek", "message", "group"))
                .equals(harness.server.received().confirmedKeys.get(1001)));
    }
}
