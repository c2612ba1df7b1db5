/*
 * Starts TestApplication in a separate JVM and reads that process's exit code, since the shutdown
 * listener calls System.exit. With no argument the event's default reason is expected to end the
 * process with 1, and with NORMAL it is expected to end with 0.
 */
package com.elberen.vcf.lcm.common.events;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.lcm.common.TestApplication;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ShutdownRequestListenerTest {

    @Test
    void shutdownRequestEndsTheApplicationWithTheExitCodeOfItsReason() throws Exception {
        assertThat(exitCodeOfApplication()).isEqualTo(1);
        assertThat(exitCodeOfApplication("NORMAL")).isEqualTo(0);
    }

    private static int exitCodeOfApplication(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), TestApplication.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // exitValue would throw for a process still running, so ended is asserted first;
        // destroyForcibly only matters when the 60 s wait ran out.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        assertThat(ended).isTrue();
        return process.exitValue();
    }
}
