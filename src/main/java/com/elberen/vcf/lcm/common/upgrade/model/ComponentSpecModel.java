/*
 * Immutable Lombok value, created through its builder, grouping one component's software, policy,
 * depot, user-input and additional-input specs. Three of them are untyped maps.
 */
package com.elberen.vcf.lcm.common.upgrade.model;

import java.util.Map;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ComponentSpecModel {

    SoftwareSpecModel softwareSpec;
    Map<String, Object> policySpec;
    DepotSpecModel depotSpec;
    Map<String, Object> userInputSpec;
    Map<String, Object> additionalInputSpec;

}
