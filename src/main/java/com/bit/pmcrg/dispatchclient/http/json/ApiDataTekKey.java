/*
 * TEK key record with its version and tid, all read as strings.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataTekKey {

    public String tekKey;

    public String tekKeyVersion;

    public String tektid;
}
