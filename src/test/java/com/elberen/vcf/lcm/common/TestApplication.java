package com.elberen.vcf.lcm.common;

import com.elberen.vcf.lcm.common.events.ShutdownReasonTracker.ShutdownReason;
import com.elberen.vcf.lcm.common.events.ShutdownRequestEvent;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * The host of the tests' Spring contexts: scans the library as a service does.
 */
@SpringBootApplication
@EnableAsync
@EnableRetry
public class TestApplication {

    /**
     * Run as a child process: publishes a shutdown request with no delay, with the reason named by
     * the first argument or the event's default reason.
     */
    public static void main(String[] args) {
        SpringApplication.run(TestApplication.class).publishEvent(args.length == 0
                ? new ShutdownRequestEvent(0)
                : new ShutdownRequestEvent(0, ShutdownReason.valueOf(args[0])));
    }
}
