package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;

import java.util.ArrayList;

//GPS定位信息列表响应包
public class UserLocationListResponse extends ApiData<ArrayList<ApiDataUserLocation>>{

}
