/*
 * Group key record with version and tid strings; groupSsi is a boxed Integer, so a missing value
 * stays null.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataGroupKey {

    public String groupKey;

    public String groupKeyVersion;

    public String grouptid;

    public Integer groupSsi;

    public String groupKeyEnable;

}
