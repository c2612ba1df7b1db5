/*
 * Compares DateTimeUtils' epoch-millisecond conversions with java.time: local text in the system
 * zone at second precision, and a UTC OffsetDateTime that keeps the milliseconds. The second test
 * runs many conversions in parallel to check that concurrent calls never mix up each other's
 * results.
 */
package com.elberen.vcf.lcm.common.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

class DateTimeUtilsTest {

    private static final DateTimeFormatter LOCAL_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    @Test
    void epochMillisBecomeLocalTextAndUtcTime() {
        long millis = 1_700_000_000_123L;

        assertThat(DateTimeUtils.convertEpochToString(millis)).isEqualTo(LOCAL_FORMAT.format(Instant.ofEpochMilli(millis)));
        // The 123 ms remainder must come through as 123_000_000 nanoseconds.
        assertThat(DateTimeUtils.toUtcOffsetDatetime(millis))
                .isEqualTo(OffsetDateTime.of(2023, 11, 14, 22, 13, 20, 123_000_000, ZoneOffset.UTC));
    }

    @Test
    void concurrentCallsEachGetTheirOwnDate() {
        // Each input gets its own expected text from the shared formatter, so any cross-talk
        // between threads shows up as a mismatch.
        LongStream.range(0, 20_000).parallel()
                .map(i -> i * 7_919_000_123L)
                .forEach(millis -> assertThat(DateTimeUtils.convertEpochToString(millis))
                        .isEqualTo(LOCAL_FORMAT.format(Instant.ofEpochMilli(millis))));
    }
}
