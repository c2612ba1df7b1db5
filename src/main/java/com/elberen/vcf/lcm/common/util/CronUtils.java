/*
 * Parses UNIX-style cron expressions and computes the seconds remaining until the next scheduled
 * run, measured in the JVM's default time zone. One parser, built once in the static block, is
 * shared by both methods. timeToNextExecutionInSeconds first calls isValid, then parses the
 * trimmed expression again to build its execution schedule.
 */
package com.elberen.vcf.lcm.common.util;

import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinition;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class CronUtils {
    private static final CronParser CRON_PARSER;
    private static final ZoneId DEFAULT_ZONE_ID;

    static {
        // controlled zoneId
        DEFAULT_ZONE_ID = ZoneId.systemDefault();
        // default unix definition, but other definitions can be defined as well
        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX);
        CRON_PARSER = new CronParser(cronDefinition);
    }

    // Only static methods, prevent instantiation
    private CronUtils() {
    }

    /**
     * Returns false for null, blank or unparseable input, logging the parser's message;
     * surrounding whitespace is trimmed, so " 0 * * * * " is accepted.
     */
    public static boolean isValid(String cronExpression) {
        if (cronExpression == null || cronExpression.trim().isEmpty()) {
            return false;
        }

        try {
            CRON_PARSER.parse(cronExpression.trim());
            return true;
        } catch (Exception e) {
            // Catch any parsing exception and log details
            log.error("Invalid cron expression '{}': {}", cronExpression, e.getMessage());
            return false;
        }
    }

    public static long timeToNextExecutionInSeconds(String cronExpression) {
        // Unlike isValid, a bad expression here raises IllegalArgumentException instead of
        // returning false.
        if (cronExpression == null || cronExpression.trim().isEmpty() || !isValid(cronExpression)) {
            throw new IllegalArgumentException("Invalid cron expression: " + cronExpression);
        }

        Cron cron = CRON_PARSER.parse(cronExpression.trim());
        ExecutionTime executionTime = ExecutionTime.forCron(cron);
        ZonedDateTime currentTime = ZonedDateTime.now(DEFAULT_ZONE_ID);

        // An empty result means the schedule has no run after the current time.
        Optional<ZonedDateTime> nextExecutionOptional = executionTime.nextExecution(currentTime);
        if (nextExecutionOptional.isEmpty()) {
            throw new IllegalArgumentException("Couldn't determine next execution time for : " + cronExpression);
        }
        ZonedDateTime nextExecution = nextExecutionOptional.get();

        long secondsToNextExecution = nextExecution.toEpochSecond() - currentTime.toEpochSecond();
        if (secondsToNextExecution < 0) {
            throw new IllegalArgumentException("Invalid next execution time for : " + cronExpression);
        }
        return secondsToNextExecution;
    }

}
