package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;

/**
 * 聊天消息响应包
 */
public class ChatMsgResponse extends ApiData<ChatMsgEntity> {
}
