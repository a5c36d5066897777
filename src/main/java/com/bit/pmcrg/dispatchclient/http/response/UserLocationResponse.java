package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;

//GPS定位信息响应包
public class UserLocationResponse extends ApiData<ApiDataUserLocation>{

}
