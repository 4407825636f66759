package com.pelvitix.client.android.bean;

import java.io.Serializable;

public class CityBean implements Serializable{
	
	/* Use for serilization so use public */
	private static final long serialVersionUID = 1403577804332335304L;
	public int id;
	public int pid;
	public String name;
	
}
