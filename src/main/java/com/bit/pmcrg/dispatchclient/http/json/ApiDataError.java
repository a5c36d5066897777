/*
 * Error-only envelope: like ApiData but with no payload, and success is a Boolean that stays null
 * when absent.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataError {
    public Boolean success;

    public String method;

    public ApiDataErrorDetail error;
}
