package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;

import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.pushLogin.PushLoginManager;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushLoginTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // The server's info turns push on; a lost push link is logged in again after 1.5 s.
        harness = new Harness(Harness.dataWith(data -> {
            ((ObjectNode) data.get("config")).put("isPushEnable", true);
            data.put("reconnect", "[1500,1,1500,1500]");
        }));
    }

    @After
    public void tearDown() throws Exception {
        PushLoginManager.destroy();
        harness.stop();
    }

    @Test
    public void loginGoesOnlineThroughThePushLinkAndGetsPushData() throws Exception {
        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());
        // a frame other than push data, as a heartbeat, has a 2-byte length
        Harness.await("push link", () -> harness.server.sendOnPushLink(1001, new byte[]{8, 0, 0, 6, 0, 0}));

        // bob logs in from another terminal; the push server tells alice
        try (Socket bob = new Socket(InetAddress.getLoopbackAddress(), harness.server.getTcpPort())) {
            bob.getOutputStream().write(DevicePacketBuilder.buildExtendedStringPacket(1002, "bob", "bob2", 3));
            Harness.await("bob online", () -> Integer.valueOf(1).equals(ContactCache.resetParams().getBySsi(1002).online));
        }
        Harness.await("bob offline", () -> Integer.valueOf(0).equals(ContactCache.resetParams().getBySsi(1002).online));
    }

    @Test
    public void pushLoginWithAWrongKeyIsRejected() {
        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());

        // the password changes on the server, so the key of the next push login is wrong
        harness.server.setPassword(1001, "changed");
        harness.server.dropPushLink(1001);
        String refusal = MessageFormat.format(Messages.getString("登录失败.0"), Messages.getString("登录推送服务器失败"));
        Harness.await("refusal", () -> ShadowToast.showedToast(refusal));
    }

    @Test
    public void messagesMissedWhileThePushLinkWasDownAreFetched() throws Exception {
        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());

        // the unread messages of the login itself are fetched first
        CountDownLatch fetched = new CountDownLatch(1);
        BackgroundTaskExecutor.execute(fetched::countDown);
        fetched.await();
        // drop and store early in a second, so both fall in the same second
        while (System.currentTimeMillis() % 1000 > 700) {
            Thread.sleep(10);
        }
        harness.server.dropPushLink(1001);
        harness.server.storeMessage(1002, 1001, "while you were away");
        Harness.await("missed message", () -> SessionService.resetParams().getUnreadCount(1002) == 1);
        assertEquals("while you were away", SessionService.resetParams().getSession(1002).content);
    }
}
