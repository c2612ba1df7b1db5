/*
 * Checks that CronUtils accepts a five-field schedule even with spaces around it. It refuses null,
 * short and out-of-range schedules, and for an every-minute schedule gives a delay within one
 * minute.
 */
package com.elberen.vcf.lcm.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class CronUtilsTest {

    @Test
    void validScheduleGivesSecondsToItsNextRun() {
        assertThat(CronUtils.isValid(" */5 * * * * ")).isTrue();
        assertThat(CronUtils.timeToNextExecutionInSeconds("* * * * *")).isBetween(0L, 60L);
    }

    @Test
    void invalidScheduleIsRefused() {
        assertThat(CronUtils.isValid(null)).isFalse();
        assertThat(CronUtils.isValid("0 0 * *")).isFalse();
        // 61 is past the range of the first field.
        assertThatThrownBy(() -> CronUtils.timeToNextExecutionInSeconds("61 * * * *"))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessage("Invalid cron expression: 61 * * * *");
    }
}
