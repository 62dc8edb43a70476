/*
 * Holds integer codes for repeat intervals and reads the hour or minute from a colon-separated
 * time string, giving 0 unless it splits into exactly two parts.
 */
package com.pririnix.pharmaciegarde.utils;

public class UtilsConst {
	
	/** Repeat constants **/
	public final static Integer NO_REPEAT = 1;
	public final static Integer DAILY = 2;
	public final static Integer WEEKLY = 3;
	public final static Integer MONTHLY = 4;
	public final static Integer MONTHLY_2 = 5;
	public final static Integer YEARLY = 6;
	 
	public static Integer getHoureFromString(String time){
		// For example, "9:30" gives 9, while "9:" splits to one part and gives 0.
		return time != null && time.split(":") != null && time.split(":").length == 2  ? Integer.valueOf(time.split(":")[0]) : 0;
	}
	
	public static Integer getMinuteFromString(String time){
		return time != null && time.split(":") != null && time.split(":").length == 2  ? Integer.valueOf(time.split(":")[1]) : 0;
	}
}
