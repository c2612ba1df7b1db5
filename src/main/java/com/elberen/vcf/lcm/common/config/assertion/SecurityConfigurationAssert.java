/*
 * Runs every registered SecurityConfigurationAssertion in list order and stops at the first one
 * that throws. On such a failure it publishes the event object the caller supplied, which a
 * listener can act on to stop the application. When Spring async and retry support are enabled,
 * the check runs off the caller's thread and is repeated after other exceptions.
 */
package com.elberen.vcf.lcm.common.config.assertion;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.sshd.common.util.security.SecurityUtils;
import org.bouncycastle.crypto.fips.FipsStatus;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@AllArgsConstructor
public class SecurityConfigurationAssert {

    private final ApplicationEventPublisher publisher;
    // Automatically collect all security assertions that might be defined in the application
    private final List<SecurityConfigurationAssertion> assertionsRegistry;

    /**
     * Log current state of BouncyCastle FIPS provider
     */
    private void logBouncyCastleState() {
        log.info("BC FIPS ready: {}", FipsStatus.isReady());
        log.info("BC FIPS status message: {}", FipsStatus.getStatusMessage());
        log.info("Application is in FIPS mode: {}", SecurityUtils.isFipsMode());
    }

    /**
     * Retries only on exceptions that escape the method. A SecurityConfigurationAssertionException
     * is caught below, so it never causes a retry. Any other exception leads to another attempt
     * every 5000 ms, with no practical limit on attempts.
     */
    @Async
    @Retryable(value = Exception.class, maxAttempts = Integer.MAX_VALUE, backoff = @Backoff(delay = 5000))
    public void assertConfiguration(final Object shutDownEvent) {
        log.debug("Fleet is in FIPS mode. Checking security configuration.");
        try {
            // forEach ends at the first assertion that throws, so later assertions are not run.
            assertionsRegistry.forEach(SecurityConfigurationAssertion::doAssert);
        } catch (SecurityConfigurationAssertionException e) {
            log.error("Error asserting security configuration. Will shut down the application..", e);
            // Publishes whatever object was passed in without inspecting it.
            publisher.publishEvent(shutDownEvent);
        }
        // Runs after a failure as well as after success, because the catch block does not return.
        logBouncyCastleState();
    }

}
