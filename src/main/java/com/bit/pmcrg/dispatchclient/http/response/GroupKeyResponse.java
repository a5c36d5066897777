package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupKey;

//群加密密钥响应包
public class GroupKeyResponse extends ApiData<ApiDataGroupKey> {
}
