/*
 * Jackson-bound record of a tid, content, method and status, all kept as strings, with extra JSON
 * fields ignored.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataConfirmKey{
    
    public String tid;
    
    public String content;
    
    public String method;
    
    public String status;
}
