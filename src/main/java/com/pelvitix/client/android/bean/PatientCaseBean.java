/*
 * Holds one patient case image, with its full URL and small URL, and a comparator that orders
 * cases by mId.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.util.Comparator;

public class PatientCaseBean {
	
	@Expose public int patientId;
	@Expose public int mId;
	@Expose public String staticSmallUrl;
	@Expose public String staticUrl;
	
	public static class PatientCaseBeanComparator implements Comparator<PatientCaseBean> {

		@Override
		public int compare(PatientCaseBean arg0, PatientCaseBean arg1) {
			// Subtracts the ids so that a larger mId comes first: mId 5 and 8 give 8 - 5 = 3,
			// which puts the 8 first.
			return arg1.mId - arg0.mId;
		}
	}
	
 }
