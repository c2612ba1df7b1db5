/*
 * Supplies the list of TLS cipher suite names as a Spring bean, read from a configuration property
 * with a built-in default. FleetLcmSecurityConfigurationServiceImpl hands it out through
 * SecurityConfigurationService.
 */
package com.elberen.vcf.lcm.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CipherSuitesConfig {

    /**
     * When the property is unset, the default after the colon is used. Spring splits the
     * comma-separated value into the array, one suite name per element.
     */
    @Value("${vcf.security.ssl.fips.cipher.suites:TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384,TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256,TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,TLS_AES_128_GCM_SHA256,TLS_AES_256_GCM_SHA384,TLS_DHE_DSS_WITH_AES_128_CBC_SHA,TLS_DHE_DSS_WITH_AES_128_CBC_SHA256,TLS_DHE_DSS_WITH_AES_256_CBC_SHA,TLS_DHE_DSS_WITH_AES_256_CBC_SHA256}")
    private String[] fipsCipherSuites;

    /**
     * Returns the injected array itself, so a caller that changes its elements changes what later
     * callers see.
     */
    public String[] getFipsCipherSuites() {
        return fipsCipherSuites;
    }
}
