package com.valvanor.ccplus.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 本地保存的当天打卡记录: 上午与下午各一次
 */
public class KaoqinRecord {
	/**
	 * 记录所属的日期 yyyy-MM-dd
	 */
	public String day;
	public String morningTime;
	public String afternoonTime;

	/**
	 * Records a punch at date in its half of the day (amPm is Calendar.AM or Calendar.PM); a
	 * punch on another day starts a new record.
	 */
	public void put(Date date, int amPm) {
		String d = dayOf(date);
		if (!d.equals(day)) {
			day = d;
			morningTime = null;
			afternoonTime = null;
		}
		String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date);
		if (amPm == Calendar.AM) {
			morningTime = time;
		} else {
			afternoonTime = time;
		}
	}

	/**
	 * 今天上午和下午都已打卡
	 */
	public boolean isFill() {
		return dayOf(new Date()).equals(day) && morningTime != null && afternoonTime != null;
	}

	private static String dayOf(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
