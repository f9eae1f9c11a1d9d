/*
 * Builds per-week and per-day baby content as HTML strings for screen display or for email. Week
 * numbers are clamped to 3..41 and used to look up size, comparison and weight in an in-memory
 * table, and units are converted according to stored preferences. The table in props is filled
 * once by the constructor, so every instance method can read it without further setup.
 * loadDailyInfoHtml and loadWeeklyInfoHtml read text assets through FileUtils, cut out the section
 * for the requested day or week, and wrap it in inline-styled HTML.
 * parseHealthAndActivitiesForWeek supplies the extra weekly sections, and two static methods map a
 * week to a drawable resource id.
 */
package com.midevan.babybumpcore.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.midevan.babybumpcore.R;
import com.midevan.community.model.GlobalConfig;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state besides the lookup table, so one instance can serve repeated calls; the two
 * drawable lookups are static and need no instance at all.
 */
public class WeeklyInfoUtils {
	
	/**
	 * Lookup table keyed as "baby-comparison-week-N", "baby-size-week-N" and "baby-weight-week-N"
	 * for N from 3 to 41. Size values are plain inch numbers, and weight values are a number, a
	 * space and "oz" or "lb". formatInch and formatPounds depend on these formats.
	 */
	private HashMap<String, String> props = new HashMap<String, String>();
	
	/**
	 * Filling the table here is what makes the getters usable as soon as the object exists;
	 * initProps is not called from anywhere else.
	 */
	public WeeklyInfoUtils() {
		initProps();
	}
	
	/**
	 * Clamps the week so the key always exists in props, then formats the stored inch value in the
	 * user's length unit. For example, week 1 reads week 3 and week 45 reads week 41.
	 */
	public String getBabySize(Context context, int weekNumber) {
		if (weekNumber < 3) {
			weekNumber = 3;
		} else if (weekNumber > 41) {
			weekNumber = 41;
		}
		
		// The clamp above guarantees a non-null value here, which formatInch needs because it
		// calls startsWith on it without a null check.
		String babySize = formatInch(context, props.get("baby-size-week-" + weekNumber));
		return babySize;
	}
	
	/**
	 * Returns the raw comparison text for the clamped week; the context parameter is not used, but
	 * the signature matches the other two getters.
	 */
	public String getBabyComparison(Context context, int weekNumber) {
		if (weekNumber < 3) {
			weekNumber = 3;
		} else if (weekNumber > 41) {
			weekNumber = 41;
		}
		
		return props.get("baby-comparison-week-" + weekNumber);
	}
	
	/**
	 * Clamps the week as the other getters do, then passes the stored weight string, such as "10.6
	 * oz", to formatPounds for unit conversion.
	 */
	public String getBabyWeight(Context context, int weekNumber) {
		if (weekNumber < 3) {
			weekNumber = 3;
		} else if (weekNumber > 41) {
			weekNumber = 41;
		}
		
		return formatPounds(context, props.get("baby-weight-week-" + weekNumber));
	}
	
	/**
	 * Returns the HTML page for one day, or null when the day's header, the newline after it, or
	 * the title line cannot be found. The week number is used only for the email extras. The day's
	 * section runs from the line after "Day N" to the start of "Day N+1", or to the end of the
	 * file when that next header is absent. Its first line becomes the title and the rest becomes
	 * the body.
	 */
	public String loadDailyInfoHtml(Activity activity, int dayNumber, int weekNumber, boolean versionForEmail) {
		
		String dailyContentString;
		
		// Daily text is split across six assets in blocks of 50 days. For example, day 75 reads
		// daily_content2.txt and day 260 reads daily_content6.txt. Day numbers of 50 or less,
		// including zero and negatives, read the first file.
		if (dayNumber <= 50) {
			dailyContentString = FileUtils.fileAssetAsString(activity, "daily_content1.txt");
		} else if ((dayNumber > 50) && (dayNumber <= 100)) {
			dailyContentString = FileUtils.fileAssetAsString(activity, "daily_content2.txt");
		} else if ((dayNumber > 100) && (dayNumber <= 150)) {
			dailyContentString = FileUtils.fileAssetAsString(activity, "daily_content3.txt");
		} else if ((dayNumber > 150) && (dayNumber <= 200)) {
			dailyContentString = FileUtils.fileAssetAsString(activity, "daily_content4.txt");
		} else if ((dayNumber > 200) && (dayNumber <= 250)) {
			dailyContentString = FileUtils.fileAssetAsString(activity, "daily_content5.txt");
		} else {
			dailyContentString = FileUtils.fileAssetAsString(activity, "daily_content6.txt");
		}
		
		String dayNumberHeader = "Day " + dayNumber;
		String nextDayNumberHeader = "Day " + (dayNumber + 1);
		
		// Both headers are searched in the same file, so for the last day of a block (for example
		// day 100) "Day 101" is not found and the section runs to the end of daily_content2.txt.
		int dayBeginIndex = dailyContentString.indexOf(dayNumberHeader);
		int nextDayBeginIndex = dailyContentString.indexOf(nextDayNumberHeader);
		
		String dayContent;
		
		if (dayBeginIndex != -1) {
			
			int dayHeaderEndIndex;
			
			// The two branches compute the same position, the end of the header line. Only the
			// substring below depends on whether a next header exists.
			if (nextDayBeginIndex != -1) {
				dayHeaderEndIndex = dailyContentString.indexOf("\n", dayBeginIndex);
			} else {
				// Last page
				dayHeaderEndIndex = dailyContentString.indexOf("\n", dayBeginIndex);
			}
			
			if (dayHeaderEndIndex != -1) {
				if (nextDayBeginIndex != -1) {
					// Skips the newline that ends the header line, so the section starts on the
					// title line. For example, "Day 75\nTitle\nText" yields "Title\nText".
					dayContent = dailyContentString.substring(dayHeaderEndIndex + 1, nextDayBeginIndex);
				} else {
					dayContent = dailyContentString.substring(dayHeaderEndIndex + 1);
				}
			} else {
				return null;
			}
			
		} else {
			return null;
		}
		
		// The title must be followed by a newline; a section that is a single line makes the
		// method return null instead of a page without a body.
		int endOfTitleIndex = dayContent.indexOf("\n");
		
		if (endOfTitleIndex == -1) {
			return null;
		}
		
		String title = dayContent.substring(0, endOfTitleIndex);
		String body = dayContent.substring(endOfTitleIndex + 1);
		
		// Font sizes are CSS pixel values; tablets detected by ViewUtils.isNormalDensityTablet get
		// 28/24 instead of 19/17.
		String headerFontSize = "19";
		String bodyFontSize = "17";
		
		if (ViewUtils.isNormalDensityTablet(activity)) {
			headerFontSize = "28";
			bodyFontSize = "24";
		}

		// Hex colour codes without the leading '#', which is added where they are spliced into the
		// inline styles.
		String weeklyInfoHeaderHexString = "BA6E87";
		String weeklyInfoBodyHexString = "3C3538";
		
		StringBuffer htmlString = new StringBuffer();
		
		htmlString.append("<html>");
		
		// The body's 20px side margins are what the screen-version title banner offsets with
		// margin-left -20px, so the banner starts at the left edge.
		htmlString.append("<body id='weekHtml' style='background-color: transparent; margin-left: 20px; margin-right: 20px; font-size: 17pt; color: #" + weeklyInfoBodyHexString + ";'>");
		
		// The email version adds a remote image built from GlobalConfig.baseURL and the week
		// number, followed by size, comparison and weight blocks. These use the same clamped
		// lookups as the getters, although the week in the image URL is not clamped.
		if (versionForEmail) {
			htmlString.append("<img src='" + GlobalConfig.baseURL + "images/babybump/embryo/embryo-" + "week-" + weekNumber + ".jpg' width='250' height='250' />");

			String babySize = getBabySize(activity, weekNumber);
			String babyComparison = getBabyComparison(activity, weekNumber);
			String babyWeight = getBabyWeight(activity, weekNumber);
			
			htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-bottom: 5px;'>" + "Baby Size" + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: 17px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + babySize + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: 17px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + babyComparison + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-bottom: 5px;'>" + "Baby Weight" + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: 17px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + babyWeight + "</div>");		
		}
		
			// The email variant uses a bold coloured heading with top spacing. The screen variant
			// uses a full-width banner with the header colour as background and white text.
			if (versionForEmail) {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-top: 15px; margin-bottom: 5px;'>" + title + "</div>");	
			} else {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; background-color: #" + weeklyInfoHeaderHexString + "; color: white; padding-left: 10px; padding-right: 40px; margin-left: -20px; margin-bottom: 5px; width: 100%; padding-top: 2px; padding-bottom: 2px;'>" + title + "</div>");	
			}
			// The body text is inserted as is. Its newlines are not converted here, unlike the
			// activities and health text in loadWeeklyInfoHtml.
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + body + "</div>");
		
		
		return htmlString.toString();
		
	}
	
	/**
	 * Builds the weekly page from two HTML fragments, baby/baby-weekN.html and
	 * body/body-weekN.html, plus the optional activities and health sections. Unlike the getters,
	 * the week number is not clamped before it forms these asset names.
	 */
	public String loadWeeklyInfoHtml(Activity activity, int weekNumber, boolean versionForEmail) {
		
		String babyHtmlString = FileUtils.fileAssetAsString(activity, "baby/baby-week" + weekNumber + ".html");
		String bodyHtmlString = FileUtils.fileAssetAsString(activity, "body/body-week" + weekNumber + ".html");
		
		// Weeks outside 3..40 and any parse failure produce an empty map, so the two optional
		// sections below are simply left out.
		Map<String, String> healthAndActivities = parseHealthAndActivitiesForWeek(activity, weekNumber);
		
		String headerFontSize = "19";
		String bodyFontSize = "17";
		
		// Same tablet font scaling as the daily page: 28/24 instead of 19/17.
		if (ViewUtils.isNormalDensityTablet(activity)) {
			headerFontSize = "28";
			bodyFontSize = "24";
		}
		
		String weeklyInfoHeaderHexString = "BA6E87";
		String weeklyInfoBodyHexString = "3C3538";
		
		StringBuffer htmlString = new StringBuffer();
		
		htmlString.append("<html>");
		
		htmlString.append("<body id='weekHtml' style='background-color: transparent; margin-left: 20px; margin-right: 20px; font-size: 17pt; color: #" + weeklyInfoBodyHexString + ";'>");
		
		// Email-only header: the remote embryo image followed by size, comparison and weight, each
		// formatted in the user's chosen units by the getters.
		if (versionForEmail) {
			htmlString.append("<img src='" + GlobalConfig.baseURL + "images/babybump/embryo/embryo-" + "week-" + weekNumber + ".jpg' width='250' height='250' />");
			
			String babySize = getBabySize(activity, weekNumber);
			String babyComparison = getBabyComparison(activity, weekNumber);
			String babyWeight = getBabyWeight(activity, weekNumber);
			
			htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-bottom: 5px;'>" + "Baby Size" + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + babySize + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + babyComparison + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-bottom: 5px;'>" + "Baby Weight" + "</div>");
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 5px;'>" + babyWeight + "</div>");			
			
			
		}
		
			// Section headings follow the daily page's two styles. The Baby banner here also
			// carries margin-right 20px, which the other banners omit.
			if (versionForEmail) {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-top: 15px; margin-bottom: 5px;'>Baby</div>");	
			} else {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; background-color: #" + weeklyInfoHeaderHexString + "; color: white; padding-left: 10px; padding-right: 40px; margin-left: -20px; margin-right: 20px; margin-bottom: 5px; width: 100%; padding-top: 2px; padding-bottom: 2px;'>Baby</div>");	
			}
			// The baby fragment is already HTML, so it is appended inside the div without newline
			// conversion.
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 10px;'>" + babyHtmlString + "</div>");
		
			if (versionForEmail) {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-top: 15px; margin-bottom: 5px;'>Body</div>");
			} else {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; background-color: #" + weeklyInfoHeaderHexString + "; color: white; padding-left: 10px; padding-right: 40px; margin-left: -20px; margin-bottom: 5px; margin-top: 5px; width: 100%; padding-top: 2px; padding-bottom: 2px;'>Body</div>");	
			}
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 10px;'>" + bodyHtmlString + "</div>");
		
		// The activities section is written before the health section whenever both exist,
		// regardless of their order in the source file.
		if ((healthAndActivities != null) && (healthAndActivities.containsKey("activities"))) {
			
			if (versionForEmail) {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-top: 15px; margin-bottom: 5px;'>Activities this week</div>");
			} else {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; background-color: #" + weeklyInfoHeaderHexString + "; color: white; padding-left: 10px; padding-right: 40px; margin-left: -20px; margin-bottom: 5px; margin-top: 5px; width: 100%; padding-top: 2px; padding-bottom: 2px;'>Activities this week</div>");
			}
			
			String activitiesString = healthAndActivities.get("activities");
			
			// The parsed text usually begins with the newline that ended the label line. Dropping
			// it avoids a leading <br/> after the replace below.
			if (activitiesString.startsWith("\n")) {
				activitiesString = activitiesString.substring(1);
			}
			
			// Converts plain-text line breaks to HTML breaks so multi-line lists keep their layout
			// inside the div.
			activitiesString = activitiesString.replace("\n", "<br/>");
			
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 10px;'>" + activitiesString + "</div>");
		}
		
		// The health text gets the same clean-up as activities: the leading newline is dropped and
		// the rest become <br/>.
		if ((healthAndActivities != null) && (healthAndActivities.containsKey("health"))) {
			
			if (versionForEmail) {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + headerFontSize + "px; font-weight: bold; color: #" + weeklyInfoHeaderHexString + "; margin-top: 15px; margin-bottom: 5px;'>Health Tip</div>");
			} else {
				htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; background-color: #" + weeklyInfoHeaderHexString + "; color: white; padding-left: 10px; padding-right: 40px; margin-left: -20px; margin-bottom: 5px; margin-top: 5px; width: 100%; padding-top: 2px; padding-bottom: 2px;'>Health Tip</div>");
			}
			
			String healthString = healthAndActivities.get("health");
			
			// Only a single leading newline is removed; further blank lines still turn into <br/>
			// tags.
			if (healthString.startsWith("\n")) {
				healthString = healthString.substring(1);
			}
			
			healthString = healthString.replace("\n", "<br/>");
			
			htmlString.append("<div style='font-family: Helvetica; font-size: " + bodyFontSize + "px; color: #" + weeklyInfoBodyHexString + "; margin-bottom: 10px;'>" + healthString + "</div>");
		}
		
		return htmlString.toString();
		
	}
	

	/**
	 * Stores three 39-entry tables for weeks 3 through 41, matching the clamp range used by every
	 * getter.
	 */
	private void initProps() {
		
		props.put("baby-comparison-week-3", "");
		props.put("baby-comparison-week-4", "poppyseed");
		props.put("baby-comparison-week-5", "appleseed");
		props.put("baby-comparison-week-6", "small pea");
		props.put("baby-comparison-week-7", "blueberry");
		props.put("baby-comparison-week-8", "raspberry");
		props.put("baby-comparison-week-9", "green olive");
		props.put("baby-comparison-week-10", "prune");
		props.put("baby-comparison-week-11", "lime");
		props.put("baby-comparison-week-12", "plum");
		props.put("baby-comparison-week-13", "peach");
		props.put("baby-comparison-week-14", "lemon");
		props.put("baby-comparison-week-15", "navel orange");
		props.put("baby-comparison-week-16", "avocado");
		props.put("baby-comparison-week-17", "onion");
		props.put("baby-comparison-week-18", "sweet potato");
		props.put("baby-comparison-week-19", "heirloom tomato");
		props.put("baby-comparison-week-20", "small cantaloupe");
		props.put("baby-comparison-week-21", "banana");
		props.put("baby-comparison-week-22", "spaghetti squash");
		props.put("baby-comparison-week-23", "large mango");
		props.put("baby-comparison-week-24", "corn");
		props.put("baby-comparison-week-25", "rutabaga");
		props.put("baby-comparison-week-26", "hothouse cucumber");
		props.put("baby-comparison-week-27", "cauliflower");
		props.put("baby-comparison-week-28", "chinese cabbage");
		props.put("baby-comparison-week-29", "butternut squash");
		props.put("baby-comparison-week-30", "cabbage");
		props.put("baby-comparison-week-31", "four navel oranges");
		props.put("baby-comparison-week-32", "large jicama");
		props.put("baby-comparison-week-33", "pineapple");
		props.put("baby-comparison-week-34", "average cantaloupe");
		props.put("baby-comparison-week-35", "honeydew melon");
		props.put("baby-comparison-week-36", "crenshaw melon");
		props.put("baby-comparison-week-37", "swiss chard");
		props.put("baby-comparison-week-38", "leek");
		props.put("baby-comparison-week-39", "mini watermelon");
		props.put("baby-comparison-week-40", "small pumpkin");
		props.put("baby-comparison-week-41", "pumpkin");
		
		// Sizes are inch values; formatInch appends " in" or multiplies by 2.54 for centimetres.
		// Entries starting with '<' skip conversion.
		props.put("baby-size-week-3", "<.1");
		props.put("baby-size-week-4", "<.1");
		props.put("baby-size-week-5", ".13");
		props.put("baby-size-week-6", ".25");
		props.put("baby-size-week-7", ".51");
		props.put("baby-size-week-8", ".63");
		props.put("baby-size-week-9", ".9");
		props.put("baby-size-week-10", "1.2");
		props.put("baby-size-week-11", "1.6");
		props.put("baby-size-week-12", "2.1");
		props.put("baby-size-week-13", "2.9");
		props.put("baby-size-week-14", "3.4");
		props.put("baby-size-week-15", "4.0");
		props.put("baby-size-week-16", "4.6");
		props.put("baby-size-week-17", "5.1");
		props.put("baby-size-week-18", "5.6");
		props.put("baby-size-week-19", "6.0");
		props.put("baby-size-week-20", "6.5");
		props.put("baby-size-week-21", "10.5");
		props.put("baby-size-week-22", "11");
		props.put("baby-size-week-23", "11.5");
		props.put("baby-size-week-24", "12.5");
		props.put("baby-size-week-25", "13.5");
		props.put("baby-size-week-26", "14");
		props.put("baby-size-week-27", "14.5");
		props.put("baby-size-week-28", "14.8");
		props.put("baby-size-week-29", "15.25");
		props.put("baby-size-week-30", "15.7");
		props.put("baby-size-week-31", "16.25");
		props.put("baby-size-week-32", "16.7");
		props.put("baby-size-week-33", "17");
		props.put("baby-size-week-34", "17.75");
		props.put("baby-size-week-35", "18");
		props.put("baby-size-week-36", "18.75");
		props.put("baby-size-week-37", "19.25");
		props.put("baby-size-week-38", "19.75");
		props.put("baby-size-week-39", "20");
		props.put("baby-size-week-40", "20");
		props.put("baby-size-week-41", "20");
		
		// Weights keep their unit after a space because formatPounds splits on that space and
		// picks the oz or lb factor from the second part.
		props.put("baby-weight-week-3", "<.04 oz");
		props.put("baby-weight-week-4", "<.04 oz");
		props.put("baby-weight-week-5", "<.04 oz");
		props.put("baby-weight-week-6", "<.04 oz");
		props.put("baby-weight-week-7", "<.04 oz");
		props.put("baby-weight-week-8", ".04 oz");
		props.put("baby-weight-week-9", ".07 oz");
		props.put("baby-weight-week-10", ".14 oz");
		props.put("baby-weight-week-11", ".25 oz");
		props.put("baby-weight-week-12", ".49 oz");
		props.put("baby-weight-week-13", ".81 oz");
		props.put("baby-weight-week-14", "1.5 oz");
		props.put("baby-weight-week-15", "2.5 oz");
		props.put("baby-weight-week-16", "3.5 oz");
		props.put("baby-weight-week-17", "5.9 oz");
		props.put("baby-weight-week-18", "6.7 oz");
		props.put("baby-weight-week-19", "8.5 oz");
		props.put("baby-weight-week-20", "10.6 oz");
		props.put("baby-weight-week-21", "12.7 oz");
		props.put("baby-weight-week-22", "1 lb");
		props.put("baby-weight-week-23", "1.1 lb");
		props.put("baby-weight-week-24", "1.25 lb");
		props.put("baby-weight-week-25", "1.5 lb");
		props.put("baby-weight-week-26", "1.75 lb");
		props.put("baby-weight-week-27", "2 lb");
		props.put("baby-weight-week-28", "2.25 lb");
		props.put("baby-weight-week-29", "2.5 lb");
		props.put("baby-weight-week-30", "2.75 lb");
		props.put("baby-weight-week-31", "3.3 lb");
		props.put("baby-weight-week-32", "3.75 lb");
		props.put("baby-weight-week-33", "4.25 lb");
		props.put("baby-weight-week-34", "4.75 lb");
		props.put("baby-weight-week-35", "5.25 lb");
		props.put("baby-weight-week-36", "5.75 lb");
		props.put("baby-weight-week-37", "6.3 lb");
		props.put("baby-weight-week-38", "6.8 lb");
		props.put("baby-weight-week-39", "7.25 lb");
		props.put("baby-weight-week-40", "7.5 lb");
		props.put("baby-weight-week-41", "8 lb");
		
	}

	// Util

	private String formatInch(Context context, String x) {
		// Any stored preference other than "in" is treated as centimetres, so unexpected values
		// still yield a valid unit.
		String unit = Preferences.get(context, "lengthUnits", "in");
		if (!unit.equals("in"))
			unit = "cm";

		// Converts a stored inch value for display. For example, "1.2" becomes "1.2 in" or, in
		// centimetres, 1.2 × 2.54 ≈ 3.048, which "#.#" rounds to "3 cm" with the trailing zero
		// dropped.
		String res = "";

		// Values such as "<.1" are not numbers, so they get only the unit appended, for example
		// "<.1 cm", with no conversion.
		if (x.startsWith("<")) {
			res = x + " " + unit;
		} else {
			// Adds a leading zero so ".9" is shown as "0.9 in". The parse below would also accept
			// the bare form.
			if (x.startsWith("."))
				x = "0" + x;

			if (unit.equals("in")) {
				res = x + " in";
			} else {
				// Example: "6.5" × 2.54 = 16.51, which the one-decimal pattern with the default
				// half-even rounding formats as "16.5 cm".
				double nr = Float.parseFloat(x) * 2.54;
				NumberFormat formatter = new DecimalFormat("#.#");
				res = formatter.format(nr) + " cm";
			}
		}
		return res;
	}

	private String formatPounds(Context context, String x) {
		// As with length, any stored weight preference other than "lb" is treated as kilograms.
		String unit = Preferences.get(context, "weightUnits", "lb");
		if (!unit.equals("lb"))
			unit = "kg";

		String res = "";

		// In pound mode the stored string is returned unchanged, including its "oz" or "lb" suffix
		// and, for example, ".04 oz" without a leading zero.
		if (unit.equals("lb")) {
			res = x;
		} else {
			if (x.startsWith("<")) {
				// The '<' entries all stand for less than 0.04 oz, so a fixed gram label replaces
				// conversion; 0.04 × 28.3495231 ≈ 1.13 g.
				res = "<1.1 g";
			} else {
				if (x.startsWith("."))
					x = "0" + x;

				// Relies on the "number unit" format of the table. A value without a space would
				// make parts[1] throw ArrayIndexOutOfBoundsException.
				String[] parts = x.split(" ");

				double nr = Double.parseDouble(parts[0]);

				// Any unit other than "oz" is converted as pounds.
				if (parts[1].equals("oz")) {
					// ounces to grams
					nr = nr * 28.3495231;
				} else {
					// pounds to grams
					nr = nr * 453.59237;
				}
				// Results under 400 g are shown in grams with one decimal. For example, "10.6 oz"
				// gives 300.50 g, shown as "300.5 g". Larger results switch to kilograms.
				if (nr < 400) {
					NumberFormat formatter = new DecimalFormat("#.#");
					res = formatter.format(nr) + " g";
				} else {
					// grams to kilograms
					nr = nr / 1000;
					// Example: "7.5 lb" × 453.59237 = 3401.94 g, which becomes 3.40194 kg and is
					// formatted as "3.402 kg".
					NumberFormat formatter = new DecimalFormat("#.###");
					res = formatter.format(nr) + " kg";
				}
			}
		}

		return res;
	}
	
	/**
	 * Maps a week to its embryo image resource. After clamping to 3..41 every value has a case, so
	 * the initial 0 is never returned. For example, week 2 gives embryo_week_3.
	 */
	public static int getEmbryoDrawableResourceId(int weekNumber) {
		if (weekNumber < 3) {
			weekNumber = 3;
		} else if (weekNumber > 41) {
			weekNumber = 41;
		}
    	
		int drawableId = 0;
		
    	switch (weekNumber) {
    	case 3:
    		drawableId = R.drawable.embryo_week_3;
    		break;
    	case 4:
    		drawableId = R.drawable.embryo_week_4;
    		break;
    	case 5:
    		drawableId = R.drawable.embryo_week_5;
    		break;
    	case 6:
    		drawableId = R.drawable.embryo_week_6;
    		break;
    	case 7:
    		drawableId = R.drawable.embryo_week_7;
    		break;
    	case 8:
    		drawableId = R.drawable.embryo_week_8;
    		break;
    	case 9:
    		drawableId = R.drawable.embryo_week_9;
    		break;
    	case 10:
    		drawableId = R.drawable.embryo_week_10;
    		break;
    	case 11:
    		drawableId = R.drawable.embryo_week_11;
    		break;
    	case 12:
    		drawableId = R.drawable.embryo_week_12;
    		break;
    	case 13:
    		drawableId = R.drawable.embryo_week_13;
    		break;
    	case 14:
    		drawableId = R.drawable.embryo_week_14;
    		break;
    	case 15:
    		drawableId = R.drawable.embryo_week_15;
    		break;
    	case 16:
    		drawableId = R.drawable.embryo_week_16;
    		break;
    	case 17:
    		drawableId = R.drawable.embryo_week_17;
    		break;
    	case 18:
    		drawableId = R.drawable.embryo_week_18;
    		break;
    	case 19:
    		drawableId = R.drawable.embryo_week_19;
    		break;
    	case 20:
    		drawableId = R.drawable.embryo_week_20;
    		break;
    	case 21:
    		drawableId = R.drawable.embryo_week_21;
    		break;
    	case 22:
    		drawableId = R.drawable.embryo_week_22;
    		break;
    	case 23:
    		drawableId = R.drawable.embryo_week_23;
    		break;
    	case 24:
    		drawableId = R.drawable.embryo_week_24;
    		break;
    	case 25:
    		drawableId = R.drawable.embryo_week_25;
    		break;
    	case 26:
    		drawableId = R.drawable.embryo_week_26;
    		break;
    	case 27:
    		drawableId = R.drawable.embryo_week_27;
    		break;
    	case 28:
    		drawableId = R.drawable.embryo_week_28;
    		break;
    	case 29:
    		drawableId = R.drawable.embryo_week_29;
    		break;
    	case 30:
    		drawableId = R.drawable.embryo_week_30;
    		break;
    	case 31:
    		drawableId = R.drawable.embryo_week_31;
    		break;
    	case 32:
    		drawableId = R.drawable.embryo_week_32;
    		break;
    	case 33:
    		drawableId = R.drawable.embryo_week_33;
    		break;
    	case 34:
    		drawableId = R.drawable.embryo_week_34;
    		break;
    	case 35:
    		drawableId = R.drawable.embryo_week_35;
    		break;
    	case 36:
    		drawableId = R.drawable.embryo_week_36;
    		break;
    	case 37:
    		drawableId = R.drawable.embryo_week_37;
    		break;
    	case 38:
    		drawableId = R.drawable.embryo_week_38;
    		break;
    	case 39:
    		drawableId = R.drawable.embryo_week_39;
    		break;
    	case 40:
    		drawableId = R.drawable.embryo_week_40;
    		break;
    	case 41:
    		drawableId = R.drawable.embryo_week_41;
    		break;	
    	}
    	
    	return drawableId;
    	
    }
	
	/**
	 * Maps a week to a body image resource with the same clamping. Week 41 returns the same
	 * drawable as week 40, since case 41 uses week40.
	 */
	public static int getBodyDrawableResourceId(int weekNumber) {
    	
		if (weekNumber < 3) {
			weekNumber = 3;
		} else if (weekNumber > 41) {
			weekNumber = 41;
		}
    	
		int drawableId = 0;
		
	    	switch (weekNumber) {
	    	case 3:
	    		drawableId = R.drawable.week3;
	    		break;
	    	case 4:
	    		drawableId = R.drawable.week4;
	    		break;
	    	case 5:
	    		drawableId = R.drawable.week5;
	    		break;
	    	case 6:
	    		drawableId = R.drawable.week6;
	    		break;
	    	case 7:
	    		drawableId = R.drawable.week7;
	    		break;
	    	case 8:
	    		drawableId = R.drawable.week8;
	    		break;
	    	case 9:
	    		drawableId = R.drawable.week9;
	    		break;
	    	case 10:
	    		drawableId = R.drawable.week10;
	    		break;
	    	case 11:
	    		drawableId = R.drawable.week11;
	    		break;
	    	case 12:
	    		drawableId = R.drawable.week12;
	    		break;
	    	case 13:
	    		drawableId = R.drawable.week13;
	    		break;
	    	case 14:
	    		drawableId = R.drawable.week14;
	    		break;
	    	case 15:
	    		drawableId = R.drawable.week15;
	    		break;
	    	case 16:
	    		drawableId = R.drawable.week16;
	    		break;
	    	case 17:
	    		drawableId = R.drawable.week17;
	    		break;
	    	case 18:
	    		drawableId = R.drawable.week18;
	    		break;
	    	case 19:
	    		drawableId = R.drawable.week19;
	    		break;
	    	case 20:
	    		drawableId = R.drawable.week20;
	    		break;
	    	case 21:
	    		drawableId = R.drawable.week21;
	    		break;
	    	case 22:
	    		drawableId = R.drawable.week22;
	    		break;
	    	case 23:
	    		drawableId = R.drawable.week23;
	    		break;
	    	case 24:
	    		drawableId = R.drawable.week24;
	    		break;
	    	case 25:
	    		drawableId = R.drawable.week25;
	    		break;
	    	case 26:
	    		drawableId = R.drawable.week26;
	    		break;
	    	case 27:
	    		drawableId = R.drawable.week27;
	    		break;
	    	case 28:
	    		drawableId = R.drawable.week28;
	    		break;
	    	case 29:
	    		drawableId = R.drawable.week29;
	    		break;
	    	case 30:
	    		drawableId = R.drawable.week30;
	    		break;
	    	case 31:
	    		drawableId = R.drawable.week31;
	    		break;
	    	case 32:
	    		drawableId = R.drawable.week32;
	    		break;
	    	case 33:
	    		drawableId = R.drawable.week33;
	    		break;
	    	case 34:
	    		drawableId = R.drawable.week34;
	    		break;
	    	case 35:
	    		drawableId = R.drawable.week35;
	    		break;
	    	case 36:
	    		drawableId = R.drawable.week36;
	    		break;
	    	case 37:
	    		drawableId = R.drawable.week37;
	    		break;
	    	case 38:
	    		drawableId = R.drawable.week38;
	    		break;
	    	case 39:
	    		drawableId = R.drawable.week39;
	    		break;
	    	case 40:
	    		drawableId = R.drawable.week40;
	    		break;
	    	case 41:
	    		drawableId = R.drawable.week40;
	    		break;
	    	}
	    	
	    	return drawableId;
    	
    }
	
	/**
	 * Splits the weekly health/activities asset into a map with keys "activities" and "health",
	 * either of which may be missing. Weeks outside 3..40 return an empty map without reading the
	 * file. Any exception while slicing is logged and also yields an empty map, so callers can
	 * depend on a non-null result.
	 */
	public Map<String, String> parseHealthAndActivitiesForWeek(Activity activity, int weekNumber) {
		
		if ((weekNumber < 3) || (weekNumber > 40)) {
			return new HashMap<String, String>();
		}
		
		Map<String, String> weekDict;
		
		
		try {
		
			String weeklyContents = FileUtils.fileAssetAsString(activity, "weekly_health_activities.txt");
			
			// The week's slice runs from "Week N" to "Week N+1", or to the end of the file for
			// week 40. If the start is not found, the substring below throws and the catch returns
			// an empty map.
			int weekStartIndex = weeklyContents.indexOf("Week " + weekNumber);
			int weekEndIndex;
			
			if (weekNumber < 40) {
				weekEndIndex = weeklyContents.indexOf("Week " + (weekNumber + 1));
			} else {
				weekEndIndex = weeklyContents.length();
			}
			
			
			String weekContents = weeklyContents.substring(weekStartIndex, weekEndIndex);

			// The end index points just past the label, so the health text starts with whatever
			// follows it, usually a newline that the caller strips.
			int healthTipStartIndex = weekContents.indexOf("Health Tip");
			int healthTipEndIndex = -1;
			if (healthTipStartIndex != -1) {
				healthTipEndIndex = healthTipStartIndex + "Health Tip".length();
			}
			
			int activitiesStartIndex = weekContents.indexOf("Activities this week");
			// This is computed even when the label is absent. It is used only in branches that
			// reach it after the label has been looked up.
			int activitiesEndIndex = activitiesStartIndex + "Activities this week".length();
			
			// With both labels, activities are taken as the text between them, which assumes the
			// activities label comes first. If it comes second, the substring throws and the whole
			// week yields an empty map.
			if ((healthTipStartIndex != -1) && (activitiesStartIndex != -1)) {
				String activitiesString = weekContents.substring(activitiesEndIndex, healthTipStartIndex);
				// Removes the single newline that precedes the "Health Tip" label so the
				// activities text does not end with a blank line.
				if (activitiesString.endsWith("\n")) {
					activitiesString = activitiesString.substring(0, activitiesString.length() - 1);
				}
				String healthString = weekContents.substring(healthTipEndIndex);
				
				weekDict = new HashMap<String, String>();
				weekDict.put("activities", activitiesString);
				weekDict.put("health", healthString);
			} else if (healthTipEndIndex != -1) {
				String healthString = weekContents.substring(healthTipEndIndex);
				
				weekDict = new HashMap<String, String>();
				weekDict.put("health", healthString);
			} else {
				// Reached when the health label is absent; the text after the activities label
				// becomes the only entry.
				String activitiesString = weekContents.substring(activitiesEndIndex);
				
				weekDict = new HashMap<String, String>();
				weekDict.put("activities", activitiesString);
			}
			
		
		} catch (Exception e) {
			
			// Logs the failure with its stack trace under the class tag before falling back to an
			// empty map.
			Log.e("WeeklyInfoUtils", e.getMessage(), e);
			
			return new HashMap<String, String>();
		}
		
		return weekDict;
	}

}
