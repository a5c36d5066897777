/*
 * User profile read from JSON; ssi and gender are ints that default to 0 when absent, and the
 * remaining fields are strings.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataUserInfo {
    public int ssi;

    public String password;

    public String nickname;

    public String email;

    public int gender;

    public String signature;

    public String avatar;

}
