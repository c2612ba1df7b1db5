package com.elberen.vcf.lcm.common.events;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Carries out a {@link ShutdownRequestEvent}: closes the application after the event's delay and
 * ends the process with the exit code of its reason, as kept in {@link ShutdownReasonTracker}.
 */
@Slf4j
@Component
@AllArgsConstructor
public class ShutdownRequestListener {

    private final ApplicationContext applicationContext;
    private final ShutdownReasonTracker shutdownReasonTracker;

    /**
     * Records the reason at once, then waits for the delay on a thread of its own, so the
     * publisher goes on.
     *
     * @param event The shutdown request
     */
    @EventListener
    public void onShutdownRequest(ShutdownRequestEvent event) {
        shutdownReasonTracker.setShutdownReason(event.getReason());
        log.warn("Shutdown requested ({}). The application will exit in {} s.",
                event.getReason(), event.getDelayInSeconds());
        new Thread(() -> {
            try {
                TimeUnit.SECONDS.sleep(event.getDelayInSeconds());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.exit(SpringApplication.exit(applicationContext, shutdownReasonTracker::getExitCode));
        }, "shutdown-request").start();
    }
}
