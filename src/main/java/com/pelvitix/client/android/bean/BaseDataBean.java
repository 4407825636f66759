/*
 * Wraps a JSON object whose data field is a list of T; Gson leaves data null when the key is
 * absent.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BaseDataBean<T> {

	@Expose
	public List<T> data;

}
