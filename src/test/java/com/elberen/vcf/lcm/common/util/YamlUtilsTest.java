/*
 * Loads a classpath YAML fixture into ShellResult, and checks that a resource that does not exist
 * is refused with an IOException carrying a fixed message.
 */
package com.elberen.vcf.lcm.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.common.upgrade.model.ShellResult;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;

class YamlUtilsTest {

    @Test
    void yamlResourceBecomesModel() throws IOException {
        ShellResult result = YamlUtils.loadYamlFileAsModel(
                new ClassPathResource("fixtures/shell-result.yaml"), ShellResult.class);

        assertThat(result.getOutput()).isEqualTo("ok");
        assertThat(result.getExitCode()).isEqualTo(3);
    }

    @Test
    void missingYamlResourceIsRefused() {
        // ClassPathResource does not check that the file exists when it is built, so the refusal
        // comes from the loader.
        assertThatThrownBy(() -> YamlUtils.loadYamlFileAsModel(
                new ClassPathResource("fixtures/absent.yaml"), ShellResult.class))
                .isInstanceOf(IOException.class)
                .hasMessage("YAML resource is null or does not exist.");
    }
}
