package com.elberen.vcf.common.version;

import com.elberen.vcf.lcm.common.exception.InvalidVMwareProductVersion;

import java.util.regex.Pattern;

import lombok.Value;

/**
 * Immutable version of a VMware product, made from its text form: numbers separated by dots,
 * such as {@code 9.0.1.0}. Two versions of the same text are equal.
 */
@Value
public class VMwareProductVersion {

    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)*");

    String version;

    /**
     * @param version The text form of the version.
     * @throws InvalidVMwareProductVersion if the text is null or not numbers separated by dots.
     */
    public VMwareProductVersion(String version) {
        if (version == null || !VERSION_PATTERN.matcher(version).matches()) {
            throw new InvalidVMwareProductVersion("Invalid VMware product version: " + version);
        }
        this.version = version;
    }

    @Override
    public String toString() {
        return version;
    }
}
