package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupInfo;

// 选组信息响应包
public class GroupInfoResponse extends ApiData<ApiDataGroupInfo>{

}
