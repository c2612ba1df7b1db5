/*
 * Contract for supplying an array of TLS cipher suite names.
 */
package com.elberen.vcf.lcm.common.config;

public interface SecurityConfigurationService {

    String[] getCipherSuites();
}
