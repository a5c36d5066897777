/*
 * Turns REST failures into user messages. For an HTTP status error, it parses the response body as
 * ApiDataError and sends error.reason through EventDispatcher. If that parsing fails, for example
 * because the body is not valid JSON or lacks the error object, a generic message text is sent
 * instead.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataError;
import com.bit.dispatchclient.util.Messages;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

public class RestErrorHandler implements org.androidannotations.api.rest.RestErrorHandler {

    public RestErrorHandler() {
        super();
    }

    @Override
    public void onRestClientExceptionThrown(RestClientException exception) {
        try {
            // Only status-code errors carry a response body to read; other RestClientException
            // kinds produce no message at all.
            if (exception instanceof HttpStatusCodeException) {
                String body = ((HttpStatusCodeException) exception).getResponseBodyAsString();
                if (body != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    ApiDataError error = mapper.readValue(body, ApiDataError.class);
                    EventDispatcher.sendText(error.error.reason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventDispatcher.sendText(Messages.getString("未知错误"));
        }
    }
}
