/*
 * Group description read from JSON: name, numeric ssi and type, online and total counts, and
 * member ids as a list that stays null when absent.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataGroupInfo {
    
    public String groupName;
    
    public int groupSsi;
    
    public int groupType;
    
    public int groupOnline;
    
    public int groupTotal;
    
    public List<Integer> groupMember;

}
