/*
 * Exercises HttpUtils' client factories against two local servers started once for the class. The
 * HTTPS server uses a key pair that keytool writes into a temporary PKCS12 store, and it records
 * each handshake's cipher suite in negotiatedSuite so tests can check what the client offered. The
 * HTTP server answers /flaky with 503 on the first call and 200 after that. It answers every other
 * path as a proxy that wants Basic credentials. The same store supplies trust for a custom
 * SslContextProvider, which one test installs as HttpUtils' static provider and resets in finally.
 */
package com.elberen.vcf.lcm.common.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.elberen.vcf.lcm.common.TestApplication;
import com.elberen.vcf.lcm.common.config.CipherSuitesConfig;
import com.elberen.vcf.lcm.common.config.FleetLcmSecurityConfigurationServiceImpl;
import com.elberen.vcf.lcm.common.ssl.SslContextProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.core5.util.TimeValue;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.http.HttpStatus;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Runs the clients against servers on 127.0.0.1: an HTTPS server with a self-signed key made for
 * the test, and an HTTP server that is a flaky service and a proxy asking for credentials. The
 * context's cipher suite comes from the test's application.properties.
 */
@SpringBootTest(classes = TestApplication.class)
class HttpUtilsTest {

    /**
     * The suite the tests expect the handshake to settle on, which follows when the client offers
     * only this suite.
     */
    private static final String SUITE = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    /**
     * The Proxy-Authorization value the proxy handler accepts: Basic with user:secret in Base64,
     * matching the credentials passed to createRestClientWithProxy.
     */
    private static final String PROXY_CREDENTIALS = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(UTF_8));

    /**
     * Counts requests to /flaky for the whole class; the retry test resets it before use.
     */
    private static final AtomicInteger flakyCalls = new AtomicInteger();
    private static KeyStore keyStore;
    private static HttpsServer httpsServer;
    private static HttpServer httpServer;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private static volatile String negotiatedSuite;

    @BeforeAll
    static void startServers(@TempDir Path dir) throws Exception {
        Path storeFile = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", storeFile.toString(), "-storepass", "changeit")
                .inheritIO().start();
        // A nonzero exit means the store was not written, so setup stops here instead of failing
        // later when the store is loaded.
        assertThat(keytool.waitFor()).isZero();
        keyStore = KeyStore.getInstance(storeFile.toFile(), STORE_PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, read back through getAddress; backlog 0 takes
        // the system default.
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        httpsServer.createContext("/", exchange -> {
            // The cast holds because an HttpsServer gives its handlers HttpsExchange objects.
            negotiatedSuite = ((HttpsExchange) exchange).getSSLSession().getCipherSuite();
            respond(exchange, 200, "secure");
        });
        httpsServer.start();

        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/flaky", exchange -> {
            // Only the first call fails, so a client that retries once gets the 200 answer.
            if (flakyCalls.incrementAndGet() == 1) {
                // A fixed retry interval does not wait for this.
                exchange.getResponseHeaders().add("Retry-After", "60");
                respond(exchange, 503, "busy");
            } else {
                respond(exchange, 200, "recovered");
            }
        });
        // The root context catches every path without a more specific context, so a proxied
        // request for any absolute URI lands here.
        httpServer.createContext("/", exchange -> {
            if (PROXY_CREDENTIALS.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                // The absolute URI the client sent is echoed back, which shows the request was
                // addressed to the backend through the proxy.
                respond(exchange, 200, "proxied " + exchange.getRequestURI());
            } else {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                // A 407 with a Basic challenge tells the client which credentials the proxy wants.
                respond(exchange, 407, "credentials needed");
            }
        });
        httpServer.start();
    }

    @AfterAll
    static void stopServers() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        httpsServer.stop(0);
        httpServer.stop(0);
    }

    @Test
    void validatingClientsTrustWhatTheCallersProviderTrustsWithTheConfiguredSuites() throws Exception {
        String url = httpsUrl();
        // Without a custom provider the client must reject the self-signed certificate, and the
        // handshake failure comes back wrapped in ResourceAccessException.
        assertThatThrownBy(() -> HttpUtils.createRestClient(5, 5, null, 0, TimeValue.ZERO_MILLISECONDS).get().uri(url)
                .retrieve().body(String.class))
                .isInstanceOf(ResourceAccessException.class)
                .hasCauseInstanceOf(SSLHandshakeException.class);

        // The provider is static state that every client HttpUtils creates afterwards picks up, so
        // finally resets it to keep later tests on the default trust.
        HttpUtils.setSslContextProvider(trustingProvider());
        try {
            // false asks for a validating client, which now trusts the test's store through the
            // provider.
            assertThat(HttpUtils.createRestClientWithSslOption(false, 5, 5).get().uri(url).retrieve().body(String.class))
                    .isEqualTo("secure");
            assertThat(negotiatedSuite).isEqualTo(SUITE);
            // The Apache client from createHttpClients also goes through the provider and reaches
            // the server.
            int status = HttpUtils.createHttpClients(null).execute(new HttpGet(url), response -> response.getCode());
            assertThat(status).isEqualTo(200);
        } finally {
            HttpUtils.setSslContextProvider(null);
        }
    }

    @Test
    void trustAllClientReachesSelfSignedServer() {
        // Cleared so the check below sees this test's handshake and not an earlier one.
        negotiatedSuite = null;
        // true selects the client that accepts any certificate, so it reaches the self-signed
        // server without the custom provider and still offers only the configured suite.
        assertThat(HttpUtils.createRestClientWithSslOption(true, 5, 5).get().uri(httpsUrl()).retrieve().body(String.class))
                .isEqualTo("secure");
        assertThat(negotiatedSuite).isEqualTo(SUITE);
    }

    @Test
    void proxyClientSendsThroughTheProxyWithItsCredentials() {
        // The backend host need not exist: the request goes to the local proxy, which answers only
        // when the credentials match.
        assertThat(HttpUtils.createRestClientWithProxy("127.0.0.1", httpServer.getAddress().getPort(), "user", "secret", 5, 5)
                .get().uri("http://backend.test/data").retrieve().body(String.class))
                .isEqualTo("proxied http://backend.test/data");
        // A blank proxy host is refused when the client is built, before any request is sent.
        assertThatThrownBy(() -> HttpUtils.createRestClientWithProxy(" ", 3128, null, null, 5, 5))
                .isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void serverErrorIsRetriedAfterTheFixedInterval() {
        // Reset because the counter is static and the handler counts every call.
        flakyCalls.set(0);
        String url = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/flaky";
        // The 20 s limit fails the test if the client waited the 60 s from Retry-After, so the
        // delay between attempts must come from the client's own interval.
        String body = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> HttpUtils
                .createRestClient(5, 5, null, 2, TimeValue.ofMilliseconds(100)).get().uri(url).retrieve().body(String.class));
        assertThat(body).isEqualTo("recovered");
        // Exactly two calls: the 503 and one retry.
        assertThat(flakyCalls).hasValue(2);
    }

    @Test
    void retryTemplateRetriesFailuresButNotClientErrors() {
        RetryTemplate template = HttpUtils.createRetryTemplate(3);
        AtomicInteger attempts = new AtomicInteger();
        // The first attempt throws and the second returns, so one retry is enough to get done.
        String result = template.execute(context -> {
            if (attempts.incrementAndGet() == 1) {
                throw new IllegalStateException("transient");
            }
            return "done";
        });
        assertThat(result).isEqualTo("done");

        attempts.set(0);
        assertThatThrownBy(() -> template.execute(context -> {
            attempts.incrementAndGet();
            throw HttpClientErrorException.create(HttpStatus.NOT_FOUND, "Not Found", null, null, null);
        })).isInstanceOf(HttpClientErrorException.class);
        // A 4xx client error is not retried: the callback ran once and the exception reached the
        // caller.
        assertThat(attempts).hasValue(1);
    }

    @Test
    void cipherSuitesComeFromThePropertyOrTheDefaultList() {
        // A small context of just these classes, so the suites come from CipherSuitesConfig and
        // the property below, not from the test's application.properties.
        ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(
                CipherSuitesConfig.class, FleetLcmSecurityConfigurationServiceImpl.class, SslContextFactory.class);
        // With no property set, the default list of 17 suites is used, checked here by its first
        // and last entries.
        runner.run(context -> assertThat(context.getBean(SslContextFactory.class).getCipherSuites())
                .hasSize(17).startsWith("TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384").endsWith("TLS_DHE_DSS_WITH_AES_256_CBC_SHA256"));
        // The property is a comma-separated list whose order is kept.
        runner.withPropertyValues("vcf.security.ssl.fips.cipher.suites=TLS_AES_128_GCM_SHA256," + SUITE)
                .run(context -> assertThat(context.getBean(SslContextFactory.class).getCipherSuites())
                        .containsExactly("TLS_AES_128_GCM_SHA256", SUITE));
    }

    private static String httpsUrl() {
        return "https://127.0.0.1:" + httpsServer.getAddress().getPort() + "/";
    }

    /**
     * Trust comes from the same store as the server's key, so the self-signed certificate is
     * trusted.
     */
    private static SslContextProvider trustingProvider() throws Exception {
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers.getTrustManagers(), null);
        return new SslContextProvider() {
            @Override
            public SSLContext getSSLContext() {
                return context;
            }

            @Override
            public X509TrustManager getX509TrustManager() {
                // The cast assumes the default factory's first trust manager is an X509 one.
                return (X509TrustManager) trustManagers.getTrustManagers()[0];
            }
        };
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        // A positive length fixes the body size; every body here is non-empty, since 0 would
        // switch the response to chunked encoding.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
