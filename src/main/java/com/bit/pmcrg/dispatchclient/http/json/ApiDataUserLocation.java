/*
 * Serializable location fix whose boxed fields stay null when missing, so isValid can tell a
 * partial fix from a complete one.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDataUserLocation implements Serializable {

	private static final long serialVersionUID = -2075983100917543841L;

    public Long time;
	
	public Integer ssi;
	
	public Double longitude;
	
	public Integer period;
	
	public Double latitude;
	
	public Float accuracy;
	
	public float direction;
	
	public Float velocity;
	
	/**
	 * True only when ssi, both coordinates, accuracy, time and period are all set; direction and
	 * velocity are not checked.
	 */
	public boolean isValid(){
	    return ssi != null && longitude != null && latitude != null && accuracy != null && time != null && period != null;
	}

}
