/*
 * Describes a doctor: profile fields read from JSON, plus links to a hospital, a department and a
 * list of order times.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DoctorBean implements Serializable {

	private static final long serialVersionUID = 6130752035236166689L;
	
	@Expose public long id;
	@Expose public String name;
	@Expose public String avatar;
	@Expose public String level;
	@Expose public String workingTime;
	@Expose public String description;
	@Expose public String feature;
	@Expose public String phone;
	@Expose public int sex;

	public HospitalBean hospital;
	public DepartmentBean department;
	public List<OrderTimeBean> orderTimes;

}
