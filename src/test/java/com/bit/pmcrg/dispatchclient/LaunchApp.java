/*
 * Runs the app start as a device would, with no assertions. It creates the message service, then
 * repeatedly builds the activity named by the last started intent until a screen starts nothing
 * more, and prints where that walk ends.
 */
package com.bit.pmcrg.dispatchclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bit.pmcrg.dispatchclient.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part only: Robolectric has built the Application; this runs the service it starts,
 * starts the launcher activity as a launcher would, follows the screens it opens and prints the
 * one it lands on. With -Dserver=host:port -Dssi=N -Duser=NAME -Dpassword=P it types them into the
 * login screen and taps login, as a user would.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Robolectric.buildService(MessageService.class).create();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        // The loop ends once the screen just built started no further activity, so screen holds
        // the final one.
        while (intent != null) {
            // Loads the class named in the intent's component; asSubclass fails fast if it is not
            // an Activity.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            if (screen instanceof LoginActivity && System.getProperty("server") != null) {
                Harness.type(screen, R.id.edit_login_ip, System.getProperty("server"));
                Harness.type(screen, R.id.edit_login_ssi, System.getProperty("ssi", ""));
                Harness.type(screen, R.id.edit_login_username, System.getProperty("user", ""));
                Harness.type(screen, R.id.edit_login_password, System.getProperty("password", ""));
                screen.findViewById(R.id.btn_login_login).performClick();
                Activity login = screen;
                // Copied into an effectively final local for the lambda. The wait makes sure the
                // login has started its next screen before getNextStartedActivity reads it.
                Harness.await("the next screen", () -> Harness.started(login) != null);
            }
            // Takes the next started intent off the shadow, so each one is followed only once.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Landed on " + screen.getClass().getSimpleName());
    }
}
