/*
 * Implements ApiService over a Spring RestTemplate. Each upload method wraps the caller's
 * multipart map with a Cookie header taken from the stored headers, POSTs it to the base URL
 * joined with a fixed path, and reads the JSON reply into a typed response class. The constructor
 * registers the form and Jackson converters that these uploads rely on. A failure goes to the
 * handler set through setRestErrorHandler, and the method then returns null; with no handler set,
 * the RestClientException reaches the caller. Base URL, headers and handler belong to the
 * instance, so each client from DefaultClientFactory has its own.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadFile;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadImage;
import com.bit.pmcrg.dispatchclient.http.response.StringResponse;
import com.bit.pmcrg.dispatchclient.http.response.UploadFileResponse;
import com.bit.pmcrg.dispatchclient.http.response.UploadImageResponse;

import java.util.HashMap;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

public final class ApiServiceImpl implements ApiService {
    /**
     * Owned by this instance; getRestTemplate exposes it, so converters or interceptors that
     * callers add apply to every upload.
     */
    private org.springframework.web.client.RestTemplate restTemplate = new org.springframework.web.client.RestTemplate();
    private org.androidannotations.api.rest.RestErrorHandler errorHandler;
    /**
     * Filled by setHeader; only the "Cookie" entry is ever read, and other keys are stored but
     * never sent.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * Paths are appended by plain concat with no separator added, so a base ending in "/" followed
     * by "file/image" yields ".../file/image", while a base without the trailing slash fuses its
     * last segment with "file".
     */
    private String baseUrl = "";


    public ApiServiceImpl() {
        org.springframework.http.converter.FormHttpMessageConverter form = new org.springframework.http.converter.FormHttpMessageConverter();
        // Integer parts of a multipart body (receiver, type) are written as JSON numbers.
        form.addPartConverter(new org.springframework.http.converter.json.MappingJackson2HttpMessageConverter());
        // Before Jackson, which would otherwise write the multipart map as JSON.
        restTemplate.getMessageConverters().add(form);
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.json.MappingJackson2HttpMessageConverter());
    }

    @Override
    public ApiData<ApiDataUploadFile> uploadFile(
            LinkedMultiValueMap<String, Object> param) {
        ApiData<ApiDataUploadFile> mResult = null;
        // Carries only the Cookie value. No Content-Type is set, so Spring's form converter
        // chooses multipart when any part of the map is not a String.
        HttpHeaders headers = new HttpHeaders();
        headers.set("Cookie", this.headers.get("Cookie"));
        org.springframework.http.HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.HttpEntity(
                param, headers);

        try {
            // The response class decides how the JSON body is read; it must be assignable to
            // ApiData<ApiDataUploadFile> for this assignment to compile.
            mResult = restTemplate.exchange(baseUrl.concat("file/file"), HttpMethod.POST,
                    requestEntity, UploadFileResponse.class)
                    .getBody();
            return mResult;
        } catch (RestClientException r) {
            // With a handler set, the exception is consumed here and control falls through to
            // return null, so callers must treat null as a failed upload.
            if (errorHandler != null) {
                errorHandler.onRestClientExceptionThrown(r);
            } else {
                throw r;
            }
        }
        // Reached only after the error handler has consumed a RestClientException.
        return null;
    }

    @Override
    public org.springframework.web.client.RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void setHeader(String key, String value) {
        this.headers.put(key, value);
    }

    @Override
    public void setRestErrorHandler(org.androidannotations.api.rest.RestErrorHandler errorHandler) {
        // Replaces any earlier handler; passing null brings back rethrowing of failures.
        this.errorHandler = errorHandler;
    }

    @Override
    public ApiData<ApiDataUploadFile> uploadSightVideo(LinkedMultiValueMap<String, Object> param) {
        ApiData<ApiDataUploadFile> mResult = null;
        HttpHeaders headers = new HttpHeaders();
        headers.set("Cookie", this.headers.get("Cookie"));
        org.springframework.http.HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.HttpEntity(
                param, headers);

        try {
            // Same flow as uploadFile except for the "file/sightvideo" path; the reply is read
            // with UploadFileResponse, so it shares the file-upload result type.
            mResult = restTemplate.exchange(baseUrl.concat("file/sightvideo"), HttpMethod.POST,
                    requestEntity, UploadFileResponse.class)
                    .getBody();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.onRestClientExceptionThrown(r);
            } else {
                throw r;
            }
        }
        return null;
    }

    @Override
    public ApiData<ApiDataUploadImage> uploadImage(LinkedMultiValueMap<String, Object> param) {
        ApiData<ApiDataUploadImage> mResult = null;
        HttpHeaders headers = new HttpHeaders();
        headers.set("Cookie", this.headers.get("Cookie"));
        org.springframework.http.HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.HttpEntity(
                param, headers);

        try {
            // Read with UploadImageResponse, so the data is an ApiDataUploadImage.
            mResult = restTemplate.exchange(baseUrl.concat("file/image"), HttpMethod.POST,
                    requestEntity, UploadImageResponse.class)
                    .getBody();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.onRestClientExceptionThrown(r);
            } else {
                throw r;
            }
        }
        return null;
    }

    @Override
    public ApiData<String> uploadClientLog(LinkedMultiValueMap<String, Object> param) {
        ApiData<String> mResult = null;
        HttpHeaders headers = new HttpHeaders();
        headers.set("Cookie", this.headers.get("Cookie"));
        org.springframework.http.HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.HttpEntity(
                param, headers);

        try {
            // Read through StringResponse, giving an ApiData whose data is a String.
            mResult = restTemplate.exchange(baseUrl.concat("file/clientlog"), HttpMethod.POST,
                    requestEntity, StringResponse.class)
                    .getBody();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.onRestClientExceptionThrown(r);
            } else {
                throw r;
            }
        }
        return null;
    }
}
