package com.elberen.vcf.lcm.common.config.assertion;

/**
 * Interface for a single security configuration check.
 */
public interface SecurityConfigurationAssertion {
    /**
     * Throws SecurityConfigurationAssertionException on failure; a normal return means the check
     * passed.
     */
    void doAssert();
}
