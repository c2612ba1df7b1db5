import com.elberen.vcf.lcm.common.config.assertion.SecurityConfigurationAssert;
import com.elberen.vcf.lcm.common.events.ShutdownRequestEvent;
import com.elberen.vcf.lcm.common.util.HttpUtils;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestClient;

/**
 * Example host of the library: starts a Spring context over it, fetches each URL given as an
 * argument with a validating client (the FIPS cipher suites handed over by HttpUtilsConfiguration),
 * then runs the security self-check. The process ends by itself: with exit code 1 after the
 * shutdown delay when the check fails, with 0 when it passes.
 */
@SpringBootApplication(scanBasePackages = "com.elberen.vcf.lcm.common")
@EnableAsync
@EnableRetry
public class SecurityCheckExample {

    private static final long SHUTDOWN_DELAY_SECONDS = 2;

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(SecurityCheckExample.class, args);

        RestClient restClient = HttpUtils.createRestClient(10, 30);
        for (String url : args) {
            ResponseEntity<String> response = restClient.get().uri(url).retrieve().toEntity(String.class);
            System.out.println(url + " -> " + response.getStatusCode() + System.lineSeparator() + response.getBody());
        }

        context.getBean(SecurityConfigurationAssert.class)
                .assertConfiguration(new ShutdownRequestEvent(SHUTDOWN_DELAY_SECONDS));
        // No further asynchronous work: once the check has run, the JVM ends, unless a shutdown
        // request is pending.
        context.getBean(ThreadPoolTaskExecutor.class).getThreadPoolExecutor().shutdown();
    }
}
