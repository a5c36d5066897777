package com.bit.pmcrg.dispatchclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.AudioRecorder;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.dispatchclient.util.AppUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.class)
public class AttachmentTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        harness = new Harness();
        ChatTest.freshStart();
        Downloads.clear();
    }

    @After
    public void tearDown() throws Exception {
        harness.stop();
        ChatTest.freshStart();
    }

    @Test
    public void imageFromGalleryReachesServerAndMessageHoldsItsId() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            File picture = File.createTempFile("picture", ".png");
            ImageIO.write(new BufferedImage(220, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
            Gallery.picked = picture;

            ChatTest.tapTab(chat, "发送图片");
            ListView choices = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.listView);
            choices.performItemClick(null, 0, 0);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

            JsonNode notice = bob.nextNotice("receiveImage");
            assertEquals(1001, notice.get("data").get("sender").asInt());
            BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(notice.get("data").get("thumbnail").binaryValue()));
            assertEquals(110, thumbnail.getWidth());
            String id = notice.get("data").get("id").asText();
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            Harness.await("uploaded", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
            assertEquals(id, ChatMsgDao.resetParams().queryById(sent._id).content.split(",")[0]);
            assertArrayEquals(Files.readAllBytes(picture.toPath()), bob.download(harness.server.getWebPort(), "file/image/" + id));
        }
    }

    @Test
    public void pushedFileNoticeGivesFileMessageThatDownloadsAndOpens() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            byte[] bytes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
            String id = bob.upload(harness.server.getWebPort(), "file", 1001, "notes.txt", bytes);

            ListView list = chat.findViewById(R.id.lv_chat);
            Harness.await("file message", () -> list.getAdapter().getCount() == 1);
            ChatMsgEntity received = (ChatMsgEntity) list.getAdapter().getItem(0);
            assertEquals(5, (int) received.type);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("notes.txt", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
            row.findViewById(R.id.ll_chat_content).performClick();

            Harness.await("downloaded", () -> serve() && ChatMsgDao.resetParams().queryById(received._id).content.endsWith("|1")
                    && !ChatMsgDao.resetParams().queryById(received._id).content.contains("||"));
            String[] content = ChatMsgDao.resetParams().queryById(received._id).content.split("\\|");
            assertEquals(id, content[0]);
            assertArrayEquals(bytes, Files.readAllBytes(new File(content[2]).toPath()));
            Harness.await("opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("text/plain", view.getType());
        }
    }

    @Test
    public void voiceMessageRoundTrip() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            chat.findViewById(R.id.btn_chat_voice).performClick();
            View record = chat.findViewById(R.id.btn_audiorecord);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            byte[] spoken = "#!AMR\nspoken words".getBytes(StandardCharsets.US_ASCII);
            Files.write(Paths.get(AudioRecorder.getInstance(null).getFilePath()), spoken);
            Harness.await("recording", () -> ShadowDialog.getLatestDialog() != null);
            Thread.sleep(800);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 1, 1, 0));

            JsonNode notice = bob.nextNotice("receiveWave");
            assertEquals(1002, notice.get("data").get("receiver").asInt());
            String id = notice.get("data").get("id").asText();
            assertArrayEquals(spoken, bob.download(harness.server.getWebPort(), "file/wave/" + id));
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            Harness.await("sent", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
            assertEquals(AppUtils.getVoiceMessageDir() + "/" + id + "|3.0", ChatMsgDao.resetParams().queryById(sent._id).content);

            byte[] reply = "#!AMR\nanswer".getBytes(StandardCharsets.US_ASCII);
            bob.upload(harness.server.getWebPort(), "wave", 1001, "answer.amr", reply);
            ListView list = chat.findViewById(R.id.lv_chat);
            Harness.await("voice message", () -> serve() && list.getAdapter().getCount() == 2);
            ChatMsgEntity received = (ChatMsgEntity) list.getAdapter().getItem(1);
            assertEquals(6, (int) received.type);
            String path = received.content.split("\\|")[0];
            assertArrayEquals(reply, Files.readAllBytes(Paths.get(path)));
            list.getAdapter().getView(1, null, list).findViewById(R.id.ll_chat_content).performClick();
            ShadowMediaPlayer playing = players.get(players.size() - 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
            assertEquals(DataSource.toDataSource(path), playing.getDataSource());
        }
    }

    /** Lets the download service serve what was asked for; for use in await conditions. */
    private static boolean serve() {
        try {
            Downloads.serve();
            return true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The gallery app's media store: any picked image is the one the test put there. */
    public static class Gallery extends ContentProvider {
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
