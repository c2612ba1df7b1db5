/*
 * Checks that Apache SSHD's SecurityUtils reports FIPS mode and throws
 * SecurityConfigurationAssertionException if it does not. SecurityConfigurationAssert treats that
 * exception as the signal to publish its shutdown event.
 */
package com.elberen.vcf.lcm.common.config.assertion;

import lombok.extern.slf4j.Slf4j;

import org.apache.sshd.common.util.security.SecurityUtils;
import org.springframework.stereotype.Component;

/**
 * Asserts that the application is running in Federal Information Processing Standards (FIPS) mode
 */
@Component
@Slf4j
public class SecurityConfigurationAssertionFipsMode implements SecurityConfigurationAssertion {

    @Override
    public void doAssert() {
        log.debug("Checking Application is in FIPS mode...");

        if (!SecurityUtils.isFipsMode()) {
            // The failure is logged here and again by SecurityConfigurationAssert, which catches
            // the exception.
            log.error("Security assertion failed: FIPS mode is NOT active.");
            throw new SecurityConfigurationAssertionException("Application is not in FIPS Mode");
        }

        log.debug("Security assertion passed: Application is in FIPS mode.");
    }
}
