/*
 * Static helpers that turn times, seconds and id strings into display text, date lists and SQL
 * fragments. The methods do not depend on each other, and each builds its own SimpleDateFormat or
 * Calendar per call, so calls share no state. The two in-list helpers append bound values to a
 * list the caller owns and return the matching "?" marks, so the returned text and that list must
 * go into the same statement.
 */
package com.zendarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用转换工具
 */
public class ConvertUtil {

	/**
	 * 去掉时间字符串末尾的毫秒部分，如 2018-01-01 08:00:00.0 转为 2018-01-01 08:00:00
	 */
	public static String subString(String time) {
		// Cuts at the last dot, so a string without a dot comes back unchanged; null input throws
		// NullPointerException.
		int index = time.lastIndexOf('.');
		return index < 0 ? time : time.substring(0, index);
	}

	/**
	 * 判断是否小于10  是为是补充0
	 */
	public static String YesOrNoLessTen(int data) {
		// Only one-digit values are padded: 7 gives "07" and 12 gives "12"; negatives also get the
		// prefix, so -3 gives "0-3".
		return data < 10 ? "0" + data : String.valueOf(data);
	}

	/**
	 * 字符串转long，转换失败返回默认值
	 */
	public static long toLongNoError(String value, long defaultValue) {
		// Every failure falls back to the default, including null (from trim), text that is not a
		// number and values beyond the long range; " 42 " gives 42.
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 两个时间（yyyy/MM/dd HH:mm:ss）相差的秒数
	 */
	public static long getbetween_seconds(String startTime, String endTime) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Both strings are parsed in the default time zone, and the division truncates toward
		// zero: "2020/01/01 00:00:00" to "2020/01/01 00:01:30" gives 90, and an end before the
		// start gives a negative result.
		return (sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime()) / 1000;
	}

	/**
	 * 秒数转为 x天x时x分x秒
	 */
	public static String formatTime(int seconds) {
		// 90061 seconds gives d = 1, then 3661 left gives h = 1, m = 1 and s = 1, so the result is
		// "1天1时1分1秒".
		int d = seconds / (60 * 60 * 24);
		int h = seconds % (60 * 60 * 24) / (60 * 60);
		int m = seconds % (60 * 60) / 60;
		int s = seconds % 60;
		return d + "天" + h + "时" + m + "分" + s + "秒";
	}

	/**
	 * 两个日期之间的月份（含首尾），格式 yyyyMM
	 */
	public static List<String> getMonthBetween(Date startDate, Date endDate) {
		List<String> months = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// Starting on the first of the month makes each add land on the first of the next month,
		// whatever day the start date had.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		String last = sdf.format(endDate);
		// yyyyMM strings sort in date order, so a plain string compare bounds the loop; 2020-11-15
		// to 2021-02-03 gives 202011, 202012, 202101 and 202102, and a start month after the end
		// month gives an empty list.
		while (sdf.format(cal.getTime()).compareTo(last) <= 0) {
			months.add(sdf.format(cal.getTime()));
			cal.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/**
	 * 两个日期之间的每一天（含首尾）
	 */
	public static List<Date> getBetweenDates(Date startDate, Date endDate) {
		List<Date> dates = new ArrayList<Date>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		String last = sdf.format(endDate);
		// Days are compared as yyyyMMdd, so the end day is included at any time of day; each Date
		// added keeps the start date's time of day.
		while (sdf.format(cal.getTime()).compareTo(last) <= 0) {
			dates.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		return dates;
	}

	/**
	 * 某年某月的天数
	 */
	public static int MonthDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time so only the given fields count; month is 1-based here, so
		// MonthDay(2020, 2) sets Calendar month 1 and returns 29.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 机床id串(1,2 或 '1','2')逐个绑定为参数,返回 IN 中的占位符
	 */
	public static String inPlaceholders(String ids, List<Object> params) {
		StringBuffer marks = new StringBuffer();
		// StringUtils.split skips empty tokens, so "'1', ,'2'" gives "?,?" with params "1" and "2"
		// once spaces and quotes are removed; an empty string gives "" and adds nothing.
		for (String id : StringUtils.split(ids, ',')) {
			marks.append(marks.length() > 0 ? ",?" : "?");
			params.add(StringUtils.strip(id.trim(), "'"));
		}
		return marks.toString();
	}

	/**
	 * 生成 in 列表的占位符，并把逗号分隔的id加入参数列表；ids为null时为 in(null)
	 */
	public static String inClause(String ids, List<Object> args) {
		// A null ids value yields "in (null)", which no row satisfies, and nothing is added to
		// args.
		if (ids == null) {
			return "null";
		}
		StringBuilder placeholders = new StringBuilder();
		// String.split keeps inner empty tokens and drops trailing ones, so "1,,2" adds "1", ""
		// and "2" while "1,2," adds two; quotes are kept, unlike inPlaceholders.
		for (String id : ids.split(",")) {
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(id.trim());
		}
		return placeholders.toString();
	}

	/**
	 * 校验列名(列名无法绑定，只接受列名字符)
	 */
	public static String column(String name) {
		// The first character must be a letter or underscore and the rest letters, digits,
		// underscores or dots, so "t.mato_id" passes while "1col" or "a b" throws; a column name
		// can't be bound as a parameter, so this check decides what text reaches the SQL.
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		return name;
	}
}
