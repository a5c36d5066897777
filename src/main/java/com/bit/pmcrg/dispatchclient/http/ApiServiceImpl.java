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
    private org.springframework.web.client.g restTemplate = new org.springframework.web.client.g();
    private org.androidannotations.a.a.b errorHandler;
    private HashMap<String, String> headers = new HashMap<String, String>();
    private String baseUrl = "";


    public ApiServiceImpl() {
        restTemplate.c().add(new org.springframework.http.converter.a.b());
        restTemplate.c().add(new org.springframework.http.converter.h());
    }

    @Override
    public ApiData<ApiDataUploadFile> uploadFile(
            LinkedMultiValueMap<String, Object> param) {
        ApiData<ApiDataUploadFile> mResult = null;
        HttpHeaders headers = new HttpHeaders();
        headers.set("Cookie", this.headers.get("Cookie"));
        org.springframework.http.d<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.d(
                param, headers);

        try {
            mResult = restTemplate.a(baseUrl.concat("file/file"), HttpMethod.POST,
                    requestEntity, UploadFileResponse.class)
                    .b();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.a(r);
            } else {
                throw r;
            }
        }
        return null;
    }

    @Override
    public org.springframework.web.client.g getRestTemplate() {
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
    public void a(org.androidannotations.a.a.b errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public ApiData<ApiDataUploadFile> uploadSightVideo(LinkedMultiValueMap<String, Object> param) {
        ApiData<ApiDataUploadFile> mResult = null;
        HttpHeaders headers = new HttpHeaders();
        headers.set("Cookie", this.headers.get("Cookie"));
        org.springframework.http.d<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.d(
                param, headers);

        try {
            mResult = restTemplate.a(baseUrl.concat("file/sightvideo"), HttpMethod.POST,
                    requestEntity, UploadFileResponse.class)
                    .b();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.a(r);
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
        org.springframework.http.d<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.d(
                param, headers);

        try {
            mResult = restTemplate.a(baseUrl.concat("file/image"), HttpMethod.POST,
                    requestEntity, UploadImageResponse.class)
                    .b();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.a(r);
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
        org.springframework.http.d<LinkedMultiValueMap<String, Object>> requestEntity = new org.springframework.http.d(
                param, headers);

        try {
            mResult = restTemplate.a(baseUrl.concat("file/clientlog"), HttpMethod.POST,
                    requestEntity, StringResponse.class)
                    .b();
            return mResult;
        } catch (RestClientException r) {
            if (errorHandler != null) {
                errorHandler.a(r);
            } else {
                throw r;
            }
        }
        return null;
    }
}
