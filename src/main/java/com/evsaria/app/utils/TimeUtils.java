/*
 * Converts between the device's local time, UTC and Asia/Kolkata time, and formats times as short
 * strings for display or for server requests. Most methods are independent and static. UTC strings
 * use the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. getTimeOfDay, getDaysAgo and isAheadInTime first
 * pass their input through convertToISTFromGMT, then read or parse its Kolkata wall-clock output.
 * Each call builds its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.evsaria.app.utils;

import android.util.Log;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.gcm.GCMPushReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class TimeUtils
{
	/**
	 * Returns "HH:mm|day month" for now plus mins; month is Calendar's zero-based value, so a time
	 * in March prints month 2.
	 */
	public static String getCurrentTimePlusMins(int mins)
	{
		Calendar cal = Calendar.getInstance();
		cal.add (Calendar.MINUTE, mins);

		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);

		return (prependZeroIfLessThanTen(hourOfDay) + ":" + prependZeroIfLessThanTen(minute) + "|" + date + " " + month);
	}

	/**
	 * Picks one of three phrasings: hour 0 gives "for 05 " plus the minutes string, minute 0 gives
	 * hours only, otherwise both with no space before each unit string, e.g. (1, 30) gives "for
	 * 01" + hours + " and 30" + minutes; (0, 0) gives "for 00" minutes.
	 */
	public static String getLeaveTimeString(int hour, int minute)
	{
		return (hour == 0 ? "for " + prependZeroIfLessThanTen(minute) + " " + AppController.getApp().getString(R.string.minutes)
				:
				minute == 0 ? "for " + prependZeroIfLessThanTen(hour) + " " + AppController.getApp().getString(R.string.hours)
						:
						"for " + prependZeroIfLessThanTen(hour) + AppController.getApp().getString(R.string.hours) + " and "
								+ prependZeroIfLessThanTen(minute) + AppController.getApp().getString(R.string.minutes)
		);

	}

	/**
	 * Pads single non-negative digits only, e.g. 7 → "07", 12 → "12"; a negative value is returned
	 * unpadded.
	 */
	public static String prependZeroIfLessThanTen(int dig)
	{
		return dig < 10 ? "0" + dig : dig + "";
	}

	//returns the next occurrence of the given HH:mm time as a UTC timestamp string
	public static String getBookingTime(String time)
	{
		// Expects "HH:mm". A time already passed today, even earlier in the current hour, rolls to
		// tomorrow.
		String timeSplit[] = time.split(":");
		Calendar cal = Calendar.getInstance();

		// Compares minutes since midnight, e.g. now 14:30 (870) against "09:15" (555) adds a day;
		// an equal time stays today.
		if(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE) > Integer.parseInt(timeSplit[0]) * 60 + Integer.parseInt(timeSplit[1]))
		{
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		int month = (cal.get(Calendar.MONTH) + 1);
		// Month and day are not zero-padded here; convertToGMT's parser accepts single-digit
		// fields, so "2-5" parses the same as "02-05".
		String bookingTime = cal.get(Calendar.YEAR) + "-" + month + "-" + cal.get(Calendar.DAY_OF_MONTH) + " " + timeSplit[0] + ":" + timeSplit[1] + ":" + "00";

		return convertToGMT(bookingTime);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" in the device's default zone and writes the same instant as a
	 * UTC ISO string with milliseconds; returns "" if parsing fails.
	 */
	public static String convertToGMT(String dateTime){
		String newDate = "";
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(dateTime);
			SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			TimeZone tz = TimeZone.getTimeZone("UTC");
			sdfUtc.setTimeZone(tz);
			newDate = sdfUtc.format(date);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return newDate;
	}

	/**
	 * Parses a UTC ISO string and reprints the same instant as Kolkata wall-clock time with the
	 * same pattern, so the output still ends in a literal 'Z' even though it is not UTC.
	 */
	public static String convertToISTFromGMT(String utcDate){

		String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat sourceDf = new SimpleDateFormat(DATE_FORMAT);
		sourceDf.setTimeZone(TimeZone.getTimeZone("UTC"));

		SimpleDateFormat destDf = new SimpleDateFormat(DATE_FORMAT);
		destDf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		Date d = null;
		try
		{
			d = sourceDf.parse(utcDate);
		} catch (ParseException e)
		{
			e.printStackTrace();

		}
		Log.d(GCMPushReceiver.TAG,utcDate);
		String convertedDate =destDf.format(d);

		Log.d(GCMPushReceiver.TAG,convertedDate);
		return convertedDate;
	}

	/**
	 * Formatting the parsed instant with the Kolkata formatter and reparsing it with that same
	 * formatter gives back the parsed instant, as epoch milliseconds; 0 when utcDate cannot be
	 * parsed.
	 */
	public static long getISTTimeStampFromGMTDate(String utcDate){
		String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat sourceDf = new SimpleDateFormat(DATE_FORMAT);

		//setting up timezone
		sourceDf.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat destDf = new SimpleDateFormat(DATE_FORMAT);

		//setting up timezone
		destDf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		Date d = null;
		long timeInMills = 0;

		try
		{
			d = sourceDf.parse(utcDate);

			timeInMills = destDf.parse(destDf.format(d)).getTime();
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

		return timeInMills;
	}

	/**
	 * Reads the Kolkata wall-clock string in the device's default zone and turns elapsed
	 * milliseconds into whole days by truncating division, e.g. 3 days 20 hours → 3 → "3 days
	 * ago", 15 days → 2 weeks → "2 weeks ago". Returns "" on a parse failure.
	 */
	public static String getDaysAgo(String date){
		String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		String daysAgoString = "";
		try
		{
			Date thatTime = format.parse(convertToISTFromGMT(date));
			long dateTSinMillis = thatTime.getTime();

			int days = (int) ( (System.currentTimeMillis() - dateTSinMillis) / (1000 * 60 * 60 * 24));

			Log.d("ts",thatTime + " "+ dateTSinMillis + " " + days + " " + System.currentTimeMillis());

			if(days == 0){
				daysAgoString = "Today";
			} else if(days == 1) {
				daysAgoString = "Yesterday";
			} else if(days < 7) {
				daysAgoString = days + " days ago";
			} else if(days >= 7){
				int weeks = days / 7;
				daysAgoString = weeks == 1? "1 week ago" : weeks + " weeks ago";
			}

		} catch (ParseException e){
		}

		return daysAgoString;
	}

	/**
	 * Uses the same Kolkata-string-then-default-zone parse as getDaysAgo and is true only when
	 * that moment is after the current time; false on a parse failure.
	 */
	public static boolean isAheadInTime(String date){
		boolean ahead = false;

		String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		try
		{
			Date thatTime = format.parse(convertToISTFromGMT(date));
			long dateTSinMillis = thatTime.getTime();

			if(dateTSinMillis > System.currentTimeMillis()){
				ahead = true;
			}

		} catch (ParseException e){
		}

		return ahead;
	}

	public static String getTimeOfDay(String date){
		String IST_date = convertToISTFromGMT(date);

		return getTimeOfDayFromDateTime(IST_date);
	}

	/**
	 * Takes the hour and minute after 'T', e.g. "…T14:05:00.000Z" → "14:05"; removing 'Z' covers
	 * inputs like "…T14:05Z". Any malformed input returns "".
	 */
	public static String getTimeOfDayFromDateTime(String date){
		String timeOfDay = "";

		try
		{
			String[] dateTime = date.split("T");

			String[] time = dateTime[1].split(":");

			timeOfDay =  time[0] + ":" + time[1].replace("Z", "");

		} catch (Exception e){
			e.printStackTrace();
		}

		return timeOfDay;
	}

	/**
	 * Shows the UTC instant as a Kolkata calendar date, e.g. "05 Mar, 2020".
	 */
	public static String getShowableDate(String utcDate){

		String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat sourceDf = new SimpleDateFormat(DATE_FORMAT);
		sourceDf.setTimeZone(TimeZone.getTimeZone("UTC"));

		String DATE_FORMAT_Output = "dd MMM, yyyy";
		SimpleDateFormat destDf = new SimpleDateFormat(DATE_FORMAT_Output);
		destDf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

		Date d = null;
		try
		{
			d = sourceDf.parse(utcDate);

		} catch (ParseException e)
		{
			e.printStackTrace();

		}

		String convertedDate =destDf.format(d);

		Log.d("ist date",convertedDate);
		return convertedDate;
	}

	/**
	 * Prints the current GMT wall-clock time, then parses that text as local time, so the returned
	 * Date.toString() shows GMT clock fields labelled with the local zone; null if reparsing
	 * fails.
	 */
	public static String getNowGMT(){
		SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));

		//Local time zone
		SimpleDateFormat dateFormatLocal= new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");

		//Time in GMT
		String time = null;
		try
		{
			time = dateFormatLocal.parse( dateFormatGmt.format(new Date()) ).toString();
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

		return time;
	}

	public static String getGMT(){
		SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("gmt"));

		return dateFormatGmt.format(new Date());
	}

	public static Calendar getCurrentTime()
	{
		long milliSeconds= System.currentTimeMillis();
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);

		return calendar;
	}

	public static String getTimeDateCombine(DateTime dateTime)
	{
		// Maps 0 and 12 to 12 and the rest modulo 12, e.g. 13:05 on day 3 of month 7 → "01:05PM,
		// 3Jul" (no space before the month text).
		int hour= dateTime.getHourOfDay() % 12 == 0 ? 12 : dateTime.getHourOfDay() % 12;
		int mins= dateTime.getMinuteOfHour();
		String amPmSuffix= getTimeSuffix(dateTime.getHourOfDay());
		int date= dateTime.getDayOfMonth();
		int month= dateTime.getMonthOfYear();
		String monthText= getMonthText(month);

		return formattedValue(hour) + ":" + formattedValue(mins) + amPmSuffix + ", " + date + monthText;
	}

	public static String formattedValue(int value)
	{
		return value >= 10  ? value+"" : "0" + value;
	}

	public static String getTimeSuffix(int hourOfDay)
	{
		return hourOfDay >= 12 ? "PM": "AM";
	}

	/**
	 * Takes a 1-based month (Joda style); any value outside 1–12 returns null.
	 */
	public static String getMonthText(int month)
	{
		String monthText= null;
		switch (month)
		{
			case 1:
				monthText= "Jan";
				break;
			case 2:
				monthText= "Feb";
				break;
			case 3:
				monthText= "Mar";
				break;
			case 4:
				monthText= "Apr";
				break;
			case 5:
				monthText= "May";
				break;
			case 6:
				monthText= "Jun";
				break;
			case 7:
				monthText= "Jul";
				break;
			case 8:
				monthText= "Aug";
				break;
			case 9:
				monthText= "Sept";
				break;
			case 10:
				monthText= "Oct";
				break;
			case 11:
				monthText= "Nov";
				break;
			case 12:
				monthText= "Dec";
				break;
		}

		return monthText;
	}
}
