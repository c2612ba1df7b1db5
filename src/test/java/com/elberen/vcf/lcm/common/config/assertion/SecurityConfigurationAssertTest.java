/*
 * Checks the security self-check through its Spring bean. A listener added to the context records
 * the thread on which the marker object shutdownEvent is published, so a test can tell whether a
 * check published it and from which thread. withProviders swaps the JVM-wide security provider
 * list for the length of one action and then restores it. That lets one test make the check pass
 * and another walk the provider-order rules one failure at a time. The provider list is global
 * state shared by every test in the JVM, which is why it is restored in finally even when an
 * assertion fails.
 */
package com.elberen.vcf.lcm.common.config.assertion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.common.TestApplication;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The security self-check as the host runs it: through its Spring bean, with @Async and @Retryable
 * enabled by {@link TestApplication}. SSHD's FIPS flag is set for the test run (see pom.xml), so
 * the provider list decides the outcome.
 */
@SpringBootTest(classes = TestApplication.class)
class SecurityConfigurationAssertTest {

    /**
     * The three providers the BC FIPS assertion wants, in the order it checks them: positions 1, 2
     * and 3.
     */
    private static final Provider BC_FIPS = new BouncyCastleFipsProvider();
    private static final Provider BC_JSSE = new BouncyCastleJsseProvider();
    /**
     * Taken from the JVM's own list when the class loads, before any test removes it.
     */
    private static final Provider SUN = Security.getProvider("SUN");

    /**
     * A plain object published as the event payload; the listener compares by identity, so only
     * this object is recorded and no other event the context publishes.
     */
    private final Object shutdownEvent = new Object();
    /**
     * Filled from whichever thread publishes the event; a blocking queue lets the test wait for
     * that thread with a timeout.
     */
    private final BlockingQueue<Thread> publishingThreads = new LinkedBlockingQueue<>();

    @Autowired
    private ConfigurableApplicationContext context;
    @Autowired
    private SecurityConfigurationAssert securityConfigurationAssert;
    @Autowired
    private SecurityConfigurationAssertionBcFips bcFipsAssertion;
    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Test
    void failedCheckPublishesTheGivenEventOffTheCallersThread() throws Exception {
        recordShutdownEvents();

        // With the JVM's default providers the check is expected to fail, so this call should lead
        // to shutdownEvent being published.
        securityConfigurationAssert.assertConfiguration(shutdownEvent);

        // poll waits up to 20 s because publishing is asynchronous; null would mean nothing was
        // published, and the publishing thread must not be the test's own thread.
        assertThat(publishingThreads.poll(20, TimeUnit.SECONDS)).isNotNull().isNotSameAs(Thread.currentThread());
    }

    @Test
    void passedCheckPublishesNothing() throws Throwable {
        recordShutdownEvents();
        // The executor's task counts show whether asynchronous work is still running when the test
        // looks for publications.
        ThreadPoolExecutor executor = taskExecutor.getThreadPoolExecutor();
        AtomicLong submitted = new AtomicLong();

        withProviders(() -> {
            securityConfigurationAssert.assertConfiguration(shutdownEvent);
            // The task count is read after the check returns, so it includes any task the check
            // submitted; the loop then waits up to 20 s for all of them to complete, so an event
            // published late would still be recorded before the queue is checked.
            submitted.set(executor.getTaskCount());
            long deadline = System.currentTimeMillis() + 20_000;
            while (executor.getCompletedTaskCount() < submitted.get() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
        }, BC_FIPS, BC_JSSE, SUN);

        assertThat(executor.getCompletedTaskCount()).isEqualTo(submitted.get());
        assertThat(publishingThreads).isEmpty();
    }

    @Test
    void bcFipsAssertionWantsBcFipsBcJsseAndSunInThatOrder() throws Throwable {
        // With the JVM's default providers the count check fails first; the expected count is read
        // from the same global list the assertion sees.
        assertThatThrownBy(bcFipsAssertion::doAssert).hasMessageContaining(
                "Expected 3 providers, but found " + Security.getProviders().length);
        // Each later case installs exactly three providers, so the count passes and the first
        // provider in the wrong position is reported.
        withProviders(() -> assertThatThrownBy(bcFipsAssertion::doAssert)
                .hasMessage("FAILED: BouncyCastleFipsProvider is not in position 1."), SUN, BC_JSSE, BC_FIPS);
        withProviders(() -> assertThatThrownBy(bcFipsAssertion::doAssert)
                .hasMessage("FAILED: BouncyCastleJsseProvider is not in position 2."), BC_FIPS, SUN, BC_JSSE);
        withProviders(() -> assertThatThrownBy(bcFipsAssertion::doAssert)
                .hasMessage("FAILED: SUN provider is not in position 3. Found: SunJSSE"),
                BC_FIPS, BC_JSSE, Security.getProvider("SunJSSE"));
        // The right order passes; if doAssert threw here, the test would fail.
        withProviders(bcFipsAssertion::doAssert, BC_FIPS, BC_JSSE, SUN);
    }

    private void recordShutdownEvents() {
        // forPayload wraps the listener so that it receives objects published with publishEvent
        // that are not events themselves.
        context.addApplicationListener(ApplicationListener.forPayload(payload -> {
            if (payload == shutdownEvent) {
                publishingThreads.add(Thread.currentThread());
            }
        }));
    }

    /**
     * Runs the action with only the given security providers, then puts the JVM's own back.
     */
    private static void withProviders(Executable action, Provider... providers) throws Throwable {
        // The original list is kept before removal so the JVM's own providers can be put back in
        // their old order.
        Provider[] saved = Security.getProviders();
        for (Provider provider : saved) {
            Security.removeProvider(provider.getName());
        }
        try {
            for (Provider provider : providers) {
                Security.addProvider(provider);
            }
            action.execute();
        } finally {
            // The given providers are removed first, so re-adding the saved ones does not meet a
            // same-named provider that is already installed; addProvider appends, so the saved
            // providers return in their old order.
            for (Provider provider : providers) {
                Security.removeProvider(provider.getName());
            }
            for (Provider provider : saved) {
                Security.addProvider(provider);
            }
        }
    }
}
