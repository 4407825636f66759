/*
 * Models a department that can nest sub-departments and hold doctors and hospitals, with links to
 * a parent department and to its hospital.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DepartmentBean implements Serializable{

	private static final long serialVersionUID = 5239093802358914088L;
	
	@Expose public long id;
	@Expose public String name;
	@Expose public String icon;
	
	public List<DepartmentBean> departments;
	public List<DoctorBean> doctors;
	public List<HospitalBean> hospitals;
	
	public DepartmentBean department; // belongs to
	public HospitalBean hospital; // belongs to 
	
}
