package com.pelvitix.client.android.bean;

import java.io.Serializable;

public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = -547723317311350189L;

	/* Use for serilization so use public */
	public int id;
	public String name;
}
