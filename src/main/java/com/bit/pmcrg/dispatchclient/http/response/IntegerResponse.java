package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;

// 整数响应包
public class IntegerResponse extends ApiData<Integer> {
}
