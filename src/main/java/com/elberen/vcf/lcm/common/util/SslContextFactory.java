package com.elberen.vcf.lcm.common.util;

import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory for creating SSLContext instances for FIPS-compliant connections.
 * The FIPS-approved cipher suites are provided via getCipherSuites().
 *
 * This component properly integrates with Spring's dependency injection
 * to access SecurityConfigurationService.
 */
@Slf4j
@Component
public class SslContextFactory {

    @Autowired
    private SecurityConfigurationService securityConfigurationService;

    /**
     * Creates a default TLS SSLContext; FIPS-approved cipher suites are applied by the caller.
     *
     * @return TLS SSLContext
     * @throws NoSuchAlgorithmException If the algorithm is not available
     * @throws KeyManagementException If a key management exception occurs
     */
    public SSLContext createSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);

        // The SSLContext is created with default configuration
        // Cipher suites are applied by the caller via getCipherSuites()
        String[] cipherSuites = securityConfigurationService.getCipherSuites();
        log.debug("FIPS-compliant cipher suites are available ({} suites)", cipherSuites.length);

        return sslContext;
    }

    /**
     * Gets the FIPS-compliant cipher suites.
     *
     * @return Array of FIPS-approved cipher suite names
     */
    public String[] getCipherSuites() {
        return securityConfigurationService.getCipherSuites();
    }
    
    /**
     * Creates a trust-all SSLContext for scenarios where certificate validation is disabled.
     * FIPS-approved cipher suites are applied by the caller via getCipherSuites().
     * 
     * @param sslContextBuilder The SSLContextBuilder with TrustAllStrategy already configured
     * @return trust-all SSLContext
     * @throws NoSuchAlgorithmException If the algorithm is not available
     * @throws KeyManagementException If a key management exception occurs
     */
    public SSLContext createTrustAllSslContext(SSLContextBuilder sslContextBuilder) 
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = sslContextBuilder.build();
        
        // The SSLContext is created with default configuration
        // Cipher suites are applied by the caller via getCipherSuites()
        String[] cipherSuites = securityConfigurationService.getCipherSuites();
        log.debug("FIPS-compliant cipher suites are available for trust-all SSLContext ({} suites)", cipherSuites.length);
        
        return sslContext;
    }
}
