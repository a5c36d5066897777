/*
 * Uploads one image message in the background. The image is read from the path in content, and if
 * that file no longer exists it is fetched again by message id through PushReceiveImage.download.
 * The file is posted as multipart form data through a progress-reporting resource. The outcome is
 * written back to the message: on success, status 1 and content in the form "<id>,<path>"; on
 * failure, status 3. An end time is set in both cases, then the message is saved through the host
 * and event 257 is dispatched.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.ProgressFileResource;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.ApiClientHolder;
import com.bit.pmcrg.dispatchclient.http.ApiService;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.RestErrorHandler;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadImage;
import com.bit.pmcrg.dispatchclient.push.PushReceiveImage;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;

final class ImageUploadTask implements Runnable {
    final ChatMsgEntity       message;
    final ActionHost          host;
    
    ImageUploadTask(ChatMsgEntity message, ActionHost host) {
        this.message = message;
        this.host = host;
    }
    
    @Override
    public void run() {
        // Here content holds the local file path that ImagePlugin set.
        String path = message.content;
        if (!new File(path).exists()) {
            path = PushReceiveImage.download(message._id);
            // When the download returns null, the task stops without changing the status, saving
            // or dispatching, so the message keeps its earlier state.
            if (path == null) {
                EventDispatcher.sendText(Messages.getString("未找到图片.请重试"));
                return;
            }
        }
        
        LinkedMultiValueMap<String, Object> param = new LinkedMultiValueMap<>();
        int receiver = host.getTargetId();
        param.add("receiver", receiver);
        // type is 1 when the target id is contained in GroupInfoDao.resetParams(), otherwise 0,
        // the same rule FilePlugin uses.
        if (GroupInfoDao.resetParams().contains(receiver)) {
            param.add("type", 1);
        } else {
            param.add("type", 0);
        }
        param.add("file", new ProgressFileResource(path, new ImageUploadProgress(this)));
        ApiService apiService = ApiClientHolder.getClient();
        apiService.setRestErrorHandler(new RestErrorHandler());
        SimpleClientHttpRequestFactory httpClientRequestFactory = new SimpleClientHttpRequestFactory();
        // With buffering off, the image is streamed instead of being held in memory first.
        httpClientRequestFactory.setBufferRequestBody(false);

        String url = MessageService.restClient.getBaseUrl();
        apiService.setBaseUrl(url);
        apiService.getRestTemplate().setRequestFactory(httpClientRequestFactory);
        try {
            // The cookie is built for the base URL plus file/image. A bad URI goes to the catch
            // block, which marks the message failed.
            apiService.setHeader("Cookie", CookieInterceptor.buildCookieHeader(new URI(url + "file/image")));
            ApiData ret = apiService.uploadImage(param);
            if (ret == null || !ret.success) {
                if (ret == null) {
                    BasePlugin.LOG.error("uploadImageFailed,result==null");
                } else {
                    BasePlugin.LOG.error("uploadImageFailed,error={}", ret.error.code);
                }
                message.status = 3;
            } else {
                // "<id>,<path>", the form PhotoActivity and the thumbnail code read back.
                message.content = ((ApiDataUploadImage) ret.data).id + "," + path;
                message.status = 1;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            message.status = 3;
        }

        // Reached on every path except the early return, so status and endTime are always saved
        // together.
        message.endTime = String.valueOf(System.currentTimeMillis());
        host.saveChatMsg(message);
        EventDispatcher.getInstance().dispatch(Integer.valueOf(257));
    }
}
