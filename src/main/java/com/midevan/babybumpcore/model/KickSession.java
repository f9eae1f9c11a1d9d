/*
 * Holds one kick-counting session and converts it into a KickHistoryItem whose date, start and
 * duration are preformatted strings. getLongDuration gives a spoken-style duration.
 */
package com.midevan.babybumpcore.model;

import com.midevan.babybumpcore.lists.KickHistoryItem;
import com.midevan.babybumpcore.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class KickSession {

	public int id = 0;
	
	public long date = 0;
	
	/**
	 * Start time in epoch milliseconds, since it is passed to new Date for display.
	 */
	public long starTime = 0;
	public long endTime = 0;
	
	public int duration = 0;
	public int numberOfKicks = 0;
	
	public String notes = "";

	public KickHistoryItem toHistoryItem() {
		// Anchoring a calendar at midnight of a fixed date and adding duration seconds turns the
		// duration into a clock reading. For example, 90 seconds reads as 00:01:30, which the
		// colon-separated formatter then prints.
		GregorianCalendar gc = new GregorianCalendar(2000, 10, 10, 0, 0, 0);
		gc.add(Calendar.SECOND, duration);
		final Date dDuration = gc.getTime();
		String strDuration = DateUtils.colonSeparatedDurationStringFromTime(dDuration);
		// A notes value of exactly "active" replaces the duration text with "active". notes must
		// not be null here, which the "" default ensures unless it is reassigned.
		if (notes.equals("active")){
			strDuration = "active";
		}
		KickHistoryItem item = new KickHistoryItem(DateUtils.shortDateString(new Date(date)), 
				DateUtils.ampmTimeString(new Date(starTime)), strDuration, 
				"" + numberOfKicks);
		// endTime and notes are copied onto the item after construction because the constructor
		// only takes the four display strings.
		item.endTime = endTime;
		item.notes = notes;
		
		return item;
	}

	public String getStartDate() {
		return DateUtils.shortDateString(new Date(date));
	}	
	
	public String getLongDuration() {
		String result = "none";
		if (duration != 0) {
			// 90 gives "1 minutes, 30 seconds", and 0 gives "none". There is no hour part.
			final int min = duration / 60;
			final int sec = duration % 60;
			if (min == 0) {
				result = sec+" seconds";
			} else {
				result = min+" minutes, "+sec+" seconds";
			}
		}
		return result;
	}

}
