package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataTekKey;

//TEK密钥响应包
public class TekKeyResponse extends ApiData<ApiDataTekKey> {

}
