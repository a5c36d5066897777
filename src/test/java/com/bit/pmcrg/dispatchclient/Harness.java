package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.receiver.DozeChangedReceiver;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dispatchserver.DispatchServer;

/**
 * Test side of the host: starts the server stand-in and MessageService (Robolectric records
 * startService but does not run it), and lets the main looper run while the app works.
 */
final class Harness {
    final DispatchServer server;

    Harness() throws Exception {
        server = new DispatchServer(Paths.get("stubs/server/data.json"), 0, 0);
        server.start();
        Robolectric.buildService(MessageService.class).create();
    }

    String web() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getWebPort();
    }

    /** Types into the login screen and taps login, as a user would. */
    LoginActivity login(String ssi, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_ip, web());
        type(login, R.id.edit_login_ssi, ssi);
        type(login, R.id.edit_login_username, user);
        type(login, R.id.edit_login_password, password);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The activity the given one started last, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Goes offline before the server stops, so no reconnect runs into the next test, and waits
     * until the online state has left: it unregisters its receiver from the application, which the
     * next test replaces.
     */
    void stop() throws Exception {
        LoginManager.getInstance().setOffline();
        await("offline", () -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
                .stream().noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof DozeChangedReceiver));
        server.stop();
    }
}
