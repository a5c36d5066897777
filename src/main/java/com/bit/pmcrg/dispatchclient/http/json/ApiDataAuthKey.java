/*
 * Jackson-bound holder of an auth key, its version and a tid string, all kept as text.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataAuthKey {
    public String authKey;

    public String authKeyVersion;

    public String authtid;

}
