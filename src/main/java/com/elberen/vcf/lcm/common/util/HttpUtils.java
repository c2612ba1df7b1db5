package com.elberen.vcf.lcm.common.util;

import com.elberen.vcf.lcm.common.ssl.SslContextProvider;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.impl.DefaultHttpRequestRetryStrategy;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.DefaultClientTlsStrategy;
import org.apache.hc.client5.http.ssl.HttpsSupport;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.apache.hc.client5.http.ssl.TrustAllStrategy;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.retry.RetryPolicy;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClient;

/**
 * Utility class for creating HTTP clients with various configurations. This
 * class provides methods for creating RestClients with SSL validation enabled
 * or disabled, with custom timeout settings, retry strategies, and proxy configuration.
 */
@Slf4j
public class HttpUtils {

	private static final int RETRY_INTERVAL_SECONDS = 3;
	private static final int MAX_RETRY_COUNT = 3;

	private static SslContextFactory sslContextFactory;

	private static SslContextProvider sslContextProvider;

	/**
	 * Set the SSL context factory for FIPS compliance.
	 * When set, SSL connections will use its FIPS-approved cipher suites.
	 * @param factory the SSL context factory to use
	 */
	public static void setSslContextFactory(SslContextFactory factory) {
		sslContextFactory = factory;
		log.debug("SSL context factory set for FIPS support");
	}

	/**
	 * Set the SSL context provider whose SSL context includes the truststore certificates.
	 * It is used for validated SSL connections once an SSL context factory is also set.
	 * @param provider the SSL context provider to use
	 */
	public static void setSslContextProvider(SslContextProvider provider) {
		sslContextProvider = provider;
		log.debug("SSL context provider configured");
	}

	/**
	 * Creates a RestClient with SSL validation enabled.
	 * 
	 * @param connectionTimeoutInSeconds Connection timeout in seconds.
	 * @param readTimeoutInSeconds Read timeout in seconds.
	 * @return A RestClient with SSL validation enabled.
	 */
	public static RestClient createRestClient(long connectionTimeoutInSeconds, long readTimeoutInSeconds) {
		return createRestClient(connectionTimeoutInSeconds, readTimeoutInSeconds, null);
	}

	/**
	 * Creates a RestClient with SSL validation enabled and an optional response error handler.
	 * 
	 * @param connectionTimeoutInSeconds Connection timeout in seconds.
	 * @param readTimeoutInSeconds Read timeout in seconds.
	 * @param responseErrorHandler Optional handler for HTTP responses.
	 * @return A RestClient with SSL validation enabled.
	 */
	public static RestClient createRestClient(long connectionTimeoutInSeconds, long readTimeoutInSeconds,
			ResponseErrorHandler responseErrorHandler) {
		return createRestClient(connectionTimeoutInSeconds, readTimeoutInSeconds, responseErrorHandler, MAX_RETRY_COUNT,
				TimeValue.ofSeconds(RETRY_INTERVAL_SECONDS));
	}

	/**
	 * Creates a RestClient with SSL validation enabled, custom retry settings, and an optional response error handler.
	 * 
	 * @param connectionTimeoutInSeconds Connection timeout in seconds.
	 * @param readTimeoutInSeconds Read timeout in seconds.
	 * @param responseErrorHandler Optional handler for HTTP responses.
	 * @param maxRetries Maximum number of retry attempts.
	 * @param retryInterval Interval between retry attempts.
	 * @return A RestClient with SSL validation enabled.
	 */
	public static RestClient createRestClient(long connectionTimeoutInSeconds, long readTimeoutInSeconds,
			ResponseErrorHandler responseErrorHandler, int maxRetries, TimeValue retryInterval) {
		ServerErrorHttpRequestRetryStrategy strategy = new ServerErrorHttpRequestRetryStrategy(maxRetries,
				retryInterval);

		PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder.create();

		// Apply FIPS-compliant SSL configuration if available
		configureFipsSsl(connectionManagerBuilder);

		PoolingHttpClientConnectionManager connectionManager = connectionManagerBuilder.build();
		HttpClient httpClient = HttpClients.custom()
				.setConnectionManager(connectionManager)
				.setRetryStrategy(strategy)
				.build();

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
		requestFactory.setConnectTimeout(Duration.ofSeconds(connectionTimeoutInSeconds));
		requestFactory.setReadTimeout(Duration.ofSeconds(readTimeoutInSeconds));
		
		RestClient.Builder builder = RestClient.builder().requestFactory(requestFactory);
		
		if (responseErrorHandler != null) {
			builder = builder.defaultStatusHandler(responseErrorHandler);
		}
		
		return builder.build();
	}

	/**
	 * Creates a RestClient with SSL validation disabled (ignoring certificate errors).
	 * 
	 * @return A RestClient with SSL validation disabled.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static RestClient createRestClientIgnoreSsl() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		return createRestClientIgnoreSsl(null);
	}

	/**
	 * Creates a RestClient with SSL validation disabled and custom timeout settings.
	 * 
	 * @param connectionTimeoutInSeconds Connection timeout in seconds.
	 * @param readTimeoutInSeconds Read timeout in seconds.
	 * @return A RestClient with SSL validation disabled.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static RestClient createRestClientIgnoreSsl(long connectionTimeoutInSeconds, long readTimeoutInSeconds)
			throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		
		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(
				createTrustAllHttpClients());		
		requestFactory.setConnectTimeout(Duration.ofSeconds(connectionTimeoutInSeconds));
		requestFactory.setReadTimeout(Duration.ofSeconds(readTimeoutInSeconds));
		
		return RestClient.builder()
				.requestFactory(requestFactory)
				.build();
	}

	/**
	 * Creates a RestClient with SSL validation disabled and an optional response error handler.
	 * 
	 * @param responseErrorHandler Optional handler for HTTP responses.
	 * @return A RestClient with SSL validation disabled.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static RestClient createRestClientIgnoreSsl(ResponseErrorHandler responseErrorHandler) 
			throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		return createRestClientIgnoreSsl(responseErrorHandler, null, MAX_RETRY_COUNT, TimeValue.ofSeconds(RETRY_INTERVAL_SECONDS));
	}

	/**
	 * Creates a RestClient with SSL validation disabled, custom timeout settings, retry settings, and an optional response error handler.
	 * 
	 * @param responseErrorHandler Optional handler for HTTP responses.
	 * @param readTimeout Read timeout value.
	 * @param maxRetries Maximum number of retry attempts.
	 * @param retryInterval Interval between retry attempts.
	 * @return A RestClient with SSL validation disabled.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static RestClient createRestClientIgnoreSsl(ResponseErrorHandler responseErrorHandler, Timeout readTimeout,
			int maxRetries, TimeValue retryInterval) 
			throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		
		return createRestClientIgnoreSsl(responseErrorHandler, readTimeout, null, maxRetries, retryInterval);
	}

	/**
	 * Creates a RestClient with SSL validation disabled, custom timeout settings, retry settings, and an optional response error handler.
	 * 
	 * @param responseErrorHandler Optional handler for HTTP responses.
	 * @param readTimeout Read timeout value.
	 * @param connectTimeout Connection timeout value.
	 * @param maxRetries Maximum number of retry attempts.
	 * @param retryInterval Interval between retry attempts.
	 * @return A RestClient with SSL validation disabled.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static RestClient createRestClientIgnoreSsl(ResponseErrorHandler responseErrorHandler, Timeout readTimeout,
			Timeout connectTimeout, int maxRetries, TimeValue retryInterval) 
			throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		
		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(
				createTrustAllHttpClients(readTimeout, connectTimeout, maxRetries, retryInterval));
		
		RestClient.Builder builder = RestClient.builder().requestFactory(requestFactory);
		
		if (responseErrorHandler != null) {
			builder = builder.defaultStatusHandler(responseErrorHandler);
		}
		
		return builder.build();
	}

	/**
	 * Creates an HttpClient with SSL validation disabled.
	 * 
	 * @return An HttpClient with SSL validation disabled.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static HttpClient createTrustAllHttpClients() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		return createTrustAllHttpClients(null);
	}

	/**
	 * Creates an HttpClient with SSL validation disabled and a custom read timeout.
	 * 
	 * @param readTimeout Read timeout value.
	 * @return An HttpClient with SSL validation disabled.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static HttpClient createTrustAllHttpClients(Timeout readTimeout) 
			throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		return createTrustAllHttpClients(readTimeout, MAX_RETRY_COUNT, TimeValue.ofSeconds(RETRY_INTERVAL_SECONDS));
	}

	/**
	 * Creates an HttpClient with SSL validation disabled, a custom read timeout, and custom retry settings.
	 * 
	 * @param readTimeout Read timeout value.
	 * @param maxRetries Maximum number of retry attempts.
	 * @param retryInterval Interval between retry attempts.
	 * @return An HttpClient with SSL validation disabled.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static HttpClient createTrustAllHttpClients(Timeout readTimeout, int maxRetries, TimeValue retryInterval) 
			throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		return createTrustAllHttpClients(readTimeout, null, maxRetries, retryInterval);
	}

	/**
	 * Creates an HttpClient with SSL validation disabled, custom timeout settings, and custom retry settings.
	 * 
	 * @param readTimeout Read timeout value.
	 * @param connectTimeout Connection timeout value.
	 * @param maxRetries Maximum number of retry attempts.
	 * @param retryInterval Interval between retry attempts.
	 * @return An HttpClient with SSL validation disabled.
	 * @throws NoSuchAlgorithmException If the algorithm is not available.
	 * @throws KeyStoreException If a key store exception occurs.
	 * @throws KeyManagementException If a key management exception occurs.
	 */
	public static HttpClient createTrustAllHttpClients(Timeout readTimeout, Timeout connectTimeout, int maxRetries, 
			TimeValue retryInterval) 
			throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		
		SSLContext sslContext;
		if (sslContextFactory != null) {
			// Build the trust-all SSL context through the FIPS-aware factory when available
			sslContext = sslContextFactory.createTrustAllSslContext(
				SSLContextBuilder.create().loadTrustMaterial(TrustAllStrategy.INSTANCE));
		} else {
			// Fallback to standard SSL context if factory not initialized
			sslContext = SSLContextBuilder.create()
				.loadTrustMaterial(TrustAllStrategy.INSTANCE)
				.build();
		}

		String[] cipherSuites = null;
		if (sslContextFactory != null) {
			cipherSuites = sslContextFactory.getCipherSuites();
		}

		// SSL client strategy.
		DefaultClientTlsStrategy defaultClientTlsStrategy = new DefaultClientTlsStrategy(
				sslContext,
				null,
				cipherSuites,
				null,
				NoopHostnameVerifier.INSTANCE);

		ConnectionConfig.Builder connectionConfig = ConnectionConfig.custom();
		if (readTimeout != null) {
			connectionConfig.setSocketTimeout(readTimeout);
		}
		if (connectTimeout != null) {
			connectionConfig.setConnectTimeout(connectTimeout);
		}
		// Set connection manager and default connection config
		PoolingHttpClientConnectionManager httpClientConnectionManager = PoolingHttpClientConnectionManagerBuilder.create()
				.setTlsSocketStrategy(defaultClientTlsStrategy)
				.setDefaultConnectionConfig(connectionConfig.build())
				.build();

		// Create HttpClient with retry strategy for 5xx errors.
		ServerErrorHttpRequestRetryStrategy strategy = new ServerErrorHttpRequestRetryStrategy(maxRetries, retryInterval);
		return HttpClients.custom()
				.setConnectionManager(httpClientConnectionManager)
				.setRetryStrategy(strategy)
				.build();
	}

	/**
	 * Creates an HttpClient with SSL validation enabled.
	 * 
	 * @param readTimeout Read timeout value.
	 * @return An HttpClient with SSL validation enabled.
	 */
	public static HttpClient createHttpClients(Timeout readTimeout) {
		ConnectionConfig.Builder connectionConfig = ConnectionConfig.custom();
		if (readTimeout != null) {
			connectionConfig.setSocketTimeout(readTimeout);
		}
		PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder.create()
				.setDefaultConnectionConfig(connectionConfig.build());

		// Apply FIPS-compliant SSL configuration if available
		configureFipsSsl(connectionManagerBuilder);

		PoolingHttpClientConnectionManager httpClientConnectionManager = connectionManagerBuilder.build();
		return HttpClients.custom()
				.setConnectionManager(httpClientConnectionManager)
				.build();
	}

	/**
	 * Configures FIPS-compliant SSL/TLS if SslContextFactory is available.
	 * This ensures HTTP connections use FIPS-approved cipher suites and includes truststore certificates.
	 * 
	 * <p>If {@link SslContextProvider} is configured, the SSL context will include all truststore certificates
	 * loaded during initialization. Otherwise, it falls back to a basic SSL context without truststore certificates.</p>
	 * 
	 * @param connectionManagerBuilder The connection manager builder to configure
	 */
	private static void configureFipsSsl(PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder) {
		if (sslContextFactory != null) {
			try {
				SSLContext sslContext;
				
				// Prefer SSL context with truststore certificates if available
				if (sslContextProvider != null) {
					try {
						sslContext = sslContextProvider.getSSLContext();
						log.debug("Using SSL context from SslContextProvider with truststore certificates");
					} catch (Exception e) {
						log.error("Failed to get SSL context from SslContextProvider: {}", e.getMessage(), e);
						// Fail fast - don't fall back to an SSL context without truststore certificates
						throw new IllegalStateException("Failed to get SSL context from SslContextProvider: " + e.getMessage(), e);
					}
				} else {
					// Fallback to SSL context without truststore certificates
					// This is expected during early bean initialization, before the provider has been set
					sslContext = sslContextFactory.createSslContext();
					log.warn("SslContextProvider not yet configured. Using SSL context without truststore certificates. " +
							"This is expected during early bean initialization. Full certificate validation will be " +
							"available after TrustStoreAutoConfiguration completes.");
				}
				
				String[] cipherSuites = sslContextFactory.getCipherSuites();

				DefaultClientTlsStrategy defaultClientTlsStrategy = new DefaultClientTlsStrategy(
					sslContext,
					null,
					cipherSuites,
					null,
					HttpsSupport.getDefaultHostnameVerifier()
				);

				connectionManagerBuilder.setTlsSocketStrategy(defaultClientTlsStrategy);
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				log.error("Failed to initialize FIPS-compliant SSL context", e);
				throw new IllegalStateException("FIPS compliance failure: Cannot establish secure connections.", e);
			}
		}
	}

	/**
	 * Creates a RestClient with proxy configuration.
	 * 
	 * @param proxyHost Proxy host.
	 * @param proxyPort Proxy port.
	 * @param proxyUsername Proxy username (can be null).
	 * @param proxyPassword Proxy password (can be null).
	 * @param connectionTimeoutInSeconds Connection timeout in seconds.
	 * @param readTimeoutInSeconds Read timeout in seconds.
	 * @return A RestClient configured with proxy settings.
	 */
	public static RestClient createRestClientWithProxy(String proxyHost, int proxyPort, String proxyUsername, 
			String proxyPassword, long connectionTimeoutInSeconds, long readTimeoutInSeconds) {
		
		if (proxyHost == null || proxyHost.trim().isEmpty()) {
			throw new IllegalArgumentException("Proxy host cannot be null or empty");
		}

		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
		
		HttpClientBuilder clientBuilder = HttpClients.custom().setProxy(proxy);
		
		if (proxyUsername != null && !proxyUsername.isEmpty()) {
			BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(
					new AuthScope(proxyHost, proxyPort),
					new UsernamePasswordCredentials(proxyUsername,
							proxyPassword != null ? proxyPassword.toCharArray() : new char[0]));
			clientBuilder.setDefaultCredentialsProvider(credentialsProvider);
		}
		
		// Create ConnectionConfig with timeouts
		ConnectionConfig connectionConfig = ConnectionConfig.custom()
				.setSocketTimeout(Timeout.ofSeconds(readTimeoutInSeconds))
				.setConnectTimeout(Timeout.ofSeconds(connectionTimeoutInSeconds))
				.build();
		
		PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder.create()
				.setDefaultConnectionConfig(connectionConfig);

		// Apply FIPS-compliant SSL configuration if available
		configureFipsSsl(connectionManagerBuilder);

		PoolingHttpClientConnectionManager connectionManager = connectionManagerBuilder.build();

		HttpClient httpClient = clientBuilder
				.setConnectionManager(connectionManager)
				.build();

		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
		requestFactory.setConnectTimeout(Duration.ofSeconds(connectionTimeoutInSeconds));
		requestFactory.setReadTimeout(Duration.ofSeconds(readTimeoutInSeconds));
		
		return RestClient.builder()
				.requestFactory(requestFactory)
				.build();
	}

	/**
	 * Creates a RestClient with SSL validation based on the provided flag.
	 * 
	 * @param ignoreSslValidation If true, SSL validation will be disabled.
	 * @param connectTimeoutSeconds Connection timeout in seconds.
	 * @param readTimeoutSeconds Read timeout in seconds.
	 * @return A RestClient with the specified SSL validation settings.
	 */
	public static RestClient createRestClientWithSslOption(boolean ignoreSslValidation, 
			long connectTimeoutSeconds, long readTimeoutSeconds) {
		try {
			return ignoreSslValidation ?
					createRestClientIgnoreSsl(connectTimeoutSeconds, readTimeoutSeconds) :
					createRestClient(connectTimeoutSeconds, readTimeoutSeconds);
		} catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
			throw new RuntimeException("Failed to create RestClient", e);
		}
	}

	/**
	 * Creates a RetryTemplate with exponential backoff.
	 * 
	 * @param maxRetryAttempts Maximum number of retry attempts.
	 * @return A RetryTemplate with exponential backoff.
	 */
	public static RetryTemplate createRetryTemplate(int maxRetryAttempts) {
		ExponentialBackOffPolicy backOffPolicy = new ExponentialBackOffPolicy();
		backOffPolicy.setInitialInterval(1000L);
		
		RetryPolicy retryPolicy = new SimpleRetryPolicy(
			maxRetryAttempts,
			Map.of(
				Exception.class, true,
				HttpClientErrorException.class, false
			)
		);
		
		RetryTemplate retryTemplate = new RetryTemplate();
		retryTemplate.setRetryPolicy(retryPolicy);
		retryTemplate.setBackOffPolicy(backOffPolicy);
		
		return retryTemplate;
	}

	/**
	 * Custom HTTP request retry strategy for 5xx errors.
	 * This strategy retries requests that result in server errors (500, 502, 503, 504).
	 */
	public static class ServerErrorHttpRequestRetryStrategy extends DefaultHttpRequestRetryStrategy {

		private final TimeValue retryInterval;

		/**
		 * Creates a new retry strategy for server errors.
		 * 
		 * @param maxRetries Maximum number of retry attempts.
		 * @param defaultRetryInterval Interval between retry attempts.
		 */
		public ServerErrorHttpRequestRetryStrategy(int maxRetries, TimeValue defaultRetryInterval) {
			// Retry on server errors like 500 (Internal Server Error), 502 (Bad Gateway), 503 (Service Unavailable), and 504 (Gateway Timeout)
			super(
					maxRetries,
					defaultRetryInterval,
					Collections.emptyList(),
					Set.of(
						HttpStatus.INTERNAL_SERVER_ERROR.value(), // 500
						HttpStatus.BAD_GATEWAY.value(), // 502
						HttpStatus.SERVICE_UNAVAILABLE.value(), // 503
						HttpStatus.GATEWAY_TIMEOUT.value() // 504							
					)
			);
			this.retryInterval = defaultRetryInterval;
		}

		/**
		 * Determines the retry interval based on the HTTP response.
		 * 
		 * @param response The HTTP response.
		 * @param execCount The execution count.
		 * @param context The HTTP context.
		 * @return The retry interval.
		 */
		@Override
		public TimeValue getRetryInterval(HttpResponse response, int execCount, HttpContext context) {
			// Always return a fixed interval regardless of response
			return retryInterval;
		}

		/**
		 * Determines the retry interval based on the HTTP request and exception.
		 * 
		 * @param request The HTTP request.
		 * @param exception The IO exception.
		 * @param execCount The execution count.
		 * @param context The HTTP context.
		 * @return The retry interval.
		 */
		@Override
		public TimeValue getRetryInterval(HttpRequest request, IOException exception, int execCount, HttpContext context) {
			// Always return a fixed interval regardless of exception
			return retryInterval;
		}
	}
}
