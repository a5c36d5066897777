package com.bit.pmcrg.dispatchclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.AboutActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.acra.ACRA;
import org.acra.sender.HttpSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /** On the server's web port. */
    private static final String ACRA_URL = "/acra/report";
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // ACRA inits once in a process: each test's login inits it anew, with its server's URL.
        Field application = ACRA.class.getDeclaredField("mApplication");
        application.setAccessible(true);
        application.set(null, null);
        // The server's config gains acra_url, a path which the second test expects the app to join
        // to the server's web address.
        harness = new Harness(Harness.dataWith(data -> ((ObjectNode) data.get("config")).put("acra_url", ACRA_URL)));
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    @Test
    public void crashOnAThreadIsWrittenShownAndUploaded() throws Exception {
        // Sets the login params straight, with the server's web address, without any login; the
        // mounted state lets the handler write under external storage.
        LoginParams.getInstance().setParams("", harness.web(), "alice", "alice1", 1001, 0, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        crash(() -> !harness.server.received().crashReports.isEmpty());

        String report = new String(harness.server.received().crashReports.get(0), UTF_8);
        assertTrue(report, report.contains("IllegalStateException: test crash"));
        // Exactly one log file, and its bytes must match the report the server got.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertEquals(report, new String(Files.readAllBytes(logs[0].toPath()), UTF_8));
        assertEquals(Messages.getString("很抱歉.程序出现异常.即将退出"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Crashes a thread and waits for the report. The crash handler then ends the process; here
     * only the thread that asks for it ends.
     */
    private static void crash(BooleanSupplier reported) {
        AtomicBoolean endAsked = new AtomicBoolean();
        SecurityManager previous = System.getSecurityManager();
        // Every permission is allowed, so only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The SecurityException thrown below ends the thread that asked; a no-op handler
                // on that thread keeps it from reaching the crash handler a second time.
                Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> { });
                endAsked.set(true);
                throw new SecurityException("process end");
            }
        });
        try {
            new Thread(() -> {
                throw new IllegalStateException("test crash");
            }, "Crashing").start();
            // Both are awaited, since the report may arrive before or after the exit request.
            Harness.await("report on the server", reported);
            Harness.await("process end asked", endAsked::get);
        } finally {
            // Restored in finally, so a timeout does not leave exits refused for later tests.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void onlineHandsCrashesToAcraAtTheServersUrlAlsoAfterAReconnect() {
        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());
        harness.server.dropLink(1001);
        Harness.await("drop noticed", () -> !LoginManager.getInstance().isOnline());
        Harness.await("online again", () -> LoginManager.getInstance().isOnline());
        // Checked after the reconnect, so the login that follows the drop must still leave this
        // URL and method in place.
        assertEquals("http://" + harness.web() + ACRA_URL, ACRA.getConfig().formUri());
        assertEquals(HttpSender.Method.PUT, ACRA.getConfig().httpMethod());
        // ACRA's reporter must be the default handler, so that the crash below reaches it.
        assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());

        crash(() -> !harness.server.received().acraReports.isEmpty());
        String[] report = harness.server.received().acraReports.get(0);
        // The first field of the received entry is "report" and the second holds the exception
        // text.
        assertEquals("report", report[0]);
        assertTrue(report[1], report[1].contains("IllegalStateException: test crash"));
    }

    @Test
    public void aboutUploadsTheLogTheAppWrites() throws Exception {
        harness.login("1001", "alice", "alice1");
        Harness.await("online", () -> LoginManager.getInstance().isOnline());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_send_log_btn).performClick();
        Harness.await("log on the server", () -> !harness.server.received().clientLogs.isEmpty());

        // The uploaded body is a zip whose first entry is the log; its text must hold the login
        // result line written during this test's login.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(harness.server.received().clientLogs.get(0)))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("DispatchClient.log", entry.getName());
            String log = new String(zip.readAllBytes(), UTF_8);
            assertTrue(log, log.contains("loginResult is :0"));
        }
    }
}
