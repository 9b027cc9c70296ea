package com.zendarel.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期时间转换
 */
public class LocaleDateTimeUtils {

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

	/**
	 * LocalDateTime 转为 yyyy/MM/dd HH:mm:ss 字符串（MySql 的 str_to_date 按此格式解析）
	 */
	public static String localDateTimeToStrDateTime(LocalDateTime localDateTime) {
		return localDateTime.format(DATE_TIME);
	}
}
