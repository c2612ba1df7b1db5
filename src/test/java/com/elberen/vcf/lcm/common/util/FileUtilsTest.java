/*
 * Covers reading and listing classpath resources under fixtures, and loading secrets into system
 * properties, where the active profile decides the source. Outside production the secrets are
 * expected to come from the environment of the test run. Under a production profile a missing
 * secret file raises IllegalStateException and the property stays unset. After each test,
 * clearSecrets clears every property these tests may set, so one test's profile or secrets cannot
 * leak into the next.
 */
package com.elberen.vcf.lcm.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.common.upgrade.model.ShellResult;

import java.io.IOException;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.Resource;

/**
 * The secrets come from the environment that the build gives the test run (see pom.xml).
 */
class FileUtilsTest {

    @AfterEach
    void clearSecrets() {
        Stream.of("spring.profiles.active", "SPRING_DATASOURCE_PASSWORD", "spring.datasource.password",
                "VCFOPS_PASSWORD", "SDDCMGR_PASSWORD", "KEYSTORE_PASSWORD", "javax.net.ssl.trustStorePassword")
                .forEach(System::clearProperty);
    }

    @Test
    void classpathResourcesAreReadAndListed() throws IOException {
        assertThat(FileUtils.readJsonResourceFile("fixtures/shell-result.json", ShellResult.class).getExitCode())
                .isEqualTo(3);
        assertThat(names(FileUtils.getAllFilesInDirectory("fixtures")))
                .containsExactlyInAnyOrder("shell-result.json", "shell-result.yaml");
        // The type is expected to match after trimming and regardless of case, so " JSON " selects
        // only the .json file.
        assertThat(names(FileUtils.getFilesByType("fixtures", " JSON "))).containsExactly("shell-result.json");
        // The missing file's IOException is expected wrapped in an unchecked exception.
        assertThatThrownBy(() -> FileUtils.readJsonResourceFile("fixtures/absent.json", ShellResult.class))
                .isInstanceOf(RuntimeException.class)
                .hasCauseInstanceOf(IOException.class);
    }

    @Test
    void secretsComeFromTheEnvironmentOutsideProduction() {
        // Neither profile needs secret files, so loadSecretsFromFiles is expected to read the
        // environment.
        System.setProperty("spring.profiles.active", "dev,local");

        FileUtils.loadSecretsFromFiles();

        assertThat(System.getProperty("SPRING_DATASOURCE_PASSWORD")).isEqualTo("db-secret");
        // One secret is expected under both the upper-case name and the dotted property name.
        assertThat(System.getProperty("spring.datasource.password")).isEqualTo("db-secret");
        assertThat(System.getProperty("SDDCMGR_PASSWORD")).isEqualTo("sddc-secret");
        assertThat(System.getProperty("javax.net.ssl.trustStorePassword")).isEqualTo("store-secret");
    }

    @Test
    void productionProfileRequiresSecretFiles() {
        // A list holding K8S after a comma and a space still needs secret files, while dev and
        // local do not.
        assertThat(FileUtils.requiresFileBasedSecrets("dev, K8S")).isTrue();
        assertThat(FileUtils.requiresFileBasedSecrets("dev,local")).isFalse();
        // prod selects the file path; the test run has no secret file, so the first required path
        // is reported.
        System.setProperty("spring.profiles.active", "prod");

        assertThatThrownBy(FileUtils::loadSecretsFromFiles)
                .isInstanceOf(IllegalStateException.class)
                .hasMessageStartingWith("Required secret file not found: " + SecretConstants.SPRING_DATASOURCE_PASSWORD_PATH);
        assertThat(System.getProperty("SPRING_DATASOURCE_PASSWORD")).isNull();
    }

    private static Set<String> names(Set<Resource> resources) {
        return resources.stream().map(Resource::getFilename).collect(Collectors.toSet());
    }
}
