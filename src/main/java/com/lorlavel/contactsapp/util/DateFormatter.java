/*
 * Singleton that formats epoch milliseconds or Date objects as text in the default locale. The
 * one-argument form uses the slash date-time pattern, and the dash date-only pattern is exposed to
 * callers through a getter.
 */
package com.lorlavel.contactsapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    private static final String DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {}

    public final String getDatePattern() {
        return DATE_PATTERN;
    }

    public final String formatMillis(long timeMillis) {
        return formatMillis(timeMillis, DATE_TIME_PATTERN);
    }

    public final String formatMillis(
        long timeMillis,
        String pattern
    ) {
        return formatDate(new Date(timeMillis), pattern);
    }

    public final String formatDate(
        Date date,
        String pattern
    ) {
        try {
            // A new SimpleDateFormat per call means no formatter instance is shared between calls.
            // A bad pattern or a null date gives an empty string instead of an exception. Example:
            // 0 millis with the default pattern and a UTC zone gives 1970/01/01 00:00:00.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (Exception ex) {
            return "";
        }
    }
}
