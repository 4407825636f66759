/*
 * Stores a patient both as JSON from the server and as a row in an ORMLite table, with a
 * comparator that lists larger ids first.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

@DatabaseTable
public class PatientBean implements Serializable{
	
	private static final long serialVersionUID = -4558073175126152798L;
	
	/**
	 * ORMLite assigns this id when the row is created.
	 */
	@DatabaseField(generatedId = true) @Expose public long patientId;
	@DatabaseField @Expose public int sex;
	@DatabaseField @Expose public String birthday;
	@DatabaseField @Expose public String mobileNum;
	@DatabaseField @Expose public String name;
	@DatabaseField @Expose public String headImgUrl;
	@DatabaseField @Expose public String headThumbnail;
	@Expose public int isCS;
	@Expose public int state; // 0:未认证 1：认证中 2：认证通过
	
	public static class PatientComparator implements Comparator<PatientBean> {

		@Override
		public int compare(PatientBean arg0, PatientBean arg1) {
			// Puts larger patientId values first: compare(id 9, id 4) returns -1.
			return arg0.patientId > arg1.patientId ? -1 : 1;
		}
	}
}
