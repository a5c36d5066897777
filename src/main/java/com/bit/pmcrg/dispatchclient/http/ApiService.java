/*
 * Declares the upload endpoints of the REST client. Each takes a multipart parameter map and
 * returns an ApiData wrapper typed for that endpoint, and setters for the base URL and headers sit
 * alongside them. Extending RestClientErrorHandling adds setRestErrorHandler, which decides
 * whether a failed call throws or goes to a handler.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadFile;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadImage;

import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.util.LinkedMultiValueMap;

public interface ApiService extends RestClientErrorHandling {

    public ApiData<ApiDataUploadFile> uploadFile(
            LinkedMultiValueMap<String, Object> param);

    public org.springframework.web.client.RestTemplate getRestTemplate();

    public void setBaseUrl(String baseUrl);

    public void setHeader(String key, String value);

    public ApiData<ApiDataUploadFile> uploadSightVideo(LinkedMultiValueMap<String, Object> param);

    public ApiData<ApiDataUploadImage> uploadImage(LinkedMultiValueMap<String, Object> param);

    public ApiData<String> uploadClientLog(LinkedMultiValueMap<String, Object> param);
}
