/*
 * Generates increasing numeric IDs from the clock, sharing static state between all callers under
 * a class-wide lock.
 */
package com.zendarel.util;

/**
 * 主键生成：当前毫秒数后接三位序号，如 1513913011506005
 */
public class BaseDomain {

	private static long lastMillis = 0L;
	private static int counter = 0;

	public static synchronized Long createId() {
		long now = System.currentTimeMillis();
		// Once the counter passes 999 within one millisecond, lastMillis moves on by one and the
		// counter restarts, so IDs keep rising even if the clock stalls.
		if (now > lastMillis) {
			lastMillis = now;
			counter = 0;
		} else if (++counter > 999) {
			//同一毫秒内序号用完，借用下一毫秒
			lastMillis++;
			counter = 0;
		}
		return lastMillis * 1000 + counter;
	}
}
