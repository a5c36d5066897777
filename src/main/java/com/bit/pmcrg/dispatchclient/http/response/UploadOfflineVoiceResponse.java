package com.bit.pmcrg.dispatchclient.http.response;

import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataUploadOfflineVoice;

//上传语音离线包响应
public class UploadOfflineVoiceResponse extends ApiData<ApiDataUploadOfflineVoice> {
    
}
