/*
 * Holds one activity record read from JSON by Gson, with a comparator that orders records by id.
 */
package com.pelvitix.client.android.bean;

import com.google.gson.annotations.Expose;

import java.util.Comparator;

public class ActivityBean {

	@Expose public long id;
	@Expose public int type;
	@Expose public String createTime;
	@Expose public String imgUrl;
	@Expose public String imgUrlSmall;
	@Expose public int praiseNum;
	@Expose public int selfClick;
	@Expose public String content;
	
	public static class ActivityComparator implements Comparator<ActivityBean> {

		@Override
		public int compare(ActivityBean arg0, ActivityBean arg1) {
			// Compares the ids instead of subtracting them, so long ids cannot overflow an int;
			// compare(id 7, id 3) returns -1, which puts 7 first.
			return arg0.id > arg1.id ? -1 : arg0.id < arg1.id ? 1 : 0;
		}
		
	}
}
