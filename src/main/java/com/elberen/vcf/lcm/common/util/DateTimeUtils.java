/*
 * Converts epoch milliseconds either to "yyyy-MM-dd HH:mm:ss" text in the JVM's default zone or to
 * a UTC OffsetDateTime.
 */
package com.elberen.vcf.lcm.common.util;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;

public class DateTimeUtils {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> DEFAULT_DATE_TIME_FORMAT =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    public static String convertEpochToString(long millis) {
        Date date = new Date(millis);
        return DEFAULT_DATE_TIME_FORMAT.get().format(date);
    }

    public static OffsetDateTime toUtcOffsetDatetime(long epochMillis) {
        return Instant.ofEpochMilli(epochMillis).atOffset(ZoneOffset.UTC);
    }
}
