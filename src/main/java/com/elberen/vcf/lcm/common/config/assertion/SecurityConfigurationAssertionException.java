package com.elberen.vcf.lcm.common.config.assertion;

/**
 * Custom runtime exception for security configuration validation failures.
 * This exception is thrown when a security assertion, such as checking for the
 * presence and order of required security providers, fails.
 */
public class SecurityConfigurationAssertionException extends RuntimeException {

    /**
     * Constructs a new SecurityConfigurationAssertionException with the specified detail message.
     *
     * @param message The detail message explaining the reason for the exception.
     */
    public SecurityConfigurationAssertionException(final String message) {
        // Unchecked, so assertions need no throws clause. SecurityConfigurationAssert catches this
        // type to publish the shutdown event.
        super(message);
    }
}
