/*
 * Checks the JVM's installed security provider list. It must hold exactly three providers: the
 * Bouncy Castle FIPS provider first, the Bouncy Castle JSSE provider second and the provider named
 * SUN third. The first mismatch throws SecurityConfigurationAssertionException, which
 * SecurityConfigurationAssert catches and answers by publishing its shutdown event.
 */
package com.elberen.vcf.lcm.common.config.assertion;

import java.security.Provider;
import java.security.Security;

import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.springframework.stereotype.Component;

/**
 * Asserts that the Bouncy Castle FIPS security provider is correctly configured
 * in the first position of the security provider chain. Checks for the presence and order of certain providers.
 */
@Component
@Slf4j
public class SecurityConfigurationAssertionBcFips implements SecurityConfigurationAssertion {

    @Override
    public void doAssert() {
        log.debug("Checking FIPS Security Provider Configuration...");
        // Security.getProviders returns providers in preference order, so index 0 is consulted
        // first for each algorithm.
        Provider[] providers = Security.getProviders();

        // Assert that exactly 3 providers are present.
        if (providers == null || providers.length != 3) {
            // Reports 0 for a null array so the message always carries a count; for example, four
            // installed providers give "found 4".
            int actualCount = providers == null ? 0 : providers.length;
            throw new SecurityConfigurationAssertionException(String.format(
                    "FAILED: Security provider mismatch. Expected 3 providers, but found %d. "
                    + "Check the 'security.provider' entries in your java.security file.", actualCount));
        }

        // Uses instanceof, so a subclass of the FIPS provider also passes.
        if (!(providers[0] instanceof BouncyCastleFipsProvider)) {
            throw new SecurityConfigurationAssertionException("FAILED: BouncyCastleFipsProvider is not in position 1.");
        }

        if (!(providers[1] instanceof BouncyCastleJsseProvider)) {
            throw new SecurityConfigurationAssertionException("FAILED: BouncyCastleJsseProvider is not in position 2.");
        }

        // SUN is matched by its exact, case-sensitive name rather than by its class.
        if (!providers[2].getName().equals("SUN")) {
            throw new SecurityConfigurationAssertionException("FAILED: SUN provider is not in position 3. Found: "
                    + providers[2].getName());
        }

        log.debug("FIPS Security Provider Configuration validated successfully.");
    }
}
