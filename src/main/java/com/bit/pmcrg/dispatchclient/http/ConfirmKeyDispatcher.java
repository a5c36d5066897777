/*
 * Turns a JSON reply string into an ApiDataConfirmKey and sends it through
 * MessageService.restClient.confirmKey. Status and content come from the JSON, while tid and
 * method come from the arguments. A null content is logged and nothing is sent.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataConfirmKey;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmKeyDispatcher {
    private static final Logger logger = LoggerFactory
            .getLogger(ConfirmKeyDispatcher.class);

    public static void postConfirmKey(String content, String tid,
                                      String type) {
        ApiDataConfirmKey data = new ApiDataConfirmKey();
        try {
            if (content == null) {
                logger.error("write key error, type = {}",
                        type);
                return;
            }
            // getString throws JSONException when status or content is absent; that exception is
            // only printed, so the confirmation is still sent with whatever fields were filled
            // before it.
            JSONObject jsonObject = new JSONObject(content);
            data.status = jsonObject.getString("status");
            data.content = jsonObject.getString("content");
            data.tid = tid;
            data.method = type;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageService.restClient.confirmKey(data);
    }
}
