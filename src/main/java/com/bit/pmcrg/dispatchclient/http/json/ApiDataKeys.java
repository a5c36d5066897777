/*
 * Bundles the message key, the TEK key and a list of group keys into one payload.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataKeys {

    public ApiDataMessageKey message;
    
    public ApiDataTekKey tek;
    
    public ArrayList<ApiDataGroupKey> groups;

}
