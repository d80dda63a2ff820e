/*
 * Formats the current time in the JVM's default zone, using a new formatter each call because
 * SimpleDateFormat is not thread-safe.
 */
package com.ai.bss.infrastructure.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 当前时间，格式 yyyyMMddHHmmss
	 */
	public static String getCurFullDateString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
