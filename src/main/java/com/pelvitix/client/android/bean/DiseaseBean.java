/*
 * Holds a disease id and name, exposed for Gson and Serializable for Java serialization.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DiseaseBean implements Serializable{

	private static final long serialVersionUID = 7303994579530011326L;

	@Expose public long id;
	@Expose public String name;
	
}
