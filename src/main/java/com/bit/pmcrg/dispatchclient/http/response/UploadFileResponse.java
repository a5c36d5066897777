package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadFile;

//上传文件响应包
public class UploadFileResponse  extends  ApiData<ApiDataUploadFile>{
}
