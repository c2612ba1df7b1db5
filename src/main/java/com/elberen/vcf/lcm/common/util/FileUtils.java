package com.elberen.vcf.lcm.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Static helpers for classpath resources, and for startup loading of secrets into JVM system
 * properties.
 */
@Slf4j
public class FileUtils {

    private FileUtils() {
        // Private constructor for utility class
    }

    /**
     * The path is classpath-relative. Any failure, including a missing resource, is rethrown as an
     * unchecked RuntimeException wrapping the cause.
     */
    public static <T> T readJsonResourceFile(String filePath, Class<T> clazz) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            ClassPathResource classPathResource = new ClassPathResource(filePath);
            return mapper.readValue(classPathResource.getInputStream(), clazz);
        } catch (Exception ex) {
            log.error("Failed to read from file {}: {}", filePath, ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
    }

    public static Set<Resource> getAllFilesInDirectory(String directory) throws IOException {
        log.debug("Fetching all files in directory: {}", directory);
        String pattern = String.format("classpath:/%s/*.*", directory);
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        Resource[] resources = resolver.getResources(pattern);
        // Collected into a set, so the order of the resources is not kept.
        return Arrays.stream(resources)
                .filter(Resource::exists)
                .collect(Collectors.toSet());
    }

    public static Set<Resource> getFilesByType(String directory, String fileType) throws IOException {
        log.debug("Filtering files in directory {} for type {}", directory, fileType);
        // Matching ignores case, and fileType is given without the dot. For example, "json"
        // matches "A.JSON", while ".json" looks for "..json". A null fileType throws. A resource
        // without a filename never matches.
        String normalizedType = fileType.trim().toLowerCase();
        Set<Resource> allFiles = getAllFilesInDirectory(directory);

        return allFiles.stream()
                .filter(res -> {
                    String name = Optional.ofNullable(res.getFilename()).orElse("").toLowerCase();
                    return name.endsWith("." + normalizedType);
                })
                .collect(Collectors.toSet());
    }

    /**
     * Checks if the application should use file-based secrets.
     * This is determined by the presence of production/Kubernetes profiles.
     * 
     * @param activeProfiles The active Spring profiles as a comma-separated string (can be null or empty)
     * @return true if a production/Kubernetes profile is active, false otherwise
     */
    public static boolean requiresFileBasedSecrets(String activeProfiles) {
        // Profiles are lowercased and trimmed before comparison, so case and spaces after commas
        // do not matter.
        if (activeProfiles == null || activeProfiles.isEmpty()) {
            return false;
        }
        
        // Split profiles using comma as separator
        Set<String> activeProfileSet = Arrays.stream(activeProfiles.toLowerCase().split(","))
                .map(String::trim)
                .collect(Collectors.toSet());
        
        // Check if any production/Kubernetes profile is active
        for (String productionProfile : SecretConstants.PRODUCTION_PROFILES) {
            if (activeProfileSet.contains(productionProfile.toLowerCase())) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Loads a secret from file if it exists, otherwise uses environment variable.
     * If the file does not exist and file-based secrets are required, throws an exception.
     * If file-based secrets are not required, environment variable is used as normal.
     * 
     * @param filePath Path to the secret file
     * @param propertyName Name of the system property (and environment variable) to use
     * @param requiresFileBasedSecrets Whether file-based secrets are required (based on profile)
     * @throws IllegalStateException if the secret cannot be loaded
     */
    private static void loadSecretFromFileOrEnv(String filePath, String propertyName, boolean requiresFileBasedSecrets) {
        // A file that exists always wins over the environment variable, even when file-based
        // secrets are not required.
        Path path = Paths.get(filePath);
        if (Files.exists(path)) {
            try {
                // Trimming removes the trailing newline that mounted files often carry. A
                // whitespace-only file counts as empty and fails.
                String secret = Files.readString(path).trim();
                if (secret.isEmpty()) {
                    String errorMsg = String.format(
                        "Secret file %s exists but is empty. Secret %s must contain a non-empty value.",
                        filePath, propertyName);
                    System.err.println("[FileUtils] ERROR: " + errorMsg);
                    throw new IllegalStateException(errorMsg);
                }
                // The value is stored under the environment-variable name. Only
                // SPRING_DATASOURCE_PASSWORD also gets a dotted alias.
                System.setProperty(propertyName, secret);
                // Also set the dotted property name for Spring Boot
                if (SecretConstants.SPRING_DATASOURCE_PASSWORD_PROPERTY.equals(propertyName)) {
                    System.setProperty("spring.datasource.password", secret);
                    System.out.println("[FileUtils] DEBUG: Also set spring.datasource.password system property for Spring Boot");
                }
                System.out.println(String.format("[FileUtils] Loaded %s from file %s", propertyName, filePath));
            } catch (IOException e) {
                String errorMsg = String.format(
                    "Failed to read secret from file %s: %s. Secret %s must be readable.",
                    filePath, e.getMessage(), propertyName);
                System.err.println("[FileUtils] ERROR: " + errorMsg);
                System.err.println("[FileUtils] Exception: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                // Every failure path throws IllegalStateException. Messages name the property and
                // path, not the value.
                throw new IllegalStateException(errorMsg, e);
            }
        } else {
            // File doesn't exist - check if we should fail or use environment variable
            if (requiresFileBasedSecrets) {
                String errorMsg = String.format(
                    "Required secret file not found: %s. Secret %s must be mounted as a file per CIS benchmark 5.14.",
                    filePath, propertyName);
                System.err.println("[FileUtils] ERROR: " + errorMsg);
                throw new IllegalStateException(errorMsg);
            } else {
                // Fallback to environment variable (only when file-based secrets are not required)
                String envValue = System.getenv(propertyName);
                // A whitespace-only environment variable is treated as unset.
                if (envValue != null && !envValue.trim().isEmpty()) {
                    System.setProperty(propertyName, envValue.trim());
                    if (SecretConstants.SPRING_DATASOURCE_PASSWORD_PROPERTY.equals(propertyName)) {
                        System.setProperty("spring.datasource.password", envValue.trim());
                        System.out.println("[FileUtils] DEBUG: Also set spring.datasource.password system property for Spring Boot");
                    }
                    System.out.println(String.format("[FileUtils] Loaded %s from environment variable (file %s not found, using env var fallback)", propertyName, filePath));
                } else {
                    // Neither file nor environment variable found
                    String errorMsg = String.format(
                        "Secret %s not found in file %s and environment variable %s is not set or empty.",
                        propertyName, filePath, propertyName);
                    System.err.println("[FileUtils] ERROR: " + errorMsg);
                    throw new IllegalStateException(errorMsg);
                }
            }
        }
    }

    /**
     * Loads secrets from files (or environment variables when allowed) into system properties.
     * This method checks the active profiles before calling loadSecretFromFileOrEnv.
     */
    public static void loadSecretsFromFiles() {
        // Use spring.profiles.active system property, falling back to the SPRING_PROFILES_ACTIVE environment variable
        String activeProfiles = System.getProperty("spring.profiles.active",
                System.getenv("SPRING_PROFILES_ACTIVE"));

        // Determine if file-based secrets are required based on active profiles
        boolean requiresFileBasedSecrets = requiresFileBasedSecrets(activeProfiles);

        // One profile decision applies to all four secrets below. They load in order, and the
        // first failure throws, leaving the earlier ones already set.
        if (requiresFileBasedSecrets) {
            System.out.println("[FileUtils] Running in production/Kubernetes profile - requiring file-based secrets per CIS benchmark 5.14");
        } else {
            System.out.println("[FileUtils] DEBUG: Running in test/local profile - attempting to load from files first, with environment variable fallback");
        }

        // path structure is: /etc/secrets/<secret-name-without-suffix>/<key-name>
        loadSecretFromFileOrEnv(SecretConstants.SPRING_DATASOURCE_PASSWORD_PATH, SecretConstants.SPRING_DATASOURCE_PASSWORD_PROPERTY, requiresFileBasedSecrets);
        loadSecretFromFileOrEnv(SecretConstants.VCFOPS_PASSWORD_PATH, SecretConstants.VCFOPS_PASSWORD_PROPERTY, requiresFileBasedSecrets);
        loadSecretFromFileOrEnv(SecretConstants.SDDCMGR_PASSWORD_PATH, SecretConstants.SDDCMGR_PASSWORD_PROPERTY, requiresFileBasedSecrets);
        // In this case KEY NAME is keystore-password, needs to convert it to KEYSTORE_PASSWORD
        loadSecretFromFileOrEnv(SecretConstants.KEYSTORE_PASSWORD_PATH, SecretConstants.KEYSTORE_PASSWORD_PROPERTY, requiresFileBasedSecrets);

        // Also set SSL truststore password from KEYSTORE_PASSWORD for JVM SSL configuration
        String keystorePassword = System.getProperty(SecretConstants.KEYSTORE_PASSWORD_PROPERTY);
        // This must stay after the KEYSTORE_PASSWORD load. The truststore password is then always
        // the same value as the keystore password.
        if (keystorePassword != null) {
            System.setProperty("javax.net.ssl.trustStorePassword", keystorePassword);
            System.out.println("[FileUtils] Set javax.net.ssl.trustStorePassword system property");
        }
    }
}
