/*
 * Handles an incoming short-video push. run builds a video message with content 'id|name||0' and
 * fetches its thumbnail synchronously into '<_id>.jpg' under the sight-video thumbnail directory.
 * It then saves the message, raises the session's unread count and enqueues it. download follows
 * the same steps as PushReceiveFile.download, but fetches from 'file/sightvideo/' into the
 * sight-video directory and blocks until the callback fires.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.http.DownloadCallback;
import com.bit.pmcrg.dispatchclient.http.FileDownloader;
import com.bit.pmcrg.dispatchclient.sms.MessageBatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PushReceiveSightVideo extends BasePush {
    private static final Logger logger = LoggerFactory.getLogger(PushReceiveSightVideo.class);

    // clang-format off
    public int sender;
    public int receiver;
    public int id;
    /**
     * Becomes parts[1] of the content, and so the local file name on download.
     */
    public String sightvideo;//fileName
    // clang-format on

    public static void downloadThumbnail(ChatMsgEntity entity) {
        FileOutputStream out = null;
        try {
            // Parses the id from the first '|' field, so for '9|clip.mp4||0' the id is 9.
            String[] parts = entity.content.split("\\|");
            int id = Integer.valueOf(parts[0]);
            // The thumbnail bytes are fetched with getVoice using that id; null bytes are logged,
            // and nothing is written or saved.
            byte[] bytes = MessageService.restClient.getVoice(id);
            if (bytes == null) {
                logger.error("sightvideo thumb is null");
                return;
            }
            File file = null;
            try {
                String path = AppUtils.getSightVideoThumbnailDir();
                File dir = new File(path);
                // Creates the thumbnail directory, with any missing parents, on first use.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Named by the message's local _id, e.g. '31.jpg', not by the pushed id.
                file = new File(dir, entity._id + ".jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            out = new FileOutputStream(file);
            try {
                // A write failure is only printed, so the stream is still closed and the message
                // still saved.
                out.write(bytes, 0, bytes.length);
            }catch(Exception e){
                e.printStackTrace();
            }finally {
                out.close();
            }
            // Content is left unchanged here; the thumbnail's location follows from the directory
            // and _id rather than being stored.
            ChatMessageFactory.saveMessage(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void download(int id) {
        ChatMsgEntity chatMsgApi = ChatMsgDao.resetParams().queryById(id);
        if (chatMsgApi != null) {
            String[] parts = chatMsgApi.content.split("\\|");
            String path = AppUtils.getSightVideoDir();
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();

            }
            File file = new File(path, parts[1]);
            // Accepts the fresh 4-part form or a 2-part 'id|name'; the name must be a plain file
            // name, not '.', '..' or one containing a path separator.
            if ((parts.length == 4 || parts.length == 2) && isPlainFileName(parts[1])) {
                final String url =
                        AppUtils.getApiBaseUrl() + "file/sightvideo/" + parts[0];
                // Makes download() block until onComplete, its catch or onError counts down once.
                final CountDownLatch waitDownload = new CountDownLatch(1);
                final ChatMsgEntity message = chatMsgApi;
                if (new FileDownloader(AppProvider.getInstance().getAppContext()).startDownload(
                        url, file.getAbsolutePath(), new DownloadCallback() {
                            @Override
                            public void onComplete(File file) {
                                 try {
                                    // An empty path is handled as a failed download, which stores
                                    // an empty path with flag 0.
                                    if (file.getAbsolutePath().isEmpty()) {
                                        message.content = parts[0] + "|" + parts[1] + "|" + "|"
                                                + "0";
                                        EventDispatcher.sendText(Messages.getString("下载文件失败"));
                                    } else {
                                        message.content = parts[0] + "|" + parts[1] + "|"
                                                + file.getAbsolutePath() + "|" + "1";
                                    }
                                    ChatMessageFactory.saveMessage(message);
                                    SessionService sessionService = SessionService.resetParams();
                                    // Only a session that already exists is refreshed.
                                    if (sessionService.hasSession(message._id)) {
                                        sessionService
                                                .saveSession(SessionItemEntity.valueOf(message));
                                    }
                                    EventDispatcher.getInstance()
                                            .dispatch(40962, message);
                                    waitDownload.countDown();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    waitDownload.countDown();
                                }


                            }
                           @Override
                            public void onError() {
                                waitDownload.countDown();
                            }
                        }) == -1) {
                    // A -1 result from startDownload shows a message and skips the wait.
                    EventDispatcher.sendText(Messages.getString("下载管理器被禁用.请在设置中启用后重试"));
                } else {
                    try {
                        waitDownload.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same check as in PushReceiveFile: 'clip.mp4' passes, while 'dir/clip.mp4' and '..' fail.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    @Override
    public void run() {
        SessionService sessionService = SessionService.resetParams();
        try {
            String time = String.valueOf(System.currentTimeMillis());
            String fileDesc = String.valueOf(id);
            // Id 9 and 'clip.mp4' give '9|clip.mp4||0', which splits into 4 parts for download().
            String content = fileDesc + "|" + sightvideo + "||0";
            ChatMsgEntity chatMessage = ChatMessageFactory.createVideoMessage(
                    sender,
                    receiver,
                    0,
                    time,
                    content);
            // Runs before the save below, and downloadThumbnail also saves the message unless its
            // fetch returns null or throws, so the message can be saved twice.
            downloadThumbnail(chatMessage);
            ChatMessageFactory.saveMessage(chatMessage);

            SessionItemEntity sessionItem = SessionItemEntity.valueOf(chatMessage);
            sessionItem.increaseUnread();
            sessionService.saveSession(sessionItem);
            MessageBatcher.enqueue(chatMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
