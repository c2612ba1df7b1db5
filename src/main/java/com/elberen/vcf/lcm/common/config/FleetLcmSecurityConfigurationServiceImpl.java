/*
 * Implements SecurityConfigurationService by passing the cipher suite list straight through from
 * CipherSuitesConfig, which Spring injects through the constructor.
 */
package com.elberen.vcf.lcm.common.config;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FleetLcmSecurityConfigurationServiceImpl implements SecurityConfigurationService {

    private final CipherSuitesConfig cipherSuitesConfig;

    @Autowired
    public FleetLcmSecurityConfigurationServiceImpl(final CipherSuitesConfig cipherSuitesConfig) {
        this.cipherSuitesConfig = cipherSuitesConfig;
    }

    @Override
    public String[] getCipherSuites() {
        // Returns the configured array unchanged, with no filtering or copying.
        return cipherSuitesConfig.getFipsCipherSuites();
    }
}
