/*
 * Holds a schedule entry for a patient, with a title, content, a date string and a long remind
 * value, plus a comparator that orders entries by remind.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Comparator;

public class PatientScheduleBean implements Serializable {

	private static final long serialVersionUID = -4835252412440402272L;
	
	@Expose public long id;
	/**
	 * Holds the patient's id, while patientName carries the name.
	 */
	@Expose public long patient;
	@Expose public String patientName;
	@Expose public String title;
	@Expose public String content;
	@Expose public String schDate;
	@Expose public long remind;
	@Expose public int isSchedule;
	
	public static class PatientScheduleComparator implements Comparator<PatientScheduleBean> {

		@Override
		public int compare(PatientScheduleBean arg0, PatientScheduleBean arg1) {
			// Long.compare on swapped arguments sorts larger remind values first with no overflow;
			// compare(200, 100) returns -1.
			return Long.compare(arg1.remind, arg0.remind);
		}
	}
}
