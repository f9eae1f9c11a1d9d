/*
 * Static helpers that build calendars, shift dates by whole days, reset dates to midnight, convert
 * between millisecond instants and offset-adjusted second timestamps, and format dates as text.
 * Every date calculation gets its calendar from one of two getCalendar overloads: one uses the
 * static locale field, the other reads the device's system configuration through a Context, and
 * both fall back to the default calendar. The formatters are created on first use and stored in
 * static fields, and later calls reuse them.
 */
package com.midevan.babybumpcore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.midevan.community.model.GlobalConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	
	private static final String TAG = "DateUtils";
	
	/**
	 * Day, hour and minute lengths in milliseconds; the products are computed in int arithmetic,
	 * and the largest, 86,400,000, fits in an int before it is widened to long.
	 */
	public final static long MILLISECS_PER_DAY = 1000*60*60*24;
	public final static long MILLISECS_PER_HOUR = 1000*60*60;
	public final static long MILLISECS_PER_MINUTE = 1000*60;
	
	/**
	 * Locale used by getCalendar() when it is non-null; otherwise the default-locale calendar is
	 * returned.
	 */
	protected static Locale locale;
	
	private static DateFormat mediumDateFormat;
	private static SimpleDateFormat monthDayYearSimpleDateFormat;
	/**
	 * The formatters below are built on first use and then reused, so each keeps the default
	 * locale and time zone that were in effect when it was created.
	 */
	private static SimpleDateFormat timeStringFormatter;
	private static DateFormat shortDateFormat;
	private static SimpleDateFormat colonSeparatedDurationFormat;
	private static SimpleDateFormat ampmTimeFormat;
	private static DateFormat longDateFormat;
	
	/**
	 * Builds a calendar for the static locale, logs any failure and falls back to the default
	 * calendar, so callers never receive null.
	 */
	public static Calendar getCalendar(){
		Calendar cal = null;
		try {
			if (null != locale) {
				cal = Calendar.getInstance(locale);
			}
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
		}
		if (null == cal) {
			cal = Calendar.getInstance();
		}
		return cal;
	}
	
	/**
	 * Reads the device's system configuration through the context's content resolver and builds
	 * the calendar from that locale, with the same log-and-fallback as the no-argument overload.
	 */
	public static Calendar getCalendar(Context context){
		Configuration userConfig = new Configuration();
		Settings.System.getConfiguration(context.getContentResolver(), userConfig);
		Calendar cal = null;
		if (null != userConfig) {
			try {
				cal = Calendar.getInstance(userConfig.locale);
			} catch (Exception e) {
				GlobalConfig.printLoge(TAG, e.getMessage(), e);
			}
		}
		if (null == cal) {
			cal = Calendar.getInstance();
		}
		return cal;
	}
	/**
	 * Converts GMT timestamp to UTC
	 * @param date GMT timestamp
	 * @return Equivalent UTC

	 */
	public static long toUtc(Context context, long date){
		Calendar cal = getCalendar(context);
		TimeZone tz = cal.getTimeZone();		
		// Adds the zone's offset at that instant and truncates to whole seconds; with a +2 h
		// offset (7,200,000 ms), an input of 1,000,000,000 ms gives (1,000,000,000 + 7,200,000) /
		// 1000 = 1,007,200.
		long theOffset = tz.getOffset(date);
		return (date+theOffset) / 1000;
	}
	
	/**
	 * Converts UTC timestamp to GMT
	 * @param date UTC timestamp
	 * @return Equivalent UTC / GMT
	 */
	public static long fromUtc(Context context, long date){
		// Reverses toUtc by scaling seconds back to milliseconds first and then subtracting the
		// offset found at that shifted instant: 1,007,200 becomes 1,007,200,000 − 7,200,000 =
		// 1,000,000,000, which matches only when both instants share the same offset.
		date = date * 1000;
		Calendar cal = getCalendar(context);
		TimeZone tz = cal.getTimeZone();
		long theOffset = tz.getOffset(date);
		return date-theOffset;
	}
	
	/**
	 * Get today with time set to previous midnight
	 */
	public static Date todayWithoutTime() {
		Calendar cal = getCalendar();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);	
		
		return cal.getTime();
	}
	
	/**
	 * Okay really take any date and remove the time
	 * @return the date with the time set to previous midnight
	 */
	public static Date removeTime(Context ctx, Date date) {
		Calendar cal = DateUtils.getCalendar(ctx);
		// Copies the year, month and day, as read by Date's own getters in the default time zone,
		// into the context calendar at 00:00:00; set() leaves milliseconds alone, so they are
		// zeroed on the next line.
		cal.set(date.getYear() + 1900, date.getMonth(), date.getDate(), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);	
		
		return cal.getTime();
	}
	
	/**
	 * Month is zero-based as in Calendar (0 = January), and the default lenient calendar rolls
	 * values that overflow, so month 12 of 2020 yields January 2021.
	 */
	public static Date dateForMonthDayYear(int month, int day, int year) {
		Calendar calendar = DateUtils.getCalendar();
		calendar.set(year,  month, day);
		calendar.set(Calendar.HOUR_OF_DAY,  0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar.getTime();
	}
	
	/**
	 * Add the specified number of days to a date.
	 * Returns null is input date is null.
	 */
	public static Date addToDate(Context ctx, Date date, int numDays) {
		if (null == date) {
			return null;
		}
		
		Calendar calendar = DateUtils.getCalendar(ctx);
		calendar.setTime(date);
		// Adding to DATE crosses month and year boundaries; a negative numDays moves the date
		// backwards.
		calendar.add(Calendar.DATE, numDays);
		
		return calendar.getTime();
	}
	
	/**
	 * Subtract the specified number of days from a date.
	 * Returns null is input date is null.
	 */
	public static Date subtractFromDate(Context ctx, Date date, int numDays) {
		if (null == date) {
			return null;
		}

		Calendar calendar = DateUtils.getCalendar(ctx);
		calendar.setTime(date);
		// The count is negated before adding, so a negative numDays moves the date forwards.
		calendar.add(Calendar.DATE, -numDays);
		
		return calendar.getTime();
	}
	
	/**
	 * Returns difference in days between the two dates.
	 */
	public static int differenceInDaysBetweenDates(Context ctx, Date date1, Date date2) {
		Calendar first = DateUtils.getCalendar(ctx);
		Calendar last = DateUtils.getCalendar(ctx);
		
		first.setTime(date1);
		last.setTime(date2);

		// Each instant is shifted by its own zone offset, so the difference is taken in local
		// wall-clock time and a 23-hour daylight-saving day still counts as one day. Integer
		// division then truncates toward zero: 23:00 to 01:00 the next day (2 hours) gives 0, and
		// a date2 earlier than date1 gives a negative count.
		long lastL = last.getTimeInMillis() + last.getTimeZone().getOffset( last.getTimeInMillis() );
		long firstL = first.getTimeInMillis() + first.getTimeZone().getOffset( first.getTimeInMillis() );
		
		int diff = (int)(( lastL - firstL ) / DateUtils.MILLISECS_PER_DAY);
		
		return diff;
	}
	
	/**
	 * Turns a timestamp such as 2020-01-02T03:04:05Z into a relative phrase; null or unparseable
	 * input returns the empty string.
	 */
	public static String getStringFromDate(String inputdate) {
		if (inputdate == null) {
			return "";
		}
		
		// Removing the T separator and the Z suffix lets the plain pattern parse the text, and the
		// GMT zone on the next lines restores the meaning of the dropped Z.
		String inputDateFixed = inputdate.replace("T", " ").replace("Z","");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date dateInputInGMT = null;
		try {
			dateInputInGMT = format.parse(inputDateFixed);
		} catch (ParseException e) {
			return "";
		}

		long utcInputTime = dateInputInGMT.getTime();
		long utcCurrentTime = new Date().getTime();

		double differInSecs = ((double) utcCurrentTime - (double) utcInputTime) / 1000;

		// The buckets end at 60 s, 1 hour, 1 day and 1 week, and each count is rounded to nearest:
		// 90 s gives round(1.5) = 2, "2 minutes ago", and 3,590 s gives 60, "60 minutes ago". A
		// timestamp in the future has a negative difference and lands in this first branch.
		if (differInSecs < 60) {
			return "less than a minute ago";
		} else if (differInSecs < 3600) {
			long diffMins = Math.round(differInSecs / 60);
			return (diffMins == 1 ? "1 minute ago" : diffMins + " minutes ago");
		} else if (differInSecs < 86400) {
			long diffHrs = Math.round(differInSecs / 60 / 60);
			return (diffHrs == 1 ? "1 hour ago" : diffHrs + " hours ago");
		} else if (differInSecs < 604800) {
			// Within the day bucket, anything from 6.5 days on rounds to 7 and is reported as
			// "last week".
			long diffDays = Math.round(differInSecs / 60 / 60 / 24);
			return (diffDays == 1 ? "yesterday"
					: diffDays == 7 ? "last week" : diffDays + " days ago");
		} else {
			long diffWeeks = Math.round(differInSecs / 60 / 60 / 24 / 7);
			return (diffWeeks == 1 ? "last week" : diffWeeks + " weeks ago");
		}
		
	}
	
	public static String getStringFromTime(Date inputTime) {
		if (null == timeStringFormatter) {
			// 24-hour time of day, e.g. 13:05:09.
			timeStringFormatter = new SimpleDateFormat("HH:mm:ss");
		}
		return timeStringFormatter.format(inputTime);
	}

	public static String shortDateString(Date date) {
		if (null == shortDateFormat) {
			shortDateFormat = java.text.DateFormat.getDateInstance(
					java.text.DateFormat.SHORT);
		}
		return shortDateFormat.format(date);
	}
	
	public static String colonSeparatedDurationStringFromTime(Date inputTime) {
		if (null == colonSeparatedDurationFormat) {
			// K is the 0–11 hour, so 13:05:09 renders as 1:05:09 and midnight as 0:00:00.
			colonSeparatedDurationFormat = new SimpleDateFormat("K:mm:ss");
		}
		return colonSeparatedDurationFormat.format(inputTime);
	}

	public static String ampmTimeString(Date inputTime) {
		if (null == ampmTimeFormat) {
			// 12-hour clock (1–12) with an AM/PM marker, e.g. 1:05:09 PM in English locales.
			ampmTimeFormat = new SimpleDateFormat("h:mm:ss a");
		}
		return ampmTimeFormat.format(inputTime);
	}

}
