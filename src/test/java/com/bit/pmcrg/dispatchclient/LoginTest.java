/*
 * Drives the login screen against the harness server and checks what each outcome leads to. A good
 * login opens the main screen with the server's two groups and three contacts, a link the server
 * drops is logged into again, and a wrong password ends in a refusal toast. Each test gets its own
 * Harness, stopped afterwards.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    @Test
    public void loginOpensMainScreenWithServerGroupsAndContacts() {
        LoginActivity login = harness.login("1001", "alice", "alice1");
        Harness.await("main screen", () -> Harness.started(login) != null);
        Intent next = Harness.started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isOnline());

        // The main screen is built from the intent the login started, as the app itself would open
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView groups = main.findViewById(R.id.lv_group);
        ListView contacts = main.findViewById(R.id.lv_individ);
        // The lists fill asynchronously from the server, so their counts are awaited rather than
        // asserted.
        Harness.await("lists", () -> groups.getAdapter().getCount() == 2 && contacts.getAdapter().getCount() == 3);
    }

    @Test
    public void droppedLinkLogsInAgain() {
        LoginActivity login = harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());
        harness.server.dropLink(1001);
        // Waiting for the drop first keeps the next wait from passing on the online state from
        // before the drop.
        Harness.await("drop noticed", () -> !LoginManager.getInstance().isOnline());
        Harness.await("online again", () -> LoginManager.getInstance().isOnline());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = harness.login("1001", "alice", "wrong");
        Harness.await("refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败.密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity at all.
        assertEquals(null, Harness.started(login));
    }
}
