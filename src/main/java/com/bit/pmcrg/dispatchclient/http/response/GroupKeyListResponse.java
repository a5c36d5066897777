package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataGroupKey;

import java.util.ArrayList;

//群秘钥数列响应包
public class GroupKeyListResponse extends ApiData<ArrayList<ApiDataGroupKey>> {
}
