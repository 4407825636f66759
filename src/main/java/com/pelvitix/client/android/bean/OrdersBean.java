/*
 * Wraps a list of orders; the field has no @Expose, so Gson maps it only when it does not require
 * that annotation.
 */
package com.pelvitix.client.android.bean;

import java.util.List;

public class OrdersBean {

	public List<OrderBean> orders;
	
}
