/*
 * Carries the id string returned for an uploaded offline voice.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataUploadOfflineVoice {
    public String id;
}
