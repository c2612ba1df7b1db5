package com.elberen.vcf.lcm.common.util;

import java.util.List;

/**
 * Centralized constants for secret file paths and property names.
 * Provides a single source of truth for secret management across the application.
 */
public final class SecretConstants {

    // Base path for all secrets
    public static final String SECRETS_BASE_PATH = "/etc/secrets";

    // Database secrets
    public static final String SPRING_DATASOURCE_PASSWORD_PATH = SECRETS_BASE_PATH + "/spring-datasource-password/password";

    // Application secrets
    public static final String APPLICATION_SECRETS_BASE_PATH = SECRETS_BASE_PATH + "/application";
    public static final String VCFOPS_PASSWORD_PATH = APPLICATION_SECRETS_BASE_PATH + "/vcfops-password";
    public static final String SDDCMGR_PASSWORD_PATH = APPLICATION_SECRETS_BASE_PATH + "/sddcmgr-password";
    public static final String KEYSTORE_PASSWORD_PATH = APPLICATION_SECRETS_BASE_PATH + "/keystore-password";

    // Property names
    public static final String SPRING_DATASOURCE_PASSWORD_PROPERTY = "SPRING_DATASOURCE_PASSWORD";
    public static final String VCFOPS_PASSWORD_PROPERTY = "VCFOPS_PASSWORD";
    public static final String SDDCMGR_PASSWORD_PROPERTY = "SDDCMGR_PASSWORD";
    public static final String KEYSTORE_PASSWORD_PROPERTY = "KEYSTORE_PASSWORD";

    // Production profiles
    public static final List<String> PRODUCTION_PROFILES = List.of("e2e-test", "prod", "vmsp", "production", "kubernetes", "k8s");

    private SecretConstants() {
        // Prevent instantiation
        throw new UnsupportedOperationException("Utility class - do not instantiate");
    }
}
