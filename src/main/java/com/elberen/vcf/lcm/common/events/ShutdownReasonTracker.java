package com.elberen.vcf.lcm.common.events;

import java.util.concurrent.atomic.AtomicReference;

import lombok.Getter;

import org.springframework.stereotype.Component;

/**
 * Tracks the reason for Fleet-LCM shutdown to determine appropriate exit codes.
 */
@Component
public class ShutdownReasonTracker {

    /**
     * Enumeration of shutdown reasons with their corresponding exit codes.
     */
    public enum ShutdownReason {
        /**
         * NORMAL is the starting value, so the exit code is 0 until a reason is set.
         */
        NORMAL(0),
        FIPS_ASSERTION_FAILURE(1);

        @Getter
        private final int exitCode;

        ShutdownReason(int exitCode) {
            this.exitCode = exitCode;
        }
    }

    /**
     * Atomic so a reason set on one thread is seen by the reader; the last set wins.
     */
    private final AtomicReference<ShutdownReason> shutdownReason =
        new AtomicReference<>(ShutdownReason.NORMAL);

    /**
     * Sets the shutdown reason.
     *
     * @param reason The reason for shutdown
     */
    public void setShutdownReason(ShutdownReason reason) {
        // Null is stored as is, and getExitCode would then throw NullPointerException.
        this.shutdownReason.set(reason);
    }

    /**
     * Gets the current shutdown reason.
     *
     * @return The shutdown reason
     */
    public ShutdownReason getShutdownReason() {
        return shutdownReason.get();
    }

    /**
     * Gets the appropriate exit code based on the shutdown reason.
     *
     * @return The exit code (0 for normal shutdown, 1 for FIPS assertion failure)
     */
    public int getExitCode() {
        return shutdownReason.get().getExitCode();
    }
}
