package com.elberen.vcf.lcm.common.events;

/**
 * Event to request application shutdown after a configurable delay.
 */
public class ShutdownRequestEvent {

    /**
     * Delay before shutdown in seconds
     */
    private final long delayInSeconds;

    /**
     * Reason for shutdown (used for determining exit code)
     */
    private ShutdownReasonTracker.ShutdownReason reason;

    /**
     * Constructor with custom delay and default assertion failure reason.
     *
     * @param delayInSeconds Delay before shutdown in seconds
     */
    public ShutdownRequestEvent(long delayInSeconds) {
        // Defaults to the failure reason, not NORMAL, so a delay-only event maps to exit code 1.
        this(delayInSeconds, ShutdownReasonTracker.ShutdownReason.FIPS_ASSERTION_FAILURE);
    }

    /**
     * Constructor with custom delay and shutdown reason.
     *
     * @param delayInSeconds Delay before shutdown in seconds
     * @param reason The reason for shutdown
     */
    public ShutdownRequestEvent(long delayInSeconds, ShutdownReasonTracker.ShutdownReason reason) {
        // Zero is accepted; only negative delays are rejected.
        if (delayInSeconds < 0) {
            throw new IllegalArgumentException("delayInSeconds cannot be negative: " + delayInSeconds);
        }
        this.delayInSeconds = delayInSeconds;
        // Stored unchecked, so a null reason reaches getReason.
        this.reason = reason;
    }

    public long getDelayInSeconds() {
        return delayInSeconds;
    }

    public ShutdownReasonTracker.ShutdownReason getReason() {
        return reason;
    }
}
