/*
 * Wraps a single integer id read from JSON.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class SimpleBean {

	@Expose
	public int id;
}
