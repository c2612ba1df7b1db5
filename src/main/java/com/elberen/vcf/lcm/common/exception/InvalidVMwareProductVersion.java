/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.elberen.vcf.lcm.common.exception;

public class InvalidVMwareProductVersion extends RuntimeException {
    public InvalidVMwareProductVersion(String message) {
        super(message);
    }
}
