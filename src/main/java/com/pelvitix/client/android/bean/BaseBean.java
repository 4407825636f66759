/*
 * Wraps a server response in three parts: a result code, a message and a payload of type T.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

public class BaseBean<T> {

	@Expose
	public int resultCode;

	@Expose
	public String resultMsg;
	
	@Expose
	public T result;
	
	/**
	 * Treats resultCode 0 as success; any other code, negative ones included, returns false.
	 */
	public boolean ok() {
		return resultCode == 0;
	}
}
