/*
 * Error reason text and numeric code, used by both ApiData and ApiDataError.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataErrorDetail {
    public String reason;

    public int code;
}
