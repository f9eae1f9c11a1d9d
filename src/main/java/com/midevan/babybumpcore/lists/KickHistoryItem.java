package com.midevan.babybumpcore.lists;

/**
 * One row of the kick history list, built by KickSession.toHistoryItem.
 */
public class KickHistoryItem {
	private String date;
	private String startTime;
	private String duration;
	private String kicks;
	public long endTime = 0;
	public String notes = "";

	public KickHistoryItem(String date, String startTime, String duration, String kicks) {
		this.date = date;
		this.startTime = startTime;
		this.duration = duration;
		this.kicks = kicks;
	}

	public String getDate() {
		return date;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getDuration() {
		return duration;
	}

	public String getKicks() {
		return kicks;
	}
}
