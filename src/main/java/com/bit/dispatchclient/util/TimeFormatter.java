/*
 * Formats durations and message timestamps as localized text. formatTimestamp measures against a
 * cached now in a static field and formats through one shared SimpleDateFormat whose pattern it
 * changes on each call; the instance methods parse or delegate to the static ones.
 */
package com.bit.dispatchclient.util;

import android.annotation.SuppressLint;

import java.sql.Date;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormatter {
	private static long startTime = System.currentTimeMillis();
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat formatter = new SimpleDateFormat();
	
	public static String formatDuration(long aDuration) {
		long seconds = aDuration / 1000;
		// Anything under one second, negative values included, gets the one-second text; e.g.
		// 3,725,000 ms gives 1 hour, 2 minutes, 5 seconds.
		if(seconds < 1){
			return Messages.getString("1秒");	
		}else if(seconds < 60){
			return MessageFormat.format(Messages.getString("0.秒"), seconds);
		}else if(seconds < 3600){
			return MessageFormat.format(Messages.getString("0.分.1.秒"), seconds/60, seconds%60);
		}else{
			return MessageFormat.format(Messages.getString("0.小时.1.分.2.秒"), seconds/3600, (seconds%3600)/60,seconds%60);
		}
	}

	public static String formatTimestamp( Long timestamp)
	{
		// The cached time is refreshed when over 10 s old or when the timestamp lies after it, so
		// a newer timestamp is measured against the current time.
		if(System.currentTimeMillis() - startTime > 10*1000 || startTime < timestamp){
			startTime = System.currentTimeMillis();
		}

		long wDiff = (startTime-timestamp)/1000;
		String wText = "";
		// Seconds since local midnight: at 09:00 this is 32,400, so a message 5 h old (18,000)
		// shows only the time, one 20 h old (72,000, below 118,800) gets the yesterday prefix, and
		// older ones get the date.
		long wSecondsOfDay = ((startTime + TimeZone.getDefault().getOffset(startTime))/1000)%(24*60*60);
		// time only for today, prefixed for yesterday, with date otherwise
		if(wDiff <wSecondsOfDay){
			formatter.applyPattern("HH:mm");
			Date wDate = new Date(timestamp);
			wText = formatter.format(wDate);
		}else if(wDiff < wSecondsOfDay+24*60*60){
			formatter.applyPattern(Messages.getString("昨天")+"HH:mm");
			Date wDate = new Date(timestamp);
			wText = formatter.format(wDate);
		}else{
			formatter.applyPattern("MM-dd HH:mm");
			Date wDate = new Date(timestamp);
			wText = formatter.format(wDate);
		}
		return wText;
	}
	
	public static String formatDurationBetween(String aStartAt,String aEndAt){
		// An empty start or end gives the zero-seconds text; other non-numeric text throws
		// NumberFormatException.
		if(aStartAt.compareTo("") == 0 || aEndAt.compareTo("") == 0){
			return Messages.getString("0秒");
		}
		long diff = Long.valueOf(aEndAt)-Long.valueOf(aStartAt);
		return formatDuration(diff);
	}
	
	public static String formatClock(long aDuration){
		long seconds = aDuration/1000;
		// E.g. 3,725,000 ms gives "01:02:05"; hours are not wrapped at 24.
		return String.format("%02d:%02d:%02d",   seconds/3600,(seconds%3600)/60,seconds%60);    
	}

	public boolean isValid(String text) {
		return true;
	}

	public String formatTime(long dur) {
		return formatTimestamp(dur);
	}

	/**
	 * Returns an empty string if parsing or formatting throws.
	 */
	public String formatTimeSafely(String aDur){
		String aValue = "";
		try {
			long dur;
			dur = Long.valueOf(aDur);
			aValue = formatTime(dur);
		} catch (Exception e) {
		}
		
		return aValue;
	}
	public static String formatTimestampString(String aTimestamp)
	{
		return formatTimestamp(Long.valueOf(aTimestamp));
	}

}
