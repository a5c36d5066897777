/*
 * Drives the chat screen's attachment paths end to end under Robolectric: pictures, files, voice
 * clips and short videos, each sent to or received from a second terminal through the server that
 * Harness runs. Each test opens a chat with "bob" and acts on the UI. For outgoing attachments it
 * then checks the notice bob's terminal gets, the bytes the server serves back and the stored
 * message row. For incoming ones it waits for the chat list to grow, then opens the message.
 * Gallery answers media-store queries with the file the test puts in its static field. Downloads
 * is installed as a shadow and completes downloads only when serve() is called, so await
 * conditions call it on each poll.
 */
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
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.AudioRecorder;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.FileChooserActivity;
import com.bit.pmcrg.dispatchclient.ui.PhotoActivity;
import com.bit.pmcrg.dispatchclient.ui.PhotoWallActivity;
import com.bit.dispatchclient.util.AppUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Downloads is installed as a shadow for every test in this class, so the app's downloads only
 * complete when serve() runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Downloads.class)
public class AttachmentTest {
    /**
     * A new harness is built before each test and stopped after it.
     */
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // Code that checks the storage state finds it mounted; the file test writes report.txt
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        harness = new Harness();
        // Downloads is called statically, so its requests outlive a test; clearing them keeps one
        // test from serving another's downloads.
        Downloads.clear();
        // Registers Gallery under the media store's authority, so content URIs of MediaStore
        // resolve to it for the rest of the test.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when the test fails, so the harness is always stopped.
        harness.stop();
    }

    @Test
    public void imageFromGalleryReachesServerAndMessageHoldsItsId() throws Exception {
        // try-with-resources closes bob's terminal (1002) at the end of the test; the chat's own
        // user is 1001, as the sender checked below shows.
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            // A 220 by 100 picture, so the thumbnail width expected below (110) is half the
            // original's width.
            File picture = File.createTempFile("picture", ".png");
            ImageIO.write(new BufferedImage(220, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
            // Gallery.query returns this file's path for any URI, so the media-store URI in the
            // pick result resolves to it.
            Gallery.picked = picture;

            // The tab opens a dialog whose list offers the image sources; its first entry starts a
            // pick activity for result, which the shadow records instead of launching.
            ChatTest.tapTab(chat, "发送图片");
            ListView choices = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.listView);
            choices.performItemClick(null, 0, 0);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The row id "1" in the returned URI is not read by Gallery; the app only needs a
            // media-store image URI it can query for a path.
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

            JsonNode notice = bob.nextNotice("receiveImage");
            assertEquals(1001, notice.get("data").get("sender").asInt());
            // The notice carries the thumbnail as binary data, decoded here as an image to check
            // its size.
            BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(notice.get("data").get("thumbnail").binaryValue()));
            assertEquals(110, thumbnail.getWidth());
            String id = notice.get("data").get("id").asText();
            // The last message of the chat is the one just sent; its row is read again on each
            // poll until its status becomes 1.
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            Harness.await("uploaded", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
            // For a picture the stored content holds fields separated by commas, the first being
            // the server's id; files and voice use '|' instead.
            assertEquals(id, ChatMsgDao.resetParams().queryById(sent._id).content.split(",")[0]);
            // The server's copy at file/image/<id> must be byte for byte the original picture, not
            // its thumbnail.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), bob.download(harness.server.getWebPort(), "file/image/" + id));
        }
    }

    /**
     * Bob uploads a 300 by 200 picture addressed to 1001; the chat must show it, open it full size
     * in PhotoActivity and list it on the photo wall.
     */
    @Test
    public void receivedImageOpensZoomableAndThePhotoWallListsIt() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
            bob.upload(harness.server.getWebPort(), "image", 1001, "scene.png", png.toByteArray());

            ListView list = chat.findViewById(R.id.lv_chat);
            // The message arrives from the server in the background, so the adapter is polled
            // until it holds it.
            Harness.await("image message", () -> list.getAdapter().getCount() == 1);
            // Type 3 is the value this test expects for a received picture.
            assertEquals(3, (int) ((ChatMsgEntity) list.getAdapter().getItem(0)).type);
            // A fresh row view is built so its content area can be clicked; the click starts
            // PhotoActivity, which is then built from the recorded intent.
            list.getAdapter().getView(0, null, list).findViewById(R.id.ll_chat_content).performClick();
            PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            ImageView view = photo.findViewById(R.id.iv_photo);
            // The picture is shown asynchronously, so the drawable is polled until set.
            Harness.await("original shown", () -> view.getDrawable() != null);
            // Width 300 shows the full picture is shown rather than a thumbnail.
            assertEquals(300, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            // zoomable: the attacher scales the view through its matrix
            assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());

            // The action bar starts the photo wall, whose grid must hold the one picture received
            // in this chat.
            photo.findViewById(R.id.photo_action_bar).performClick();
            PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, shadowOf(photo).getNextStartedActivity()).setup().get();
            assertEquals(1, ((GridView) wall.findViewById(R.id.gridview)).getAdapter().getCount());
        }
    }

    /**
     * A file written to the root of external storage is picked through FileChooserActivity and
     * must reach bob with its name and bytes.
     */
    @Test
    public void fileChosenFromStorageReachesTheReceiver() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            byte[] bytes = "quarterly report".getBytes(StandardCharsets.UTF_8);
            Files.write(new File(Environment.getExternalStorageDirectory(), "report.txt").toPath(), bytes);

            // The tab starts the file chooser for result; the chooser is built from that intent,
            // driven, and its result handed back to the chat.
            ChatTest.tapTab(chat, "文件");
            ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
            FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request.intent).setup().get();
            // The storage root is entered first, then the file in it is picked.
            choose(chooser, "内部存储");
            choose(chooser, "report.txt");
            shadowOf(chat).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

            JsonNode notice = bob.nextNotice("receiveFile");
            assertEquals("report.txt", notice.get("data").get("realname").asText());
            String id = notice.get("data").get("id").asText();
            assertArrayEquals(bytes, bob.download(harness.server.getWebPort(), "file/file/" + id));
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            Harness.await("sent", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
            // Here the content's fields are separated by '|', the first again being the server's
            // id.
            assertEquals(id, ChatMsgDao.resetParams().queryById(sent._id).content.split("\\|")[0]);
        }
    }

    /** Taps the chooser's entry of that name. */
    private static void choose(FileChooserActivity chooser, String name) {
        // Each row is built fresh with getView so its name label can be read; the row's position
        // is passed as its id too.
        ListView entries = chooser.getListView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                entries.performItemClick(row, i, i);
                return;
            }
        }
        // Fails with the missing name if no row matches.
        throw new AssertionError("no entry " + name);
    }

    /**
     * Bob uploads a text file to 1001; tapping the received message must download it and open it
     * in a viewer as plain text.
     */
    @Test
    public void pushedFileNoticeGivesFileMessageThatDownloadsAndOpens() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            byte[] bytes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
            String id = bob.upload(harness.server.getWebPort(), "file", 1001, "notes.txt", bytes);

            ListView list = chat.findViewById(R.id.lv_chat);
            Harness.await("file message", () -> list.getAdapter().getCount() == 1);
            ChatMsgEntity received = (ChatMsgEntity) list.getAdapter().getItem(0);
            // Type 5 is the value this test expects for a received file.
            assertEquals(5, (int) received.type);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("notes.txt", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
            // The click asks for the download; it only completes in the serve() call of the await
            // conditions below.
            row.findViewById(R.id.ll_chat_content).performClick();

            // Waits until the content ends with the "|1" field and has no empty field between two
            // '|'; the local path read from field 2 below must be filled in by then.
            Harness.await("downloaded", () -> serve() && ChatMsgDao.resetParams().queryById(received._id).content.endsWith("|1")
                    && !ChatMsgDao.resetParams().queryById(received._id).content.contains("||"));
            String[] content = ChatMsgDao.resetParams().queryById(received._id).content.split("\\|");
            assertEquals(id, content[0]);
            // The downloaded copy at the stored local path holds the uploaded bytes.
            assertArrayEquals(bytes, Files.readAllBytes(new File(content[2]).toPath()));
            assertEquals("text/plain", awaitViewer().getType());
        }
    }

    /**
     * Records a voice clip and checks bob gets it, then plays a clip from bob, then receives one
     * that cannot be read.
     */
    @Test
    public void voiceMessageRoundTrip() throws Exception {
        // Every data source reports a 3000 ms length, which the stored content shows as 3.0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is created, so the last one can be checked after a
        // tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            // Switches the input bar to voice mode, which shows the hold-to-record button.
            chat.findViewById(R.id.btn_chat_voice).performClick();
            View record = chat.findViewById(R.id.btn_audiorecord);
            // Pressing the button starts recording to the path AudioRecorder reports.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            byte[] spoken = "#!AMR\nspoken words".getBytes(StandardCharsets.US_ASCII);
            // Known bytes are written to that path, so the upload's content can be compared below.
            Files.write(Paths.get(AudioRecorder.getInstance(null).getFilePath()), spoken);
            Harness.await("recording", () -> ShadowDialog.getLatestDialog() != null);
            // The button stays held 800 ms of real time; the events' own times span 0 to 900 ms.
            Thread.sleep(800);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 1, 1, 0));

            JsonNode notice = bob.nextNotice("receiveWave");
            assertEquals(1002, notice.get("data").get("receiver").asInt());
            String id = notice.get("data").get("id").asText();
            assertArrayEquals(spoken, bob.download(harness.server.getWebPort(), "file/wave/" + id));
            ChatMsgEntity sent = chat.getMessages().get(chat.getMessages().size() - 1);
            Harness.await("sent", () -> ChatMsgDao.resetParams().queryById(sent._id).status == 1);
            // The sent message's content is the local clip path, '|', and the length in seconds:
            // 3000 ms from the media info gives "3.0".
            assertEquals(AppUtils.getVoiceMessageDir() + "/" + id + "|3.0", ChatMsgDao.resetParams().queryById(sent._id).content);

            byte[] reply = "#!AMR\nanswer".getBytes(StandardCharsets.US_ASCII);
            bob.upload(harness.server.getWebPort(), "wave", 1001, "answer.amr", reply);
            ListView list = chat.findViewById(R.id.lv_chat);
            // Each poll serves downloads, since the received clip is fetched before its message is
            // listed.
            Harness.await("voice message", () -> serve() && list.getAdapter().getCount() == 2);
            ChatMsgEntity received = (ChatMsgEntity) list.getAdapter().getItem(1);
            // Type 6 is the value this test expects for a received voice clip.
            assertEquals(6, (int) received.type);
            // The clip's local path is the content's first '|' field; its bytes must match the
            // reply.
            String path = received.content.split("\\|")[0];
            assertArrayEquals(reply, Files.readAllBytes(Paths.get(path)));
            // Tapping the row must start the latest player on that same path.
            list.getAdapter().getView(1, null, list).findViewById(R.id.ll_chat_content).performClick();
            ShadowMediaPlayer playing = players.get(players.size() - 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
            assertEquals(DataSource.toDataSource(path), playing.getDataSource());

            // a recording that can't be read is kept all the same, with no length
            String unreadable = AppUtils.getVoiceMessageDir() + "/unreadable.amr";
            // The player throws on this path, so reading the clip's length fails.
            ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException("unreadable"));
            bob.upload(harness.server.getWebPort(), "wave", 1001, "unreadable.amr", reply);
            Harness.await("unreadable voice message", () -> serve() && list.getAdapter().getCount() == 3);
            // The clip is stored under its uploaded name in the voice folder, and the failed read
            // shows as length "0.0".
            assertEquals(unreadable + "|0.0", ((ChatMsgEntity) list.getAdapter().getItem(2)).content);
        }
    }

    /**
     * Records a short video through the camera intent and checks bob gets it, then opens a video
     * from bob in a viewer.
     */
    @Test
    public void shortVideoRoundTrip() throws Exception {
        try (Terminal bob = new Terminal(harness, 1002, "bob", "bob2")) {
            ChatActivity chat = ChatTest.openChat(harness, "bob");
            ChatTest.tapTab(chat, "发送视频");
            ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
            // the camera app records into the file it was given
            byte[] recorded = "ftypmp42 recorded".getBytes(StandardCharsets.US_ASCII);
            // The app passes the file the camera should write in EXTRA_OUTPUT; the test writes the
            // recorded bytes there itself.
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(Paths.get(output.getPath()), recorded);
            // The result intent is empty, so the app has to read the video from the output file it
            // chose.
            shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

            JsonNode notice = bob.nextNotice("receiveVideo");
            String id = notice.get("data").get("id").asText();
            assertArrayEquals(recorded, bob.download(harness.server.getWebPort(), "file/sightvideo/" + id));

            byte[] reply = "ftypmp42 reply".getBytes(StandardCharsets.US_ASCII);
            bob.upload(harness.server.getWebPort(), "sightvideo", 1001, "reply.mp4", reply);
            ListView list = chat.findViewById(R.id.lv_chat);
            Harness.await("video message", () -> list.getAdapter().getCount() == 2);
            ChatMsgEntity received = (ChatMsgEntity) list.getAdapter().getItem(1);
            // Type 7 is the value this test expects for a received video.
            assertEquals(7, (int) received.type);
            list.getAdapter().getView(1, null, list).findViewById(R.id.ll_chat_content).performClick();
            // The click downloads the video and then starts a viewer; awaitViewer serves the
            // download while it waits.
            Intent view = awaitViewer();
            assertEquals("video/mp4", view.getType());
            assertArrayEquals(reply, Files.readAllBytes(Paths.get(view.getData().getPath())));
        }
    }

    /** The viewer the app starts for a downloaded file, once the download service has served it. */
    private static Intent awaitViewer() {
        // A one-element array lets the lambda hand its result back to the method.
        Intent[] view = new Intent[1];
        // Each poll first serves pending downloads, then takes every activity the application
        // started since the last poll.
        Harness.await("viewer", () -> {
            serve();
            // It stops at the first ACTION_VIEW intent; other intents taken on the way are
            // dropped.
            for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                 next != null && view[0] == null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                view[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Lets the download service serve what was asked for; for use in await conditions. */
    private static boolean serve() {
        // Returns true so it can lead an && chain in an await condition.
        try {
            Downloads.serve();
            return true;
        } catch (IOException e) {
            // The IOException becomes an AssertionError, so lambdas need not declare it and the
            // test fails with the cause.
            throw new AssertionError(e);
        }
    }

    /**
     * The device's media store: any image picked in the gallery is the one the test put there, and
     * a file scanned (as a camera intent's output is) keeps its file URI.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it, since Robolectric builds the provider instance; it must
         * be set before the first query.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // method and extras are not read; arg is taken as a file path.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one DATA column, whatever the URI, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored; delete and update below report zero rows.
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
