/*
 * Handles an incoming file push in two stages. run records a file message with content
 * 'id|name||0', where the trailing 0 marks it as not yet downloaded, saves it, raises the
 * session's unread count and enqueues it. download is given the stored message id later and
 * fetches the file by the id held in that content. It then rewrites the content with the local
 * path and a 1 or 0 flag, refreshes any existing session and dispatches event 40962, blocking
 * until the download callback fires.
 */
package com.bit.pmcrg.dispatchclient.push;

import android.util.Log;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.DownloadCallback;
import com.bit.pmcrg.dispatchclient.http.FileDownloader;
import com.bit.pmcrg.dispatchclient.sms.MessageBatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Push 推送文件
 */
public final class PushReceiveFile extends BasePush {
    // clang-format off
    public int sender;
    public int receiver;
    public int id;
    public String filename;
    public String realname;
    // clang-format on

    static public void download(int id) {
        // Nothing happens if no stored message has this id.
        ChatMsgEntity chatMsgApi = ChatMsgDao.resetParams().queryById(id);
        if (chatMsgApi != null) {
            String[] parts = chatMsgApi.content.split("\\|");
            // An empty folder setting falls back to AppUtils.getCrashDir().
            String folder = SettingParams.getInstance().getFolder();
            File file;
            if (folder.isEmpty()) {
                file = new File(AppUtils.getCrashDir(), parts[1]);
            } else {
                file = new File(folder, parts[1]);
            }
            // Accepts the fresh 'id|name||0' form, which splits into 4 parts because split drops
            // only trailing empty strings, or a bare 'id|name'; the name must also be a single
            // plain file name.
            if ((parts.length == 4 || parts.length == 2) && isPlainFileName(parts[1])) {
                final String url = AppUtils.getApiBaseUrl() + "file/file/" + parts[0];

                // Holds download() until onComplete, its catch or onError counts down once, so the
                // asynchronous download becomes a blocking call.
                final CountDownLatch waitDownload = new CountDownLatch(1);

                final ChatMsgEntity message = chatMsgApi;
                if (new FileDownloader(AppProvider.getInstance().getAppContext()).startDownload(
                        url, file.getAbsolutePath(), new DownloadCallback() {
                            @Override
                            public void onComplete(File file) {
                                Log.i("DownloadFile", "file " + file.getAbsolutePath() + " download");
                                try {
                                    // An empty path is treated as a failure: the path slot is
                                    // cleared and the flag set to 0, e.g. '12|report.pdf||0'.
                                    if (file.getAbsolutePath().isEmpty()) {
                                        message.content = parts[0] + "|" + parts[1] + "|" + "|"
                                                + "0";
                                        EventDispatcher.sendText(Messages.getString("下载文件失败"));
                                    } else {
                                        // Success gives e.g. '12|report.pdf|<path>|1'.
                                        message.content = parts[0] + "|" + parts[1] + "|"
                                                + file.getAbsolutePath() + "|" + "1";
                                    }
                                    ChatMessageFactory.saveMessage(message);
                                    SessionService sessionService = SessionService.resetParams();
                                    // Only a session that already exists is refreshed; none is
                                    // created for a downloaded file.
                                    if (sessionService.hasSession(message._id)) {
                                        sessionService
                                                .saveSession(SessionItemEntity.valueOf(message));
                                    }
                                    EventDispatcher.getInstance()
                                            .dispatch(40962, message);
                                    waitDownload.countDown();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Counts down on failure as well, otherwise the waiting caller
                                    // would block forever.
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
     * Rejects an empty name, '.', '..' and any name with a path separator, so the file lands
     * directly in the target folder; 'a/b.txt' has getName 'b.txt' and is refused.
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
            // realname becomes parts[1], the local file name used by download(): id 12 and
            // 'report.pdf' give '12|report.pdf||0'.
            String content = fileDesc + "|" + realname + "|" + "|" + "0";
            ChatMsgEntity chatMessage = ChatMessageFactory.createFileMessage(
                    sender,
                    receiver,
                    0,
                    time,
                    content);

            ChatMessageFactory.saveMessage(chatMessage);

            // Built from the saved message; its unread count then rises by one for this arrival.
            SessionItemEntity sessionItem = SessionItemEntity.valueOf(chatMessage);
            sessionItem.increaseUnread();
            sessionService.saveSession(sessionItem);
            MessageBatcher.enqueue(chatMessage);
        } catch (Exception e) {
            // Any failure is printed and the push is dropped, with no retry.
            e.printStackTrace();
        }
    }
}
