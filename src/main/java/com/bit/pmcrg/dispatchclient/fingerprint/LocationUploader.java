/*
 * When run, uploads SharedValues.primaryValue and secondaryValue as latitude and longitude through
 * MessageService.restClient. The values are read at run time, not at construction. A non-null
 * reply is logged; any exception is printed and swallowed, so run never throws.
 */
package com.bit.pmcrg.dispatchclient.fingerprint;

import android.util.Log;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.dispatchclient.util.SharedValues;

import org.springframework.util.LinkedMultiValueMap;

class LocationUploader implements Runnable{
    final ScanTask scanTask;

    LocationUploader(ScanTask scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void run() {
        // LinkedMultiValueMap keeps a list per key and add appends to it, so each key here carries
        // exactly one value.
        LinkedMultiValueMap<String, Object> linkedmultivaluemap = new LinkedMultiValueMap<>();
        linkedmultivaluemap.add("latitude", SharedValues.primaryValue);
        linkedmultivaluemap.add("longitude", SharedValues.secondaryValue);
        try{
        	if(MessageService.restClient.uploadText(linkedmultivaluemap) != null)
            {
        		Log.i("成功上传地理位置","ok");
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
