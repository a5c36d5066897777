/*
 * Declares the dispatch REST client: reads of groups, contacts, chat messages, user locations and
 * keys, plus uploads and form submission. Most calls return an ApiData wrapper typed per endpoint,
 * while media and key fetches return raw byte arrays and uploadText returns a bare String.
 * Extending RestClientErrorHandling adds setRestErrorHandler for routing failures. The base URL
 * and RestTemplate accessors let callers point the client at a server and attach request
 * interceptors.
 */
package com.bit.pmcrg.dispatchclient.http;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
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
import java.util.List;

import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public interface DispatchDataService extends RestClientErrorHandling {

    public ApiData<ApiDataGroupInfo> getGroupInfo(int groupId);

    public ApiData<ArrayList<ChatMsgEntity>> getChatMessages(long time);

    /**
     * Takes the ApiDataConfirmKey that ConfirmKeyDispatcher builds from a key reply.
     */
    public ApiData<String> confirmKey(ApiDataConfirmKey param);

    public ApiData<ApiDataGroupKey> getGroupKey(Integer bh);

    public ApiData<String> changePassword(String oldPassword, String newPassword);

    /**
     * Takes a multipart map, whereas submitForm takes a MultiValueMap of plain String values.
     */
    public ApiData<ApiDataUploadOfflineVoice> uploadOfflineVoice(LinkedMultiValueMap<String, Object> file);

    public ApiData<String> submitForm(MultiValueMap<String, String> builder);

    /**
     * Paired with setBaseUrl so callers can read back the server address in use.
     */
    public String getBaseUrl();

    public void setBaseUrl(String baseUrl);

    public ApiData<ArrayList<ChatMsgEntity>> getNewChatMessages(long time);

    public ApiData<Integer> getUserStatus(String userID);

    /**
     * Unlike the other calls, returns a plain String with no ApiData wrapper.
     */
    public String uploadText(LinkedMultiValueMap<String, Object> param);

    public org.springframework.web.client.RestTemplate getRestTemplate();

    /**
     * The byte-array getters (thumbnail, image, voice, file, public and private key) return the
     * raw body rather than an ApiData wrapper.
     */
    public byte[] getThumbnail(int msgID);

    public ApiData<ArrayList<ContactGroupEntity>> getContactGroups();

    public byte[] getImage(int msgID);

    public byte[] getFileBytes(String path);

    public ApiData<ArrayList<ContactMemberEntity>> getContactMembers();

    public byte[] getVoice(int msgID);

    public ApiData<ApiDataUserLocation> getUserLocation(int userID);

    public byte[] getPublicKey();

    /**
     * Takes an int timestamp, whereas the chat-message getters take long time values.
     */
    public ApiData<ArrayList<ApiDataUserLocation>> getUserLocations(int timeStamp);

    public byte[] getPrivateKey();

    public ApiData<ApiDataInfo> getInfo();

    public ApiData<List<ChatMsgEntity>> getGroupMessages(int groupId);

    public ApiData<ApiDataKeys> getKeys();

    public ApiData<ChatMsgEntity> getChatMessage(int msgID);

    public ApiData<ArrayList<ApiDataGroupKey>> getGroupKeys();

    public ApiData<ApiDataMessageKey> getMessageKey();

    public ApiData<ApiDataTekKey> getTekKey();

    public ApiData<ApiDataAuthKey> getAuthKey();
}
