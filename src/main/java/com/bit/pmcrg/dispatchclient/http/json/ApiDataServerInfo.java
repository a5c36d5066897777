/*
 * Jackson-bound server info reply with a timestamp and APK details; unknown JSON fields are
 * ignored.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataServerInfo {
	public long time;
	public ApiDataApkInfo apk;
}
