package com.midevan.babybumpcore.lists;

/**
 * One row of the kick list: number is the kick ordinal, date the clock time of the kick and time
 * the elapsed session time at the kick.
 */
public class KickItem {
	private String number = "";
	private String date = "";
	private String time = "";

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
