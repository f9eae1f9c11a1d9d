/*
 * Plain record of one pregnancy day with its time and waist and weight measurements, each with a
 * unit string. toString shows only day and week, for example day 12 and week 2 give "DAY:12 /
 * WEEK:2".
 */
package com.midevan.babybumpcore.model;

public class Day {
	public int day     = 0; // Day of pregnancy
	public int week    = 0; // Week of pregnancy
	public long time = 0;
	
	public double waist = 0.0;
	public double weight = 0.0;
	
	public String waistUnits;
	public String weightUnits;
	
	@Override
	public String toString() {
		String res = "";
		res += "DAY:" + day;
		res += " / WEEK:" + week;
		return res;
	}
}
