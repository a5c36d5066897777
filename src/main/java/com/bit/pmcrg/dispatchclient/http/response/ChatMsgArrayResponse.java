package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

import java.util.ArrayList;

/**
 * 聊天消息列表响应包
 */
public class ChatMsgArrayResponse extends ApiData<ArrayList<ChatMsgEntity>> {
}
