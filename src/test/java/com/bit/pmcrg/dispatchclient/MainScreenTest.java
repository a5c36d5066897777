/*
 * Tests of the main screen against the harness server: group selection, contact presence, search,
 * unread badges and server-side group changes. Helpers read state through freshly built adapter
 * rows. Contacts are compared as the name plus the hex text colour, so presence is checked by the
 * colour a row is drawn in. Most checks await a condition because server answers arrive
 * asynchronously. Each test gets a new Harness, stopped afterwards.
 */
package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.bit.pmcrg.dispatchclient.ui.a.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
    }

    private static int currentGroup() {
        // Reads -1 once the server has taken the current group away, as the last test expects.
        return GroupManager.getInstance().getCurrentGroup().ssi;
    }

    private static int groupRow(MainActivity main, int gssi) {
        // Linear search of the adapter by group ssi; -1 when no row has it.
        GroupAdapter adapter = (GroupAdapter) ((ListView) main.findViewById(R.id.lv_group)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getGroup(i).ssi == gssi) {
                return i;
            }
        }
        return -1;
    }

    private static View groupView(MainActivity main, int gssi) {
        ListView list = main.findViewById(R.id.lv_group);
        // Inflates a new row with no convertView, so the texts read reflect the adapter's current
        // state.
        return list.getAdapter().getView(groupRow(main, gssi), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The contact rows as shown: name, then the colour it is drawn in. */
    private static List<String> contacts(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_individ);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.txt_individ_individName);
            // getCurrentTextColor gives an ARGB int, written in hex so it can match shown().
            rows.add(name.getText() + " " + Integer.toHexString(name.getCurrentTextColor()));
        }
        return rows;
    }

    private static String shown(MainActivity main, String name, int color) {
        // Formats a colour resource the same way as contacts(), so the two strings compare equal.
        return name + " " + Integer.toHexString(main.getResources().getColor(color));
    }

    @Test
    public void tappingAnotherGroupMakesItCurrentOnTheServersAnswer() {
        MainActivity main = harness.mainScreen();
        ListView groups = main.findViewById(R.id.lv_group);
        int row = groupRow(main, 9002);
        // Uses the row index as both position and id.
        groups.performItemClick(groups.getAdapter().getView(row, null, groups), row, row);

        // The current group is only checked by waiting, so the test passes once the server's
        // answer has updated it.
        Harness.await("server selected 9002", () -> currentGroup() == 9002);
        Harness.await("contacts header shows it", () -> "Dispatch".equals(
                ((TextView) main.findViewById(R.id.group_name)).getText().toString()));
        // After the switch the 9002 row shows one member online.
        Harness.await("group count", () -> "1".equals(text(groupView(main, 9002), R.id.txt_group_online_number)));
    }

    @Test
    public void groupSelectedBeforeALinkDropIsAskedForAgainAfterIt() {
        MainActivity main = harness.mainScreen();
        ListView groups = main.findViewById(R.id.lv_group);
        int row = groupRow(main, 9002);
        groups.performItemClick(groups.getAdapter().getView(row, null, groups), row, row);
        Harness.await("9002 selected", () -> currentGroup() == 9002);

        List<Integer> selected = new ArrayList<>();
        // Collects arg1 of every message dispatched for event 57345 on the main looper.
        Handler observer = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                selected.add(msg.arg1);
            }
        };
        EventDispatcher.getInstance().addObserver(observer, 57345);
        harness.server.dropLink(1001);
        // The drop forces a new login, after which the app must ask for 9002 again, so the first
        // collected value is checked.
        Harness.await("selected after the new login", () -> !selected.isEmpty());
        // Removed before the assert so the observer never outlives the test.
        EventDispatcher.getInstance().removeObserver(observer);
        assertEquals(9002, (int) selected.get(0));
    }

    @Test
    public void mutedGroupStaysMuted() {
        MainActivity main = harness.mainScreen();
        groupView(main, 9001).findViewById(R.id.ll_group_sound).performClick();

        // A second MainActivity built from scratch must read the muted state back, not keep it
        // only in the first instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView sound = groupView(again, 9001).findViewById(R.id.iv_group_sound);
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotatedMainScreenKeepsOneSetOfTabsAndTheShownOne() {
        harness.mainScreen();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.rb_tab_history).performClick();
        screen.recreate();

        ViewGroup content = screen.get().findViewById(R.id.fl_main_content);
        // After recreate the content still holds five children, so the tabs were not added a
        // second time.
        assertEquals(5, content.getChildCount());
        screen.get().findViewById(R.id.rb_tab_individ).performClick();
        // Idles the main looper so the tab switch has run before visibility is counted.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void contactsFollowAnotherTerminalLoggingInSelectingAndLoggingOut() throws Exception {
        MainActivity main = harness.mainScreen();
        Harness.await("bob offline", () -> contacts(main).contains(shown(main, "bob", R.color.color_individ_offline_text)));

        // A peer logging in as 1002 turns the row to the different-group colour, selecting 9001
        // turns it to the same-group colour and raises 9001's count to 2, and logging out reverts
        // both.
        PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0);
        Harness.await("bob online", () -> contacts(main).contains(
                shown(main, "bob", R.color.color_individ_different_group_online_text)));
        bob.select(9001);
        Harness.await("bob in alice's group", () -> contacts(main).contains(
                shown(main, "bob", R.color.color_individ_same_group_online_text)));
        Harness.await("group count", () -> "2".equals(text(groupView(main, 9001), R.id.txt_group_online_number)));
        bob.logout();
        Harness.await("bob offline again", () -> contacts(main).contains(
                shown(main, "bob", R.color.color_individ_offline_text)));
        Harness.await("group count", () -> "1".equals(text(groupView(main, 9001), R.id.txt_group_online_number)));
    }

    @Test
    public void searchFindsContactsByPinyinRunsAndSsi() {
        MainActivity main = harness.mainScreen();
        SearchView search = main.findViewById(R.id.sv_contact_search);
        ListView list = main.findViewById(R.id.lv_individ);

        // A query that runs on too far matches no one, a numeric query matches the contact's ssi,
        // and an empty one restores all three contacts.
        search.setQuery("zhangs", false);
        Harness.await("one match", () -> list.getAdapter().getCount() == 1);
        assertEquals("张三", text(list.getAdapter().getView(0, null, list), R.id.txt_individ_individName));

        search.setQuery("zhangsi", false);
        Harness.await("a broken run matches nobody", () -> list.getAdapter().getCount() == 0);

        search.setQuery("1004", false);
        Harness.await("ssi match", () -> list.getAdapter().getCount() == 1);
        assertEquals("李四", text(list.getAdapter().getView(0, null, list), R.id.txt_individ_individName));

        search.setQuery("", false);
        Harness.await("all back", () -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void contactArrivingWithAReloginAfterASearchIsFoundByTheNextSearch() throws Exception {
        // With 9002 taken away before the screen opens, its member is absent and the first search
        // finds nothing.
        harness.server.deassign(1001, 9002);
        MainActivity main = harness.mainScreen();
        SearchView search = main.findViewById(R.id.sv_contact_search);
        ListView list = main.findViewById(R.id.lv_individ);
        search.setQuery("lis", false);
        Harness.await("no match yet", () -> list.getAdapter().getCount() == 0);
        // Cleared before the relogin, so the count of 3 after it is the full unfiltered list.
        search.setQuery("", false);

        // Giving 9002 back and dropping the link means the missing contact can only arrive through
        // the new login.
        harness.server.assign(1001, 9002, false);
        harness.server.dropLink(1001);
        Harness.await("dave listed after the new login", () -> list.getAdapter().getCount() == 3);
        search.setQuery("lis", false);
        Harness.await("found", () -> list.getAdapter().getCount() == 1);
        assertEquals("李四", text(list.getAdapter().getView(0, null, list), R.id.txt_individ_individName));
    }

    @Test
    public void searchAfterALinkDropShowsCurrentPresence() throws Exception {
        MainActivity main = harness.mainScreen();
        Harness.await("bob offline", () -> contacts(main).contains(shown(main, "bob", R.color.color_individ_offline_text)));
        harness.server.dropLink(1001);
        Harness.await("drop noticed", () -> !LoginManager.getInstance().isOnline());
        // The peer logs in while the app is offline, so its presence can only come from the
        // relogin.
        PeerTerminal bob = new PeerTerminal(harness.server, 1002, "bob", "bob2", 0);
        Harness.await("online again", () -> LoginManager.getInstance().isOnline());
        String online = shown(main, "bob", R.color.color_individ_different_group_online_text);
        Harness.await("bob online", () -> contacts(main).contains(online));

        ((SearchView) main.findViewById(R.id.sv_contact_search)).setQuery("bob", false);
        Harness.await("found", () -> contacts(main).size() == 1);
        // The filtered row must carry the online colour, not the offline one shown before the
        // drop.
        assertEquals(online, contacts(main).get(0));
        bob.logout();
    }

    @Test
    public void readGroupChatLosesItsBadge() throws Exception {
        MainActivity main = harness.mainScreen();
        // Closed by try-with-resources once the two texts have raised the badge to 2.
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            bob.sendText(9001, true, "one", 1);
            bob.sendText(9001, true, "two", 2);
            Harness.await("badge", () -> "2".equals(text(groupView(main, 9001), R.id.bv_group_unread)));
        }
        ListView groups = main.findViewById(R.id.lv_group);
        int row = groupRow(main, 9001);
        groups.performItemClick(groupView(main, 9001), row, row);
        // Opens the chat the group tap started and leaves it at once; reading it is what clears
        // the badge.
        Robolectric.buildActivity(ChatActivity.class, Harness.started(main)).setup().get().onBackPressed();
        Harness.await("badge gone", () -> groupView(main, 9001).findViewById(R.id.bv_group_unread).getVisibility() == View.GONE);
    }

    @Test
    public void serverTakesTheCurrentGroupAwayAndGivesItBack() throws Exception {
        MainActivity main = harness.mainScreen();
        // Taking the current group away removes its row and leaves no current group; assign with
        // true brings back both the row and the selection.
        harness.server.deassign(1001, 9001);
        Harness.await("row gone", () -> groupRow(main, 9001) == -1);
        Harness.await("no current group", () -> currentGroup() == -1);

        harness.server.assign(1001, 9001, true);
        Harness.await("row back", () -> groupRow(main, 9001) != -1);
        Harness.await("selected again", () -> currentGroup() == 9001);
    }
}
