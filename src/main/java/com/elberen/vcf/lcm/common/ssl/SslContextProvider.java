package com.elberen.vcf.lcm.common.ssl;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * Provides SSLContext and trust manager instances for SSL/TLS connections.
 */
public interface SslContextProvider {

    /**
     * Get the SSLContext for SSL/TLS connections.
     *
     * @return SSLContext for SSL/TLS connections
     * @throws Exception if SSL context creation fails
     */
    SSLContext getSSLContext() throws Exception;

    /**
     * Declared to throw Exception like getSSLContext, so callers must handle or propagate it.
     */
    X509TrustManager getX509TrustManager() throws Exception;
}
