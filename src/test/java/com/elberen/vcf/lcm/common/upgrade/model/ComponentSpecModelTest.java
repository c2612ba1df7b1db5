/*
 * Builds a component spec from a software spec and a depot spec, and checks that the builders give
 * value equality and leave unset parts null. It also checks that VMwareProductVersion refuses null
 * and any text that is not numbers separated by dots, and that the refused text appears in the
 * exception message.
 */
package com.elberen.vcf.lcm.common.upgrade.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.common.exception.InvalidVMwareProductVersion;

import java.net.URI;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComponentSpecModelTest {

    @Test
    void specModelsHoldAVersionAndADepot() {
        ComponentSpecModel spec = ComponentSpecModel.builder()
                .softwareSpec(SoftwareSpecModel.builder().version(new VMwareProductVersion("9.0.1.0")).build())
                .depotSpec(DepotSpecModel.builder().url(URI.create("https://depot.test/")).certificate(List.of()).build())
                .build();

        // A second builder given an equal version yields an equal spec, since two versions with
        // the same text are equal.
        assertThat(spec.getSoftwareSpec())
                .isEqualTo(SoftwareSpecModel.builder().version(new VMwareProductVersion("9.0.1.0")).build());
        assertThat(spec.getSoftwareSpec().getVersion()).hasToString("9.0.1.0");
        // No policy spec was set, so the builder leaves it null.
        assertThat(spec.getPolicySpec()).isNull();
    }

    @Test
    void badVersionTextIsRefused() {
        assertThatThrownBy(() -> new VMwareProductVersion(null)).isInstanceOf(InvalidVMwareProductVersion.class);
        // 9..x fails the pattern in two ways: an empty part between the dots and a letter.
        assertThatThrownBy(() -> new VMwareProductVersion("9..x"))
                .isInstanceOf(InvalidVMwareProductVersion.class)
                .hasMessage("Invalid VMware product version: 9..x");
    }
}
