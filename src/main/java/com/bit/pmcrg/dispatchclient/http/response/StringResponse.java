package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;

//字符串响应包
public class StringResponse extends ApiData<String> {
}
