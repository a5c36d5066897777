/*
 * Checks the app's start-up path. Saved login parameters are set first. The launcher activity the
 * package manager names is then started, and the test follows the intent it fires to the login
 * screen. That screen must show the saved address, SSI and user name in its fields, while the
 * password is not checked.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginWithSavedFields() {
        // Must run before any activity starts, because the login screen fills its fields from this
        // shared singleton when it is set up.
        LoginParams.getInstance().setParams("", "localhost:8081", "alice", "secret", 1001, 0, 0);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bit.pmcrg.dispatchclient");
        // The launcher intent names the splash activity only by class name, so it is resolved by
        // reflection and run through its full lifecycle before the intent it started is taken.
        Intent next = shadowOf(Robolectric.setupActivity(splashClass(launch))).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent, so the login screen receives whatever extras the splash
        // screen passed on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("localhost:8081", text(login, R.id.edit_login_ip));
        assertEquals("1001", text(login, R.id.edit_login_ssi));
        assertEquals("alice", text(login, R.id.edit_login_username));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> splashClass(Intent launch) {
        try {
            // The cast is unchecked: the class name comes from the manifest's launcher entry,
            // which is taken to be an Activity.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the error fails the test outright instead of forcing every caller to
            // declare the checked exception.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
