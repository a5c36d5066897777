/*
 * Sets up and tears down the app's world for each test. The constructor points DbManager at this
 * test's application and empties its database, starts DispatchServer and creates MessageService.
 * stop() undoes this in order: it logs out first, then stops the server and service, ends leftover
 * fetch threads and deletes the database. login and mainScreen drive the real screens, and await
 * runs the main looper while polling a condition, since the app posts work to it from its own
 * threads.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bit.pmcrg.dispatchclient.FSM.FSM;
import com.bit.pmcrg.dispatchclient.database.DbManager;
import com.bit.pmcrg.dispatchclient.login.LinkManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dispatchserver.DispatchServer;

/**
 * Test side of the host: starts the server stand-in and MessageService (Robolectric records
 * startService but does not run it), and lets the main looper run while the app works.
 */
final class Harness {
    final DispatchServer server;
    /** Held here: the app reaches its service only through weak references. */
    final MessageService service;

    Harness() throws Exception {
        // The default server data, read relative to the working directory.
        this(Paths.get("stubs/server/data.json"));
    }

    /** As Harness(), with the server's data from the given file. */
    Harness(Path dataFile) throws Exception {
        freshStart();
        server = new DispatchServer(dataFile, 0, 0);
        server.start();
        service = Robolectric.buildService(MessageService.class).create().get();
    }

    String web() {
        // Loopback host and the server's web port joined with a colon, as typed into the login
        // screen's address field.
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

    /** alice logged in from the login screen, on the main screen once her first group is selected. */
    MainActivity mainScreen() {
        LoginActivity login = login("1001", "alice", "alice1");
        await("main screen", () -> started(login) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(login)).setup().get();
        // Unlike ChatTest's loginToMain, this waits for the current group rather than for the
        // contact list.
        await("first group selected", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    static void await(String what, BooleanSupplier condition) {
        // A ten-second deadline from the first call; each round idles the main looper first, so
        // work already posted runs before the check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep lets the app's other threads and the server make progress between
                // checks; an interrupt fails the test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only if the condition never held before the deadline; it is not checked once
        // more after the last sleep.
        fail("timed out waiting for " + what);
    }

    /** The activity the given one started last, or null. */
    static Intent started(Activity activity) {
        // peek leaves the intent recorded, so the same intent can be asked for again, as await and
        // then buildActivity do.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /**
     * Logs the app out (logOut), stops the server, ends the service as the system does (its
     * ChatMsgDbThread would otherwise take the next tests' call events too), ends the call record
     * fetches still waiting (they would update the next test's record of the same id) and drops
     * the user's database.
     */
    void stop() throws Exception {
        // Logout comes first: while the app is online, the stopping server would count as a
        // dropped link.
        logOut();
        server.stop();
        service.onDestroy();
        // Threads are found by name among all live threads; each is interrupted and joined so none
        // outlives the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("UpdateChatMsgFromWeb")) {
                thread.interrupt();
                thread.join();
            }
        }
        // Deleted last, once the service and the fetch threads have ended.
        DbManager.deleteDatabase();
    }

    /**
     * The app keeps its singletons from test to test: each test starts with an empty database,
     * kept (with the user's folders its creation makes) under this test's application.
     */
    private static void freshStart() throws ReflectiveOperationException {
        // appContext is private and static, so it is set by reflection.
        Field context = DbManager.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        DbManager.deleteDatabase();
    }

    /** A copy of the server's data file, changed as given. */
    static Path dataWith(Consumer<ObjectNode> change) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = (ObjectNode) mapper.readTree(Paths.get("stubs/server/data.json").toFile());
        change.accept(data);
        Path file = Files.createTempFile("data", ".json");
        // The copy is removed when the JVM exits, not at the end of the test.
        file.toFile().deleteOnExit();
        mapper.writeValue(file.toFile(), data);
        return file;
    }

    /**
     * Logs the app out as its exit does and waits until the login state machine is offline. The
     * machine outlives the test (a static of LoginManager) and changes state on its own thread:
     * left online, the stopped server would be a dropped link, and the next test's application
     * could not take it out of the online state (leaving it unregisters a receiver registered with
     * this test's application).
     */
    static void logOut() throws Exception {
        LinkManager.getInstance().stop();
        LoginManager.getInstance().setOffline();
        // fsm is private and static, so it is read by reflection; the wait then polls its state
        // name until it is StateOffline.
        Field field = LoginManager.class.getDeclaredField("fsm");
        field.setAccessible(true);
        FSM fsm = (FSM) field.get(null);
        await("offline", () -> "StateOffline".equals(fsm.getCurrentState()));
    }
}
