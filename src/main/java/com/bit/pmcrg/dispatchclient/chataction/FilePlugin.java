/*
 * Sends a file as a chat message. onItemClick opens FileChooserActivity with request code 2, but
 * only while no upload is running. onActivityResult takes the chosen path, creates a message
 * through createChatMsg(content, 5), clears sendEnabled and queues a FileUploadTask on
 * BackgroundExecutor. That task calls uploadFile on a background thread, which posts the file as
 * multipart form data and, on success, writes the server id into the message content. sendEnabled
 * is static, so every FilePlugin instance reads and writes the same flag.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.ApiClientHolder;
import com.bit.pmcrg.dispatchclient.http.ApiService;
import com.bit.pmcrg.dispatchclient.http.BackgroundExecutor;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.RestErrorHandler;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadFile;
import com.bit.pmcrg.dispatchclient.ui.FileChooserActivity;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 发送文件类消息
 * 
 */
public abstract class FilePlugin extends BasePlugin {

    /**
     * Shared by all FilePlugin instances. It is cleared when an upload is queued and set again
     * when the upload attempt ends, whether or not it succeeded. While it is false, onItemClick does not open the
     * chooser.
     */
    private static boolean sendEnabled = true;

    protected FilePlugin(ActionHost host){
        super(host);
    }

    /**
     * Blocks on the HTTP call, so it runs on the thread that FileUploadTask uses. Returns true
     * only when the server answers with success; a null result, an error result and a malformed
     * URI all return false.
     */
    boolean uploadFile(String filePath, ChatMsgEntity msg, String fileName) {
        boolean isSuccess = false;
        LinkedMultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
        int receiver = host.getTargetId();
        param.add("receiver", receiver);
        // type is 1 when the target id is contained in GroupInfoDao.resetParams(), otherwise 0.
        if (GroupInfoDao.resetParams().contains(receiver)) {
            param.add("type", 1);
        } else {
            param.add("type", 0);
        }
        org.springframework.core.io.FileSystemResource res = new org.springframework.core.io.FileSystemResource(filePath);
        // The name is sent as its own form field, as bytes in the platform default charset, next
        // to the file part.
        param.add("filename", res.getFilename().getBytes());
        param.add("file", res);
        ApiService apiService = ApiClientHolder.getClient();
        apiService.setRestErrorHandler(new RestErrorHandler());
        SimpleClientHttpRequestFactory httpClientRequestFactory = new SimpleClientHttpRequestFactory();
        // With buffering off, Spring's SimpleClientHttpRequestFactory streams the request body
        // instead of holding the whole file in memory first.
        httpClientRequestFactory.setBufferRequestBody(false);

        String url = MessageService.restClient.getBaseUrl();
        apiService.setBaseUrl(url);
        // The client from ApiClientHolder has its error handler, base URL and request factory set
        // again on each upload.
        apiService.getRestTemplate().setRequestFactory(httpClientRequestFactory);
        try {
            // A malformed base URL makes new URI throw URISyntaxException; the upload is then
            // skipped and the method returns false.
            apiService.setHeader("Cookie", CookieInterceptor.buildCookieHeader(new URI(url + "file/file")));
            ApiData ret = apiService.uploadFile(param);
            sendEnabled = true;
            if (ret != null && ret.success) {
                // The content takes the form id|fileName|filePath|1. For example, server id 42 for
                // /sdcard/a.txt gives 42|a.txt|/sdcard/a.txt|1, which replaces the -1 id written
                // in onActivityResult.
                msg.content = ((ApiDataUploadFile) ret.data).id + "|" + fileName + "|" + filePath + "|" + 1;
                host.saveChatMsg(msg);

                EventDispatcher.getInstance().dispatch(Integer.valueOf(61447), 2, host.getTargetId());
                isSuccess = true;
            } else {
                if (ret == null) {
                    LOG.error("uploadFileFailed,result==null");
                } else {
                    LOG.error("uploadFileFailed,error={}", ret.error.code);
                }
                EventDispatcher.sendText(Messages.getString("文件发送失败"));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } finally {
            // Runs however the try ends, so even an exception from the HTTP call lets the chooser
            // open again.
            sendEnabled = true;
        }

        return isSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 2 is the code that onItemClick passes to startActionForResult.
            if (data != null && requestCode == 2) {
                String realPath = data.getExtras().getString(FileChooserActivity.EXTRA_FILE_SELECTED);
                Log.v(this.pluginName, realPath);
                // An empty path means the chooser returned no usable file; the user is told no
                // file was found.
                if (!realPath.equalsIgnoreCase("")) {
                    // The name is the text after the last '/'. A path with no slash keeps the
                    // whole string, because lastIndexOf gives -1 and the substring then starts at
                    // 0.
                    String fileName = realPath.substring(realPath.lastIndexOf("/") + 1);
                    // The id field stays -1 until uploadFile writes the server's id.
                    String content = "-1|" + fileName + "|" + realPath + "|" + 1;
                    ChatMsgEntity msg = host.createChatMsg(content, 5);
                    // Cleared before the task is queued, so a second tap cannot open another
                    // chooser while this upload runs.
                    sendEnabled = false;
                    BackgroundExecutor.execute(new FileUploadTask(this, realPath, msg, fileName));
                } else {
                    EventDispatcher.sendText(Messages.getString("未找到相关文件"));
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("文件");
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // While an upload is running, a tap does nothing and shows nothing.
        if (sendEnabled) {
            Intent intent = new Intent();
            intent.putExtra("action", "file");
            intent.setClass(host.getContext(), FileChooserActivity.class);
            host.startActionForResult(this, intent, 2);
        }
    }
}
