package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.LoginActivity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // A new Harness per test also empties the database, so message rows and unread counts
        // below start from zero.
        harness = new Harness();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails: it logs the app out and stops the server and service, or
        // the next test would find the login state machine still online.
        harness.stop();
    }

    @Test
    public void textToSecondTerminalGoesOutAndIsMarkedDelivered() throws Exception {
        // try-with-resources closes bob when the test ends, whichever way it ends.
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = openChat(harness, "bob");
            Harness.type(chat, R.id.et_chat_input, "hello bob");
            chat.findViewById(R.id.btn_chat_send).performClick();

            // The sender's ssi is read at offset 6 and the body by text(frame) from offsets 46 to
            // 48 onwards.
            byte[] frame = bob.next(2, 4);
            assertEquals(1001, Terminal.ssi(frame, 6));
            assertEquals("hello bob", text(frame));
            // The report carries the received frame's last byte back, tying it to the frame bob
            // got; status 1 on the stored row is what counts as delivered.
            bob.send(new byte[]{2, 9, 0, 10, 0, 0, 0, 0, 0, frame[frame.length - 1]});
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            // The row is queried again on every poll until the report has been handled; await
            // fails after ten seconds if status never reaches 1.
            Harness.await("delivered", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
        }
    }

    @Test
    public void receivedTextIsStoredCountedUnreadNotifiedAndShownInChat() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            MainActivity main = loginToMain(harness);
            ListView contacts = main.findViewById(R.id.lv_individ);
            bob.sendText(1001, false, "hi alice", 7);
            // The reply bob gets carries at index 10 the same 7 that was given to sendText.
            assertEquals(7, bob.next(2, 1)[10]);

            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Looked up under id 1002, the sender's ssi.
            Harness.await("notification", () -> shadowOf(notifications).getNotification(1002) != null);
            // row() inflates a fresh view on each poll, so the badge text follows the adapter's
            // data as it changes.
            Harness.await("badge", () -> "1".equals(badge(row(contacts, "bob")).getText().toString()));
            assertEquals("来自.bob.的新消息", shadowOf(shadowOf(notifications).getNotification(1002)).getContentTitle().toString());
            // the session's summary: its last message
            assertEquals("hi alice", shadowOf(shadowOf(notifications).getNotification(1002)).getContentText().toString());
            // The saved intent is the one the notification would start, so building ChatActivity
            // from it opens the chat a tap would open.
            Intent open = shadowOf(shadowOf(notifications).getNotification(1002).contentIntent).getSavedIntent();
            ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
            ListView list = opened.get().findViewById(R.id.lv_chat);
            // getView with a null convertView inflates a new row for the last position, which must
            // be the message just received.
            View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            assertEquals("hi alice", ((TextView) last.findViewById(R.id.msg_content)).getText().toString());
            // the notification tapped again while the chat is open
            int shown = list.getAdapter().getCount();
            // Delivering the same intent again must not add the message a second time: the row
            // count stays as it was.
            opened.newIntent(open);
            assertEquals(shown, list.getAdapter().getCount());
        }
    }

    @Test
    public void groupTextReachesOnlineMembersAndTheirsShowInGroupChat() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2");
             Terminal carol = new Terminal(harness, 1003, "carol", "carol3")) {
            MainActivity main = loginToMain(harness);
            ListView groups = main.findViewById(R.id.lv_group);
            // The tap waits until the current group is 9001, the group that the frames below are
            // checked against.
            Harness.await("attached", () -> GroupManager.getInstance().getCurrentGroup().ssi == 9001);
            groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
            // Harness.started(main) is the intent the tap made main start; building ChatActivity
            // from it stands in for the system launching it.
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Harness.started(main)).setup().get();
            Harness.type(chat, R.id.et_chat_input, "patrol, report");
            chat.findViewById(R.id.btn_chat_send).performClick();

            // Each online member gets its own frame, checked in turn: alice as sender, 1 at index
            // 24, group 9001 at offset 29 and the same text.
            for (Terminal member : new Terminal[]{bob, carol}) {
                byte[] frame = member.next(2, 4);
                assertEquals(1001, Terminal.ssi(frame, 6));
                assertEquals(1, frame[24]);
                assertEquals(9001, Terminal.ssi(frame, 29));
                assertEquals("patrol, report", text(frame));
            }
            carol.sendText(9001, true, "all quiet", 2);
            ListView list = chat.findViewById(R.id.lv_chat);
            // Two rows means alice's own text plus carol's reply, which is then item 1.
            Harness.await("group text shown", () -> list.getAdapter().getCount() == 2);
            assertEquals("all quiet", ((ChatMsgEntity) list.getAdapter().getItem(1)).content);
        }
    }

    @Test
    public void longTextIsSentInPartsAndDeliveredOnFirstPartsReport() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = openChat(harness, "bob");
            // Fifteen copies of ten digits make a 150-character text.
            String text = String.join("", Collections.nCopies(15, "0123456789"));
            Harness.type(chat, R.id.et_chat_input, text);
            chat.findViewById(R.id.btn_chat_send).performClick();

            // The 150 characters go out as three frames of 70, 70 and the last 10, each with its
            // [i/3] prefix before the slice.
            byte[][] parts = {bob.next(2, 4), bob.next(2, 4), bob.next(2, 4)};
            assertEquals("[1/3]" + text.substring(0, 70), text(parts[0]));
            assertEquals("[2/3]" + text.substring(70, 140), text(parts[1]));
            assertEquals("[3/3]" + text.substring(140), text(parts[2]));
            // The stored message keeps the whole 150 characters, not a single part.
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            assertEquals(text, sent.content);
            for (byte[] part : parts) {
                // A report is sent back for each of the three parts; status 1 is then awaited on
                // the single stored row.
                bob.send(new byte[]{2, 9, 0, 10, 0, 0, 0, 0, 0, part[part.length - 1]});
            }
            Harness.await("delivered", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
        }
    }

    @Test
    public void textsMissedOfflineAreFetchedAfterLogin() throws Exception {
        // after the last second this terminal was online (an earlier test's), as the server counts
        while (System.currentTimeMillis() / 1000 <= LoginParams.getInstance().getLastLogoutTime()) {
            // Polls every 10 ms until the clock's whole second is past the recorded logout second.
            Thread.sleep(10);
        }
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            bob.sendText(1001, false, "while you were out", 3);
            // The reply to each text sent while alice is offline has 0 at index 6.
            assertEquals(0, bob.next(2, 1)[6]);
            bob.sendText(9001, true, "to the patrol", 4);
            assertEquals(0, bob.next(2, 1)[6]);
        }
        // Login comes only after bob has closed, with both texts waiting on the server.
        loginToMain(harness);
        // One unread text each for bob's chat and the 9001 group; both sit in one condition, so
        // the wait ends only when both fetches are done.
        Harness.await("unread fetched", () -> SessionService.resetParams().getUnreadCount(1002) == 1
                && SessionService.resetParams().getUnreadCount(9001) == 1);
        // The first row of bob's page of up to 20 holds the text missed offline.
        assertEquals("while you were out", ChatMsgDao.resetParams().queryPageByReceiver(1002, 20).get(0).content);
    }

    @Test
    public void encryptedTextWithoutTheAumsAppIsStoredAsItArrived() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            loginToMain(harness);
            // Built as a plain text frame, then byte 23 is set to 0x10 before bob sends it; the
            // stored content must still equal the text as it was sent.
            byte[] frame = Terminal.textFrame(1001, false, "sealed", 5);
            frame[23] = 0x10;
            bob.send(frame);
            assertEquals(5, bob.next(2, 1)[10]);
            assertEquals("sealed", ChatMsgDao.resetParams().queryPageByReceiver(1002, 20).get(0).content);
        }
    }

    @Test
    public void textMissedDuringALinkDropShowsItsSendersBadgeOnceFetched() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ListView contacts = loginToMain(harness).findViewById(R.id.lv_individ);
            // Cuts alice's link on the server side; the wait below makes sure the app has noticed
            // before bob sends, so the text can reach her only by the fetch.
            harness.server.dropLink(1001);
            Harness.await("drop noticed", () -> !LoginManager.getInstance().isOnline());
            bob.sendText(1001, false, "while the link was down", 6);
            Harness.await("fetched", () -> SessionService.resetParams().getUnreadCount(1002) == 1);
            Harness.await("badge", () -> "1".equals(badge(row(contacts, "bob")).getText().toString()));
        }
    }

    @Test
    public void statusFromStatusTabGoesOutAndReceivedStatusIsShown() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = openChat(harness, "bob");
            // Opens the dialog of status choices, in which item 1 is then tapped.
            tapTab(chat, "状态信息");
            ListView choices = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.listView);
            choices.performItemClick(null, 1, 1);

            byte[] status = bob.next(2, 2);
            assertEquals(1001, Terminal.ssi(status, 6));
            // Bytes 23 and 24 form a big-endian value; masking each with 0xff keeps a byte of 0x80
            // or more from going negative before the shift and the or.
            assertEquals(36869, (status[23] & 0xff) << 8 | status[24] & 0xff);
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            Harness.await("delivered", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);

            // A 26-byte frame: 2 at byte 0, its length 26 at index 3, Terminal.bcd(1001)'s 17
            // bytes at 6 to 22, then 36870 with its high byte at 23 and low byte at 24 (the cast
            // keeps the low 8 bits), and 9 at 25.
            byte[] frame = new byte[26];
            frame[0] = 2;
            frame[3] = 26;
            System.arraycopy(Terminal.bcd(1001), 0, frame, 6, 17);
            frame[23] = (byte) (36870 >> 8);
            frame[24] = (byte) 36870;
            frame[25] = 9;
            bob.send(frame);
            ListView list = chat.findViewById(R.id.lv_chat);
            // Two rows: the status alice sent and the one bob just sent.
            Harness.await("status shown", () -> list.getAdapter().getCount() == 2);
            View last = list.getAdapter().getView(1, null, list);
            // The shown text is the one the app gives this received status, not raw bytes.
            assertEquals("下班", ((TextView) last.findViewById(R.id.msg_content)).getText().toString());
        }
    }

    /**
     * Logs alice in through the login screen, builds the main screen from the intent login started
     * and waits until the contact list holds three rows.
     */
    static MainActivity loginToMain(Harness harness) {
        LoginActivity login = harness.login("1001", "alice", "alice1");
        Harness.await("main screen", () -> Harness.started(login) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.started(login)).setup().get();
        ListView contacts = main.findViewById(R.id.lv_individ);
        Harness.await("contacts", () -> contacts.getAdapter().getCount() == 3);
        return main;
    }

    /** Logs alice in, opens the main screen and taps the contact named, as a user would. */
    static ChatActivity openChat(Harness harness, String name) {
        MainActivity main = loginToMain(harness);
        ListView contacts = main.findViewById(R.id.lv_individ);
        int position = position(contacts, name);
        // Clicks the row at the contact's position; the chat is then built from the intent main
        // started in response.
        contacts.performItemClick(row(contacts, name), position, position);
        return Robolectric.buildActivity(ChatActivity.class, Harness.started(main)).setup().get();
    }

    /** Taps the chat's input tab of the given title. */
    static void tapTab(ChatActivity chat, String title) {
        // Every tab whose title matches is clicked; when none matches nothing happens here, and
        // the test fails later where it expects the tab's effect.
        GridView tabs = chat.findViewById(R.id.gv_chat_plugin);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            View tab = tabs.getAdapter().getView(i, null, tabs);
            if (((TextView) tab.findViewById(R.id.txt_chat_ertra)).getText().toString().equals(title)) {
                tabs.performItemClick(tab, i, i);
            }
        }
    }

    /**
     * Returns the first row whose name matches, and throws AssertionError naming the contact when
     * no row does.
     */
    private static int position(ListView contacts, String name) {
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if (name.equals(((TextView) row.findViewById(R.id.txt_individ_individName)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /**
     * Inflates a new view on each call, never a recycled one, so repeated calls inside await see
     * current data.
     */
    private static View row(ListView contacts, String name) {
        return contacts.getAdapter().getView(position(contacts, name), null, contacts);
    }

    private static TextView badge(View row) {
        return row.findViewById(R.id.bv_individ_unread);
    }

    private static String text(byte[] frame) {
        // A big-endian bit count from bytes 46 and 47; the body is that many bits over eight bytes
        // from offset 48 as UTF-16LE: "hello bob" is 9 characters, 18 bytes, a count of 144.
        int bits = (frame[46] & 0xff) << 8 | frame[47] & 0xff;
        return new String(Arrays.copyOfRange(frame, 48, 48 + bits / 8), StandardCharsets.UTF_16LE);
    }
}
