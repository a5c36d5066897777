package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadImage;

// 上传图片响应包
public class UploadImageResponse extends ApiData<ApiDataUploadImage> {

}
