/*
 * Immutable, builder-made value with one flag, performBackup, which is false when the builder
 * leaves it unset.
 */
package com.elberen.vcf.lcm.common.upgrade.model;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class LcmPlatformSpecModel {
    boolean performBackup;
}
