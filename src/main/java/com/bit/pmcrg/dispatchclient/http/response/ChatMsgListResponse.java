/*
 * Envelope whose payload is a list of chat message entities.
 */
package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.List;

public class ChatMsgListResponse extends ApiData<List<ChatMsgEntity>> {
}
