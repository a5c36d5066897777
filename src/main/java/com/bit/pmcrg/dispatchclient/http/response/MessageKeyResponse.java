package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataMessageKey;

//消息加密密钥响应包
public class MessageKeyResponse extends ApiData<ApiDataMessageKey> {


}
