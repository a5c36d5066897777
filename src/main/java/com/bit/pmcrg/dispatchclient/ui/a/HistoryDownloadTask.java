/*
 * Downloads the recording files of one history item on a background thread, then sets the item's
 * state. download checks the item, its entity and its content. If the content is empty, it fetches
 * the message by serverId from the REST client, stores it through ChatMsgDao and dispatches an
 * event. The content is split on commas into one or two file names. Each name goes to
 * HistoryPlayer.downloadHistory with a shared flag and latch, and the thread waits until the latch
 * reaches zero. onPostExecute then sets state 2 when the result is true or -1 otherwise.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.os.AsyncTask;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;
import com.bit.dispatchclient.util.Messages;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class HistoryDownloadTask extends AsyncTask<HistoryItem, Void, Boolean> {
    final HistoryAdapter adapter;
    /**
     * Set in download on the worker thread and read again in onDownloadFinished so the same item
     * is updated.
     */
    private HistoryItem item = null;

    HistoryDownloadTask(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    protected Boolean download(HistoryItem... items) {
        Boolean result = false;
        item = items[0];
        // The loop body runs once; every break leaves with result already set, giving one exit
        // point.
        do {
            if (item == null) {
                EventDispatcher.sendText(Messages.getString("历史记录不存在"));
                result = false;
                break;
            }

            ChatMsgEntity entity = item.entity;
            if (entity == null) {
                EventDispatcher.sendText(Messages.getString("历史记录不存在"));
                result = false;
                break;
            }

            String content = entity.content;
            if (content == null || content.equals("")) {
                // Without a server id the message cannot be fetched; -1 is treated like null.
                if (entity.serverId == null || entity.serverId == -1) {
                    EventDispatcher.sendText(Messages.getString("历史记录不存在"));
                    result = false;
                    break;
                }

                ApiData ret = MessageService.restClient.getChatMessage(entity.serverId);
                if (ret == null || !ret.success) {
                    EventDispatcher.sendText(Messages.getString("历史记录不存在"));
                    result = false;
                    break;
                }

                // The fetched content replaces the entity's own, so the checks and split below use
                // the server's value.
                entity.content = ((ChatMsgEntity) ret.data).content;
                content = entity.content;
                ChatMsgDao.resetParams().update3(entity);
                EventDispatcher.getInstance().dispatch(61447, 3, entity.serverId);
            }

            // Checked again because the server may return empty content.
            if (content == null || content.equals("")) {
                EventDispatcher.sendText(Messages.getString("历史记录不存在"));
                result = false;
                break;
            }

            // content holds one or two comma-separated file names
            String[] params = content.split(",");
            if (params.length == 1) {
                // The flag starts true; result is whatever it holds once downloadHistory has
                // released the latch.
                AtomicBoolean flag = new AtomicBoolean(true);
                try {
                    CountDownLatch latch = new CountDownLatch(1);
                    HistoryPlayer.downloadHistory(flag, latch, adapter.activity, entity._id, params[0]);
                    latch.await();
                    result = flag.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    EventDispatcher.sendText(Messages.getString("下载超时.历史记录下载失败"));
                    result = false;
                    break;
                }
            } else if (params.length == 2) {
                AtomicBoolean flag = new AtomicBoolean(true);
                try {
                    ArrayList<String> fileNames = new ArrayList<>();
                    // Names containing /data are skipped; e.g. "a.amr,/data/x/b.amr" leaves one
                    // name and a latch count of 1. If both contain /data, the count is 0, await
                    // returns at once and the result is the flag's initial true.
                    if (!params[0].contains("/data")) {
                        fileNames.add(params[0]);
                    }
                    if (!params[1].contains("/data")) {
                        fileNames.add(params[1]);
                    }

                    CountDownLatch latch = new CountDownLatch(fileNames.size());
                    for (String fileName : fileNames) {
                        HistoryPlayer.downloadHistory(flag, latch, adapter.activity, entity._id, fileName);
                    }
                    latch.await();
                    result = flag.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    EventDispatcher.sendText(Messages.getString("下载超时.历史记录下载失败"));
                    result = false;
                    break;
                }
            } else {
                result = false;
                EventDispatcher.sendText(Messages.getString("历史记录下载失败.服务器错误"));
                break;
            }

            break;
        } while (true);
        return result;
    }

    /**
     * Runs on the UI thread through onPostExecute; progress resets to 0 whether the download
     * succeeded or failed.
     */
    protected void onDownloadFinished(Boolean result) {
        if (result) {
            item.state = 2;
        } else {
            item.state = -1;
        }
        item.progress = 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(HistoryItem... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloadFinished(result);
    }
}
