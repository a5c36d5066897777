/*
 * Message key with its version, tid and enable flag, with the flag kept as a string rather than a
 * boolean.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataMessageKey {

    public String messageKey;

    public String messageKeyVersion;

    public String msgtid;

    public String messageKeyEnable;
}
