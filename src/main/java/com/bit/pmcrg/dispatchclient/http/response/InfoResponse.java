package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataInfo;

//获取基本信息响应包
public class InfoResponse extends ApiData<ApiDataInfo>{

}
