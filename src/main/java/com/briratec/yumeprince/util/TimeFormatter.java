package com.briratec.yumeprince.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats an article's create_time for a list row.
 */
public class TimeFormatter {

	/**
	 * "yyyy-MM-dd HH:mm:ss" to its date, "yyyy-MM-dd"; text that does not parse comes back as it is.
	 */
	public static String format(String createTime) {
		if (createTime == null) {
			return null;
		}
		try {
			// Fresh formatters each call because SimpleDateFormat is not thread-safe; Locale.US
			// keeps digits and calendar fixed whatever the device locale. Trailing text after the
			// seconds is ignored by parse.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime));
		} catch (ParseException e) {
			return createTime;
		}
	}
}
