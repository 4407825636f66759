/*
 * Models a body item with an id, a name and an icon, which the bodys list can nest into a tree.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class BodyBean implements Serializable {

	private static final long serialVersionUID = -7003767077814040003L;
	
	@Expose public int id;
	@Expose public String name;
	@Expose public String icon;
	
	public List<BodyBean> bodys;
}
