package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataKeys;

//获取密钥响应包
public class KeysResponse extends ApiData<ApiDataKeys>{

}
