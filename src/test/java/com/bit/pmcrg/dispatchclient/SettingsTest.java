/*
 * Drives the settings screens after alice (1001) logs in. Each preference page is opened by
 * intent, as its header would open it, and rows are tapped by their key. The test then follows the
 * dialogs or screens they bring up and checks the effect in SettingParams, on the main screen, at
 * the server or in the session store. Screens the app starts are drained into a shared list, and
 * awaitStart takes the first one that matches. Screens can therefore be waited for in any order,
 * and one not yet waited for stays in the list.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.dispatchclient.util.DevSettings;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.AboutActivity;
import com.bit.pmcrg.dispatchclient.ui.ChangePasswordActivity;
import com.bit.pmcrg.dispatchclient.ui.ContactSelectActivity;
import com.bit.pmcrg.dispatchclient.ui.FileChooserActivity;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.bit.pmcrg.dispatchclient.ui.SettingActivity;
import com.bit.pmcrg.dispatchclient.ui.a.GroupAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Harness harness;
    /** Screens the app started that no step has waited for yet. */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    /**
     * Logs in, then builds the main screen from the intent the login started.
     */
    private MainActivity mainScreen() {
        harness.login("1001", "alice", "alice1");
        return Robolectric.buildActivity(MainActivity.class, awaitStart(MainActivity.class)).setup().get();
    }

    /** The settings screen showing one page, as its header opens it. */
    private static PreferenceFragment page(Class<? extends PreferenceFragment> fragment) {
        // EXTRA_SHOW_FRAGMENT opens the page directly and EXTRA_NO_HEADERS hides the header list,
        // so exactly one fragment is expected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Waits until that fragment has been added and has a view, then checks it is the page
        // asked for.
        Harness.await("page shown", () -> settings.getFragmentManager().getFragments().size() == 1
                && settings.getFragmentManager().getFragments().get(0).getView() != null);
        Fragment shown = settings.getFragmentManager().getFragments().get(0);
        assertEquals(fragment, shown.getClass());
        return (PreferenceFragment) shown;
    }

    /** Taps the preference's row on its page. */
    private static void tap(PreferenceFragment page, String key) {
        ListView list = page.getView().findViewById(android.R.id.list);
        // The page's list is bound asynchronously, so this waits until it has rows.
        Harness.await("rows bound", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Rows such as category headers may not be preferences with that key, so only a
            // Preference whose key matches is clicked.
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                return;
            }
        }
        // Fails with the key when no row has it.
        throw new AssertionError("no preference " + key);
    }

    /** Waits for the app to start the given screen. */
    private Intent awaitStart(Class<? extends Activity> screen) {
        // Matches on the component's class name; intents without a component, such as an
        // ACTION_VIEW, never match.
        return awaitStart(screen.getSimpleName(), next -> next.getComponent() != null
                && next.getComponent().getClassName().equals(screen.getName()));
    }

    private Intent awaitStart(String what, Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        Harness.await(what, () -> {
            Intent next;
            // Every intent started since the last poll is moved into started before searching.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(next);
            }
            for (Intent intent : started) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    // Only the matched intent is removed; the others stay for a later wait. For
                    // example, the tools test waits for About before Settings whatever order they
                    // started in.
                    started.remove(intent);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View groupView(MainActivity main, int gssi) {
        ListView list = main.findViewById(R.id.lv_group);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the row by group ssi through GroupAdapter and builds a fresh view of it, so
            // the icon's current visibility can be read.
            if (((GroupAdapter) list.getAdapter()).getGroup(i).ssi == gssi) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no group " + gssi);
    }

    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an alert or no longer shows, so a wait can check that
        // a dialog has closed.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int headers() {
        // Builds a new settings screen with no extras and counts the headers it lists.
        return Robolectric.buildActivity(SettingActivity.class).setup().get().getListAdapter().getCount();
    }

    @Test
    public void everyPageOpensAndTheDeveloperPageOnlyInDeveloperMode() {
        mainScreen();
        // Four headers outside developer mode; after switching it on there are five, and the
        // developer page opens.
        assertEquals(4, headers());
        page(SettingActivity.PrefSelfFragment.class);
        page(SettingActivity.PrefCommunicateFragment.class);
        page(SettingActivity.PrefMapFragment.class);
        page(SettingActivity.PrefApplicationFragment.class);

        DevSettings.getInstance().setDevMode(true);
        assertEquals(5, headers());
        page(SettingActivity.PrefDevFragment.class);
    }

    @Test
    public void newPasswordIsAcceptedByTheNextLoginAndTheOldOneRefused() {
        // the device is set up to offer the password change, read as the application starts
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingParams-1", 0).edit()
                .putBoolean("showChangePsw", true).commit();
        SettingParams.getInstance().setContext(RuntimeEnvironment.getApplication());
        mainScreen();
        PreferenceFragment self = page(SettingActivity.PrefSelfFragment.class);
        tap(self, "password");
        // The password row starts the change screen for result; the screen is built from that
        // intent and filled in.
        Intent next = shadowOf(self.getActivity()).getNextStartedActivityForResult().intent;
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        Harness.type(change, R.id.edit_old_password, "alice1");
        Harness.type(change, R.id.edit_new_password, "alice7");
        Harness.type(change, R.id.edit_confirm_password, "alice7");
        // Saving must send the user back to the login screen.
        change.findViewById(R.id.btn_topbar_save).performClick();
        awaitStart(LoginActivity.class);

        // The old password must now be refused with a toast; the new one must reach the main
        // screen.
        harness.login("1001", "alice", "alice1");
        Harness.await("old password refused", () -> latestToast() != null && latestToast().contains("登录失败"));
        harness.login("1001", "alice", "alice7");
        awaitStart(MainActivity.class);
    }

    @Test
    public void nicknameChangeShowsInTheContactsTab() {
        MainActivity main = mainScreen();
        PreferenceFragment self = page(SettingActivity.PrefSelfFragment.class);
        tap(self, "nickname");
        // The nickname row shows an alert whose text field has the android.R.id.edit id.
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("小明");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The new name must show both in the contacts tab header and as the row's summary.
        Harness.await("contacts header", () -> "小明".equals(
                ((TextView) main.findViewById(R.id.user_name)).getText().toString()));
        Harness.await("page summary", () -> "小明".equals(String.valueOf(self.findPreference("nickname").getSummary())));
    }

    @Test
    public void groupScanSwitchedOnItsPageShowsEveryGroupsSound() {
        MainActivity main = mainScreen();
        Harness.await("first group selected", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);
        // With group scan off, the sound icon of group 9002, which is not selected, is hidden.
        assertEquals(View.GONE, groupView(main, 9002).findViewById(R.id.iv_group_sound).getVisibility());

        tap(page(SettingActivity.PrefCommunicateFragment.class), "group_scan");
        // After the tap the icon shows at once, with no wait.
        assertEquals(View.VISIBLE, groupView(main, 9002).findViewById(R.id.iv_group_sound).getVisibility());
    }

    @Test
    public void updateCheckOffersANewerVersionAndInstallsItsApk() throws Exception {
        mainScreen();
        // an offer whose package can't be fetched says so and closes its progress
        harness.server.publishApk(2, "<b>2.0</b>", null);
        tap(page(SettingActivity.PrefApplicationFragment.class), "check_update");
        Harness.await("offer", () -> latestAlert() != null);
        // Accepts the offer; with no package the download fails with a toast and the progress
        // alert closes.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.await("failure", () -> "下载失败".equals(latestToast()));
        Harness.await("progress closed", () -> latestAlert() == null);

        byte[] apk = "a newer client".getBytes("UTF-8");
        // The same version is published again, now with a package; accepting must hand the
        // downloaded file to an installer.
        harness.server.publishApk(2, "<b>2.0</b>", apk);
        tap(page(SettingActivity.PrefApplicationFragment.class), "check_update");
        Harness.await("offer", () -> latestAlert() != null);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = awaitStart("install", next -> Intent.ACTION_VIEW.equals(next.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the install intent holds the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void updateCheckAgainstTheSameVersionSaysUpToDate() {
        mainScreen();
        // With nothing published, the check must report the current version in a toast and show no
        // offer.
        tap(page(SettingActivity.PrefApplicationFragment.class), "check_update");
        Harness.await("up to date", () -> "已经是最新版本".equals(latestToast()));
        assertEquals(null, latestAlert());
    }

    @Test
    public void aboutShowsTheTerminal() {
        mainScreen();
        tap(page(SettingActivity.PrefApplicationFragment.class), "about");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, awaitStart(AboutActivity.class)).setup().get();
        // The about screen shows the logged-in terminal's number.
        assertEquals("1001", ((TextView) about.findViewById(R.id.txt_about_ssi)).getText().toString());
    }

    @Test
    public void toolsPanelOpensSettingsAndAbout() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.rb_tab_others).performClick();
        GridView tools = main.findViewById(R.id.gv_others);
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            View cell = tools.getAdapter().getView(i, null, tools);
            String label = ((TextView) cell.findViewById(R.id.txt_others_iconName)).getText().toString();
            // Clicks both cells whose label matches; the About and Settings screens they start are
            // awaited below.
            if (label.equals("设置") || label.equals("关于")) {
                tools.performItemClick(cell, i, tools.getAdapter().getItemId(i));
            }
        }
        awaitStart(AboutActivity.class);
        awaitStart(SettingActivity.class);
    }

    @Test
    public void capturedPttKeyWorksOnTheMainScreenAndCannotBeTheEmergencyKeyToo() {
        MainActivity main = mainScreen();
        KeyEvent f1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        // Before capture, F1 is not handled by the main screen.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_F1, f1));

        PreferenceFragment communicate = page(SettingActivity.PrefCommunicateFragment.class);
        tap(communicate, "ptt_enable");
        // The ptt_key row shows an alert that records the next key sent to it, then closes.
        tap(communicate, "ptt_key");
        latestAlert().dispatchKeyEvent(f1);
        Harness.await("captured", () -> latestAlert() == null);
        // Once captured, the main screen handles F1; releasing it keeps PTT from staying pressed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_F1, f1));
        main.onKeyUp(KeyEvent.KEYCODE_F1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1));

        // The emergency key before the attempt; capturing the PTT key as the emergency key must be
        // refused with a toast and leave it unchanged.
        int emergencyKey = SettingParams.getInstance().getEmergencyKey();
        tap(communicate, "emergency_key");
        latestAlert().dispatchKeyEvent(f1);
        Harness.await("refused", () -> "紧急呼叫键与ptt键冲突.请重新设置".equals(latestToast()));
        assertEquals(emergencyKey, (int) SettingParams.getInstance().getEmergencyKey());
    }

    @Test
    public void emergencyTargetChosenFromTheGroupsIsKept() {
        mainScreen();
        PreferenceFragment communicate = page(SettingActivity.PrefCommunicateFragment.class);
        // The row starts the contact selection screen for result; its result is handed back to the
        // settings activity.
        tap(communicate, "emergency_ssi");
        ShadowActivity.IntentForResult request = shadowOf(communicate.getActivity()).getNextStartedActivityForResult();
        ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, request.intent).setup().get();
        ListView groups = select.findViewById(R.id.ll_contact_select);
        // Waits for both groups, then clicks the row named Dispatch.
        Harness.await("groups listed", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View row = groups.getAdapter().getView(i, null, groups);
            if ("Dispatch".equals(((TextView) row.findViewById(R.id.tv_contact_select_name)).getText().toString())) {
                groups.performItemClick(row, i, i);
            }
        }
        ShadowActivity chosen = shadowOf(select);
        shadowOf(communicate.getActivity()).receiveResult(request.intent, chosen.getResultCode(), chosen.getResultIntent());

        // Dispatch is group 9002, and the stored type is 1 for this choice.
        assertEquals(9002, (int) SettingParams.getInstance().getEmergencySsi());
        assertEquals(1, (int) SettingParams.getInstance().getEmergencyType());
    }

    @Test
    public void downloadFolderChosenIsKept() throws Exception {
        mainScreen();
        File folder = new File(Environment.getExternalStorageDirectory(), "downloads");
        // The folder must exist to be listed by the chooser.
        folder.mkdirs();
        PreferenceFragment self = page(SettingActivity.PrefSelfFragment.class);
        tap(self, "choosefolder");
        ShadowActivity.IntentForResult request = shadowOf(self.getActivity()).getNextStartedActivityForResult();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request.intent).setup().get();
        ListView entries = chooser.getListView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            if ("downloads".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                entries.performItemClick(row, i, i);
                break;
            }
        }
        // Clicking the folder enters it, and the title shows the current directory.
        assertEquals("当前目录.downloads", chooser.getTitle().toString());
        // The choose button returns the current folder as the result.
        chooser.findViewById(R.id.choose).performClick();
        ShadowActivity chosen = shadowOf(chooser);
        shadowOf(self.getActivity()).receiveResult(request.intent, chosen.getResultCode(), chosen.getResultIntent());

        // The chosen path is kept in SettingParams and shown as the row's summary.
        assertEquals(folder.getAbsolutePath(), SettingParams.getInstance().getFolder());
        assertEquals(folder.getAbsolutePath(), String.valueOf(self.findPreference("choosefolder").getSummary()));
    }

    @Test
    public void emergencySmsFromTheToolsPanelIsWipedByClearingTheHistory() {
        MainActivity main = mainScreen();
        // The alarm is sent to the selected group, so the test waits for 9001 to be selected
        // first.
        Harness.await("first group selected", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);
        main.findViewById(R.id.rb_tab_others).performClick();
        GridView tools = main.findViewById(R.id.gv_others);
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            View cell = tools.getAdapter().getView(i, null, tools);
            if ("紧急告警".equals(((TextView) cell.findViewById(R.id.txt_others_iconName)).getText().toString())) {
                tools.performItemClick(cell, i, tools.getAdapter().getItemId(i));
            }
        }
        // Sending it leaves a session for group 9001.
        assertNotNull(SessionService.resetParams().getSession(9001));

        tap(page(SettingActivity.PrefSelfFragment.class), "delete");
        // Confirms the clearing dialog; the session must then be gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertNull(SessionService.resetParams().getSession(9001));
    }
}
