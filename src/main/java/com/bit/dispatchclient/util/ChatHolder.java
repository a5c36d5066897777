/*
 * Process-wide chat message table keyed by string, plus a shared counter starting at 1.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

import java.util.Hashtable;

public class ChatHolder {
	public static final Hashtable<String, ChatMsgEntity> chatMessages=new Hashtable<String, ChatMsgEntity>();
	public static  int counter=1;
}
