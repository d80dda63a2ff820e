package com.ai.abc.util.datatype;

import java.sql.Timestamp;

/**
 * Stand-in for the platform framework's timestamp helper (not served by any registry).
 */
public class TimestampUtils {

	/** Parses "yyyy-MM-dd HH:mm:ss". */
	public static Timestamp dateTimeStringToTimestamp(String dateTime) {
		return Timestamp.valueOf(dateTime.trim());
	}
}
