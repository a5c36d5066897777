/*
 * Sends the client's HTTP requests through one Spring RestTemplate. Each method appends a fixed
 * path to a settable base URL, fills any URI template variables from a map, makes one exchange and
 * returns the decoded body. Most reads ask for JSON and decode into ApiData wrappers. File, image
 * and key downloads return raw bytes, and uploads send a form or multipart map, a plain object or
 * a byte array. All methods share the template, its converters and its cookie interceptor, and the
 * base URL starts as an empty string, so setBaseUrl and setRestErrorHandler belong before the
 * first request.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.http.response.AuthKeyResponse;
import com.bit.pmcrg.dispatchclient.http.response.ChatMsgArrayResponse;
import com.bit.pmcrg.dispatchclient.http.response.ChatMsgListResponse;
import com.bit.pmcrg.dispatchclient.http.response.ChatMsgResponse;
import com.bit.pmcrg.dispatchclient.http.response.ContactGroupListResponse;
import com.bit.pmcrg.dispatchclient.http.response.ContactMemberListResponse;
import com.bit.pmcrg.dispatchclient.http.response.GroupInfoResponse;
import com.bit.pmcrg.dispatchclient.http.response.GroupKeyListResponse;
import com.bit.pmcrg.dispatchclient.http.response.GroupKeyResponse;
import com.bit.pmcrg.dispatchclient.http.response.InfoResponse;
import com.bit.pmcrg.dispatchclient.http.response.IntegerResponse;
import com.bit.pmcrg.dispatchclient.http.response.KeysResponse;
import com.bit.pmcrg.dispatchclient.http.response.MessageKeyResponse;
import com.bit.pmcrg.dispatchclient.http.response.StringResponse;
import com.bit.pmcrg.dispatchclient.http.response.TekKeyResponse;
import com.bit.pmcrg.dispatchclient.http.response.UploadOfflineVoiceResponse;
import com.bit.pmcrg.dispatchclient.http.response.UserLocationListResponse;
import com.bit.pmcrg.dispatchclient.http.response.UserLocationResponse;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataAuthKey;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataConfirmKey;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupInfo;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupKey;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataInfo;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataKeys;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataMessageKey;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataTekKey;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadOfflineVoice;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Implements DispatchDataService with one synchronous exchange per method. A method returns null
 * when the error handler absorbed a failure or when the response had no body, so callers check for
 * null before reading the result.
 */
public final class RestApiClient implements DispatchDataService {
    /**
     * Optional. While it is null, every RestClientException propagates to the caller; once set,
     * each failing method reports to it and returns null instead.
     */
    private org.androidannotations.api.rest.RestErrorHandler errorHandler;
    /**
     * Single template used by every method and handed out by getRestTemplate, so its converters
     * and interceptors apply to all requests.
     */
    private org.springframework.web.client.RestTemplate restTemplate;
    /**
     * Prefix joined to each path by plain string concatenation with no separator added: a base
     * ending in "api" plus the path "group" gives "...apigroup", so the base must end with a
     * slash. While it stays empty, requests carry only the relative path.
     */
    private String baseUrl;

    public RestApiClient() {
        super();
        this.restTemplate = new org.springframework.web.client.RestTemplate();
        this.baseUrl = "";
        // Converters are tried in list order and the first one that can handle the type wins. This
        // one reads every byte[] response as unparsed bytes and writes the crash-log array
        // unchanged.
        this.restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        // Handles MultiValueMap bodies when no content type is set. A map holding only strings
        // goes out URL-encoded, and a map with any non-string value goes out as multipart.
        org.springframework.http.converter.FormHttpMessageConverter form = new org.springframework.http.converter.FormHttpMessageConverter();
        // Integer parts of a multipart body (receiver, type) are written as JSON numbers.
        form.addPartConverter(new org.springframework.http.converter.json.MappingJackson2HttpMessageConverter());
        // Before Jackson, which would otherwise write a multipart map as JSON.
        this.restTemplate.getMessageConverters().add(form);
        // Writes plain request objects such as ApiDataConfirmKey and decodes JSON replies into the
        // dedicated response classes.
        this.restTemplate.getMessageConverters().add(new org.springframework.http.converter.json.MappingJackson2HttpMessageConverter());
        // Supports String request and response bodies, the return type of uploadCrashLog and
        // uploadText.
        this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // Replaces the template's interceptors with a fresh list before adding to it, so
        // CookieInterceptor is the only interceptor. It runs around every request of this client,
        // including calls made later on the template from getRestTemplate.
        this.restTemplate.setInterceptors(new ArrayList());
        this.restTemplate.getInterceptors().add(new CookieInterceptor());
    }

    @Override
    public ApiData<ApiDataGroupKey> getGroupKey(final Integer gssi) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("gssi", gssi);
        ApiData data = null;
        try {
            // A dedicated response class is passed because a Class literal cannot carry ApiData's
            // generic argument; the raw cast then lets the body be returned as
            // ApiData<ApiDataGroupKey>.
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key/group/{gssi}"), HttpMethod.GET, requestEntity, GroupKeyResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            // The same handling recurs in every method. With a handler, the failure is reported
            // and swallowed, and null is returned because exchange threw before data was assigned.
            // Without a handler, the same exception is rethrown unchanged. Exceptions other than
            // RestClientException are never caught here.
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public byte[] getImage(final int n) {
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("id", n);
        byte[] bytes = null;
        try {
            // A null request entity sends no body and sets no headers here.
            bytes = (byte[])this.restTemplate.exchange(this.baseUrl.concat("file/image/thumb/{id}"), HttpMethod.GET, null, byte[].class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return bytes;
            }
            throw exception;
        }
        return bytes;
    }

    @Override
    public byte[] getFileBytes(final String s) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("mapName", s);
        byte[] bytes = null;
        try {
            // The JSON Accept header only informs the server; the byte[] target type makes the
            // byte-array converter return the body unparsed, whatever its format.
            bytes = (byte[])this.restTemplate.exchange(this.baseUrl.concat("info/baiduofflinemap/{mapName}"), HttpMethod.GET, requestEntity, byte[].class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return bytes;
            }
            throw exception;
        }
        return bytes;
    }

    @Override
    public ApiData<ArrayList<ContactGroupEntity>> getContactGroups() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("group"), HttpMethod.GET, requestEntity, ContactGroupListResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ApiDataInfo> getInfo() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("info"), HttpMethod.GET, requestEntity, InfoResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ApiDataAuthKey> getAuthKey() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key/auth"), HttpMethod.GET, requestEntity, AuthKeyResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    /**
     * Sends the byte array as the raw body of a PUT to info/crash and returns the server's reply
     * as text. No headers are set, so the byte-array converter supplies the content type.
     */
    public String uploadCrashLog(final byte[] array) {
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<byte[]>(array);
        String s = null;
        try {
            // A reply with no body yields null here even when no exception occurred.
            s = (String)this.restTemplate.exchange(this.baseUrl.concat("info/crash"), HttpMethod.PUT, requestEntity, String.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return s;
            }
            throw exception;
        }
        return s;
    }

    @Override
    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    public byte[] getThumbnail(final int n) {
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("id", n);
        byte[] bytes = null;
        try {
            bytes = (byte[])this.restTemplate.exchange(this.baseUrl.concat("file/image/{id}"), HttpMethod.GET, null, byte[].class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return bytes;
            }
            throw exception;
        }
        return bytes;
    }

    @Override
    public ApiData<ChatMsgEntity> getChatMessage(final int n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("serverId", n);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("history/query/serverid/{serverId}"), HttpMethod.GET, requestEntity, ChatMsgResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ArrayList<ChatMsgEntity>> getChatMessages(final long n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Long> hashMap = new HashMap<String, Long>();
        hashMap.put("time", n);
        ApiData data = null;
        try {
            // ChatMsgArrayResponse is shared with getNewChatMessages, so both paths must answer in
            // the same JSON shape.
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("history/unread/{time}"), HttpMethod.GET, requestEntity, ChatMsgArrayResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public byte[] getPublicKey() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        byte[] bytes = null;
        try {
            bytes = (byte[])this.restTemplate.exchange(this.baseUrl.concat("info/ptt"), HttpMethod.GET, requestEntity, byte[].class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return bytes;
            }
            throw exception;
        }
        return bytes;
    }

    @Override
    public ApiData<ArrayList<ApiDataUserLocation>> getUserLocations(final int n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("gssi", n);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("location/group/{gssi}"), HttpMethod.GET, requestEntity, UserLocationListResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public byte[] getPrivateKey() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        byte[] bytes = null;
        try {
            bytes = (byte[])this.restTemplate.exchange(this.baseUrl.concat("info/map"), HttpMethod.GET, requestEntity, byte[].class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return bytes;
            }
            throw exception;
        }
        return bytes;
    }

    @Override
    public ApiData<ArrayList<ApiDataGroupKey>> getGroupKeys() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key/groups"), HttpMethod.GET, requestEntity, GroupKeyListResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ApiDataKeys> getKeys() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key"), HttpMethod.GET, requestEntity, KeysResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ApiDataGroupInfo> getGroupInfo(final int n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("gssi", n);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("group/{gssi}"), HttpMethod.GET, requestEntity, GroupInfoResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ArrayList<ContactMemberEntity>> getContactMembers() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("user/friend"), HttpMethod.GET, requestEntity, ContactMemberListResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<String> confirmKey(final ApiDataConfirmKey apiDataConfirmKey) {
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<ApiDataConfirmKey>(apiDataConfirmKey);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key/confirmation"), HttpMethod.POST, requestEntity, StringResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ApiDataTekKey> getTekKey() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key/tek"), HttpMethod.GET, requestEntity, TekKeyResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ArrayList<ChatMsgEntity>> getNewChatMessages(final long n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Long> hashMap = new HashMap<String, Long>();
        hashMap.put("time", n);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("history/unread/unreal/{time}"), HttpMethod.GET, requestEntity, ChatMsgArrayResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public String uploadText(final LinkedMultiValueMap<String, Object> linkedMultiValueMap) {
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<LinkedMultiValueMap<String, Object>>(linkedMultiValueMap);
        String text = null;
        try {
            // Text is null after an absorbed failure and also when the server replies with an
            // empty body.
            text = (String)this.restTemplate.exchange(this.baseUrl.concat("indoor/update"), HttpMethod.POST, requestEntity, String.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return text;
            }
            throw exception;
        }
        return text;
    }

    @Override
    public ApiData<ApiDataMessageKey> getMessageKey() {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("key/message"), HttpMethod.GET, requestEntity, MessageKeyResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public byte[] getVoice(final int n) {
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("id", n);
        byte[] bytes = null;
        try {
            bytes = (byte[])this.restTemplate.exchange(this.baseUrl.concat("file/sightvideo/thumb/{id}"), HttpMethod.GET, null, byte[].class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return bytes;
            }
            throw exception;
        }
        return bytes;
    }

    @Override
    public ApiData<List<ChatMsgEntity>> getGroupMessages(final int n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("callId", n);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("history/querylist/callid/{callId}"), HttpMethod.GET, requestEntity, ChatMsgListResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<Integer> getUserStatus(final String s) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", s);
        ApiData data = null;
        try {
            // The username is a URI variable, so template expansion encodes it before it becomes a
            // path segment.
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("user/nametossi/{username}"), HttpMethod.GET, requestEntity, IntegerResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public org.springframework.web.client.RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public ApiData<ApiDataUserLocation> getUserLocation(final int n) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        hashMap.put("ssi", n);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("location/user/{ssi}"), HttpMethod.GET, requestEntity, UserLocationResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<ApiDataUploadOfflineVoice> uploadOfflineVoice(final LinkedMultiValueMap<String, Object> linkedMultiValueMap) {
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<LinkedMultiValueMap<String, Object>>(linkedMultiValueMap);
        ApiData data = null;
        try {
            // The multipart boundary and per-part headers are produced by the form converter, not
            // by this method.
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("file/wave"), HttpMethod.POST, requestEntity, UploadOfflineVoiceResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public ApiData<String> submitForm(final MultiValueMap<String, String> formData) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        // Headers and body travel together in one entity, so the Accept header is sent with the
        // form.
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<MultiValueMap>(formData, httpHeaders);
        ApiData data = null;
        try {
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("my/index"), HttpMethod.PUT, requestEntity, StringResponse.class).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            throw exception;
        }
        return data;
    }

    @Override
    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void setRestErrorHandler(final org.androidannotations.api.rest.RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public ApiData<String> changePassword(final String s, final String s2) {
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(org.springframework.http.MediaType.parseMediaType("application/json")));
        final org.springframework.http.HttpEntity requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("oldPsd", s);
        hashMap.put("newPsd", s2);
        ApiData data = null;
        try {
            // If either key is missing from the map, template expansion throws
            // IllegalArgumentException. That is not a RestClientException, so it bypasses the
            // error handler.
            data = (ApiData)this.restTemplate.exchange(this.baseUrl.concat("user/newpassword/?oldpassword={oldPsd}&newpassword={newPsd}"), HttpMethod.GET, requestEntity, StringResponse.class, hashMap).getBody();
        }
        catch (RestClientException exception) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(exception);
                return data;
            }
            // Reached only when no handler is registered, so the caller sees the original
            // exception.
            throw exception;
        }
        return data;
    }
}
