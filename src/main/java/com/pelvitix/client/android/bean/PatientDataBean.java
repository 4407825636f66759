/*
 * Wraps a single patient under the JSON key data.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class PatientDataBean {

	@Expose
	public PatientBean data;
}
