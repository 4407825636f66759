/*
 * Carries one additional registration entry as exposed JSON fields: an id, a date string and an am
 * flag.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class AdditionalRegsBean {

	@Expose
	public int additionalRegId;
	
	@Expose
	public String date;
	
	@Expose
	public int am;
	
}
