/*
 * Records one contraction's times, and formats them as display strings. A zero value means unset
 * and formats as "--", except in getDuration2. Start and end are turned into Date objects, so they
 * are epoch milliseconds, while duration and interval are split with /60 and %60 and so are
 * treated as seconds.
 */
package com.midevan.babybumpcore.model;

import com.midevan.babybumpcore.util.DateUtils;

import java.util.Date;

public class Contraction {

	public String id = "";
	public long contractionDate = 0;
	public long startTime = 0;
	public long endTime = 0;
	public long duration = 0;
	public long interval = 0;
	public String intensity = "";
	public String notes = "";
	
	
	public String getStartTime() {
		// A start of 0 prints "--"; any other value is formatted as a time of day by DateUtils.
		return startTime == 0? "--": DateUtils.getStringFromTime(new Date(startTime));
	}
	
	public String getEndTime() {
		return endTime == 0? "--": DateUtils.getStringFromTime(new Date(endTime));
	}
	
	public String getDuration() {
		String result = "--";
		if (duration != 0) {
			// 125 gives min 2 and sec 5, so the result is "2m 5s", and 45 gives "45s". Seconds are
			// not zero-padded, and minutes are never split into hours, so 3725 gives "62m 5s".
			final int min = (int)(duration / 60);
			final int sec = (int)(duration % 60);
			if (min == 0) {
				result = sec+"s";
			} else {
				result = min+"m "+sec+"s";
			}
		}
		return result;
	}

	public String getLongDuration() {
		String result = "--";
		if (duration != 0) {
			final int min = (int)(duration / 60);
			final int sec = (int)(duration % 60);
			if (min == 0) {
				result = sec+" seconds";
			} else {
				// 125 gives "2 minutes, 5 seconds". There is no hour part, so long durations show
				// large minute counts.
				result = min+" minutes, "+sec+" seconds";
			}
		}
		return result;
	}
	
	public String getDuration2() {
		String result = "active";
		// Active status comes from endTime alone, not from duration, so a finished contraction
		// with duration 0 still reaches the next branch.
		if (this.endTime == 0) {
			// No end time yet - contraction is still active
		} else {
			if (duration == 0) {
				result = "0:00:00";
			} else {				
				// 3725 gives hour 1, min 2 and sec 5, so the result is "01:02:05". Each part is
				// padded to two digits, and hours of 100 or more print every digit.
				final int hour = (int)(duration / 3600);
				final int min = (int)((duration / 60) % 60);
				final int sec = (int)(duration % 60);
				
				final String result_hour = (hour < 10) ? ("0" + hour) : ("" + hour);
				final String result_min  = (min  < 10) ? ("0" + min)  : ("" + min); 
				final String result_sec  = (sec  < 10) ? ("0" + sec)  : ("" + sec); 

				result = result_hour + ":" + result_min + ":" + result_sec;
			}
		}
		return result;
	}
	
	public String getInterval() {
		String result = "--";
		if (interval != 0) {
			final int min = (int)(interval / 60);
			final int sec = (int)(interval % 60);
			if (min == 0) {
				result = sec+"s";
			} else {
				result = min+"m "+sec+"s";
			}
		}
		return result;
	}
	
	public String getLongInterval() {
		String result = "--";
		if (interval != 0) {
			// 3725 gives "1 hours, 2 minutes, 5 seconds". Under an hour the hour part is dropped
			// entirely.
			final int hour = (int)(interval / 3600);
			final int min = (int)((interval / 60) % 60);
			final int sec = (int)(interval % 60);
			if (hour == 0) {
				if (min == 0) {
					result = sec+" seconds";
				} else {
					result = min+" minutes, "+sec+" seconds";
				} 
			} else {
				result = hour+" hours, " + min+" minutes, "+sec+" seconds";
			}
		}
		return result;
	}

	/**
	 * Produces exactly the same text as getInterval.
	 */
	public String getInterval2() {
		String result = "--";
		if (interval != 0) {
			final int min = (int)(interval / 60);
			final int sec = (int)(interval % 60);
			if (min == 0) {
				result = sec+"s";
			} else {
				result = min+"m "+sec+"s";
			}
		}
		return result;
	}

}
