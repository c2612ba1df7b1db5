package com.elberen.vcf.lcm.common.upgrade.model;

import com.elberen.vcf.common.version.VMwareProductVersion;

import lombok.Builder;
import lombok.Value;

/**
 * Represents the desired software specification of a VMware product.
 */
@Value
@Builder
public class SoftwareSpecModel {
    /**
     * The version of the VMware product.
     */
    VMwareProductVersion version;
}
