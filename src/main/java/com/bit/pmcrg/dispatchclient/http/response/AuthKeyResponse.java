package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataAuthKey;

//认证密钥响应包
public class AuthKeyResponse extends ApiData<ApiDataAuthKey> {

}
