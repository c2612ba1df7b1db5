/*
 * Immutable, builder-made value holding a depot URI and a list of certificate strings.
 */
package com.elberen.vcf.lcm.common.upgrade.model;

import java.net.URI;
import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class DepotSpecModel {

    URI url;
    List<String> certificate;

}
