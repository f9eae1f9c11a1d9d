/*
 * Works out pregnancy progress for today from two stored preferences: a day-month-year date, and
 * whether that date is the due date or the last period. The constructor derives the other date
 * with a 280-day offset and counts the days to the due date and since the last period. It turns
 * those counts into a week number capped at 41, a 1-based day within the week and a trimester. The
 * text methods only read these fields and the display-format preferences, so a summary reflects
 * the date at the time it was constructed.
 */
package com.midevan.babybumpcore.model;

import android.content.Context;
import android.util.Log;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.DateUtils;
import com.midevan.babybumpcore.util.Preferences;

import java.util.Calendar;
import java.util.Date;

public class PregnancySummary {

	protected Context context;
	
	protected static final long ONE_DAY_IN_MSECS = 86400000L;
	/**
	 * Equals 280 × ONE_DAY_IN_MSECS, the same 280 days the constructor places between the two
	 * dates.
	 */
	protected static final long PREGNANCY_LENGTH_IN_MSECS = 24192000000L;// Normal pregnancy is 40 weeks
	
	protected int daysRemaining;
	protected int daysPregnant;
	protected int weeksPregnant;
	
	/**
	 * Day within the current week, 1 to 7; it is forced to 0 when the week is 0 or 41, so the text
	 * shows no day.
	 */
	protected int weeksPregnantDays;
	protected int trimester;
	
	protected Date lastMenstrualPeriod;
	protected Date dueDate;
	
	
	public PregnancySummary(Context context){
		this.context = context;
		Date today = DateUtils.removeTime(context, new Date()); 
		
		// Stored as day-month-year
		String[] dateSplit = Preferences.get(context, "selecteddate").split("-");
		// On a malformed date every field keeps its default: zero counts, trimester 0 and null
		// dates.
		if (dateSplit.length != 3){
			Log.e("PregnancySummary", "Could not parse date: selecteddate");
		}else{			
			Calendar c = DateUtils.getCalendar(context);
			// The parts are read in reverse, year from index 2 and day from index 0, and the time
			// fields are zeroed so the day differences below compare whole days.
			c.set(Integer.parseInt(dateSplit[2]), Integer.parseInt(dateSplit[1]), Integer.parseInt(dateSplit[0]), 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			
			if (Preferences.get(context, "datetype").equals("duedate")){
				dueDate = c.getTime();
				lastMenstrualPeriod = DateUtils.subtractFromDate(context, dueDate, 280);
			}else{
				lastMenstrualPeriod = c.getTime();
				dueDate = DateUtils.addToDate(context, lastMenstrualPeriod, 280);
			}
			
			daysRemaining = DateUtils.differenceInDaysBetweenDates(context, today, dueDate);
			// A last-period date in the future gives a negative day count, and so week 0.
			daysPregnant = DateUtils.differenceInDaysBetweenDates(context, lastMenstrualPeriod, today);
			
			if (daysPregnant < 0){
				weeksPregnant = 0;
			}else{
				weeksPregnant = daysPregnant / 7;
			}
			
			// Anything past 40 whole weeks collapses to 41; for example, 300 days gives 42 weeks,
			// stored as 41.
			if (weeksPregnant > 40){
				weeksPregnant = 41;
			}
			// Example: 45 days gives week 6 and 45 % 7 + 1 = 4, shown as "6 Weeks, Day 4" or as "6
			// Weeks, 3 Days".
			weeksPregnantDays = (daysPregnant % 7) + 1;
			
			if (weeksPregnant == 41 || weeksPregnant == 0){
				weeksPregnantDays = 0;
			}
			
			trimester = trimesterForWeek(weeksPregnant);
			
		}

	}
	
	/**
	 * Week 0 maps to 0, weeks 1–12 to 1, weeks 13–27 to 2, and week 28 upward, including the
	 * capped 41, to 3; negative input also returns 0.
	 */
	protected int trimesterForWeek(int theWeeksPregnant) {
		int theTrimester = 0;
		
		if (theWeeksPregnant == 0) {
			theTrimester = 0;
		} else if ((theWeeksPregnant > 0) && (theWeeksPregnant < 13)) {
			theTrimester = 1;
		} else if ((theWeeksPregnant>=13) && (theWeeksPregnant<=27)) {
			theTrimester = 2;
		} else if (theWeeksPregnant > 27) {
			theTrimester = 3;
		}
		
		return theTrimester;
	}
	
	public String weeksAndDaysText(){
		int weeksAndDaysFormat = 0;
		if (Preferences.get(context, "weeksAndDaysFormat", "0").equals("1")){
			weeksAndDaysFormat = 1;
		}
		
		// Weeks below 2 and the capped week 41 get fixed resource strings before either format is
		// considered.
		if (weeksPregnant < 2){
			return context.getString(R.string.not_yet_pregnant);
		}else if (weeksPregnant == 41){
			return context.getString(R.string.beyond_41weeks);
		}else if (weeksAndDaysFormat == 1){
			// This format counts completed days, so a weeksPregnantDays of 1 adds no days and a
			// value of 3 prints "2 Days".
			if (weeksPregnantDays > 1){
				return weeksPregnant + " " + (weeksPregnant>1? "Weeks" : "Week") + ", " + (weeksPregnantDays - 1) + " " + (weeksPregnantDays > 2? "Days":"Day");
			}else{
				return weeksPregnant + " " + (weeksPregnant>1? "Weeks" : "Week");
			}
		}else{
			if (weeksPregnantDays != 0){				
				return weeksPregnant + " Weeks, Day " + weeksPregnantDays;
			}else{
				return weeksPregnant + " Weeks";
			}
		}
	}
	
	public int defaultWeeksPregnant(){
		int defaultWeekFormat = 0;
		if (Preferences.get(context, "defaultWeekFormat", "0").equals("1")){
			defaultWeekFormat = 1;
		}
		
		// Preference "1" reports the week in progress rather than completed weeks; for example, 6
		// completed weeks becomes 7.
		return defaultWeekFormat == 0 ? getWeeksPregnant() : getWeeksPregnant() + 1;
	}
	
	public String defaultWeekText(){
		int defaultWeekFormat = 0;
		if (Preferences.get(context, "defaultWeekFormat", "0").equals("1")){
			defaultWeekFormat = 1;
		}
		
		return defaultWeekFormat == 0 ? "Week " + getWeeksPregnant() : "Week " + (getWeeksPregnant() + 1);
	}
	
	public String daysRemainingText(){
		if (daysRemaining < 0){
			return "Past Due Date";
		}else if (daysRemaining == 0){
			return "Due Date!";
		}else if (daysRemaining > 280){
			return "9 more months!";
		}else{
			return daysRemaining + " more days!";
		}
	}

	public String trimesterText(int theTrimester) {
		if (theTrimester == 1){
			return "1st Trimester";
		}else if (theTrimester == 2){
			return "2nd Trimester";
		}else if (theTrimester == 3){
			return "3rd Trimester";
		}
		
		return "Check Due Date";
	}
	
	public String shortTrimesterText(int theTrimester){
		if (theTrimester == 1){
			return "1st Tri";
		}else if (theTrimester == 2){
			return "2nd Tri";
		}else if (theTrimester == 3){
			return "3rd Tri";
		}
		
		return "Check Due Date";
	}

	public int getDaysPregnant() {
		return daysPregnant;
	}

	public int getDaysRemaining() {
		return daysRemaining;
	}

	public int getWeeksPregnant() {
		return weeksPregnant;
	}

	public Date getLastMenstrualPeriod() {
		return lastMenstrualPeriod;
	}
	
	public Date getDueDate() {
		return dueDate;
	}

	public int getWeeksPregnantDays() {
		return weeksPregnantDays;
	}

	public int getTrimester() {
		return trimester;
	}
}
