package com.elberen.vcf.lcm.common.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

class DateTimeUtilsTest {

    @Test
    void epochMillisBecomeLocalTextAndUtcTime() {
        long millis = 1_700_000_000_123L;
        LocalDateTime local = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());

        assertThat(DateTimeUtils.convertEpochToString(millis))
                .isEqualTo(local.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        assertThat(DateTimeUtils.toUtcOffsetDatetime(millis))
                .isEqualTo(OffsetDateTime.of(2023, 11, 14, 22, 13, 20, 123_000_000, ZoneOffset.UTC));
    }

    @Test
    void concurrentCallsEachGetTheirOwnDate() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

        LongStream.range(0, 20_000).parallel()
                .map(i -> i * 7_919_000_123L)
                .forEach(millis -> assertThat(DateTimeUtils.convertEpochToString(millis))
                        .isEqualTo(format.format(Instant.ofEpochMilli(millis))));
    }
}
