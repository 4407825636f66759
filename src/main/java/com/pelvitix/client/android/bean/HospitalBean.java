/*
 * Describes a hospital with contact data, location, photos and region ids read from JSON, plus its
 * departments and doctors.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HospitalBean implements Serializable {
	
	private static final long serialVersionUID = -7840178178488926717L;
	
	@Expose public long id;
	@Expose public String name;
	@Expose public String fullname;
	@Expose public String icon;
	@Expose @SerializedName("row_version") public int rowVersion;
	@Expose public List<String> phones;
	@Expose public String address;
	/**
	 * Latitude and longitude are kept as the strings sent in the JSON, so any numeric use needs
	 * parsing first.
	 */
	@Expose public String latitude;
	@Expose public String longitude;
	@Expose public String description;
	@Expose public String feature;
	@Expose public int level;
	@Expose public List<String> photos;
	@Expose @SerializedName("city") public int cityId;
	@Expose @SerializedName("district") public int districtId;
	@Expose @SerializedName("province") public int provinceId;
	@Expose @SerializedName("working_time") public String workingTime;
	@Expose @SerializedName("map") public String mapUrl;
	@Expose public int type;
	
	public List<DepartmentBean> departments;
	public List<DoctorBean> doctors;
}
