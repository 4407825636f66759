/*
 * Describes one order time slot with an id, a time string and a float price.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderTimeBean implements Serializable {

	private static final long serialVersionUID = -1340753995249305495L;

	@Expose public long id;
	@Expose public String time;
	/**
	 * Stored as a float, so an amount such as 0.1 is only approximated.
	 */
	@Expose public float price;
	
}
