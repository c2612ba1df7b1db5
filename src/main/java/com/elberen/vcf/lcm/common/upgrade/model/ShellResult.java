package com.elberen.vcf.lcm.common.upgrade.model;

import lombok.Data;

/**
 * Result containing the output and exit code of a shell command.
 */
@Data
public class ShellResult {
    private String output;
    /**
     * An unset exit code reads as 0.
     */
    private int exitCode;
}
