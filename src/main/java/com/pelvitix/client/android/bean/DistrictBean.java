/*
 * Holds a district id, cid and name without @Expose, so Gson reads them only when it does not
 * require that annotation.
 */
package com.pelvitix.client.android.bean;

import java.io.Serializable;

public class DistrictBean implements Serializable{

	private static final long serialVersionUID = 6258705678408459607L;

	public int id;
	
	public int cid;
	
	public String name;
	
}
