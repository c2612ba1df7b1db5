package com.elberen.vcf.lcm.common.config;

import com.elberen.vcf.lcm.common.util.HttpUtils;
import com.elberen.vcf.lcm.common.util.SslContextFactory;

import jakarta.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration class for initializing HttpUtils with SslContextFactory.
 */
@Slf4j
@Configuration
public class HttpUtilsConfiguration {

    private final SslContextFactory sslContextFactory;

    @Autowired
    public HttpUtilsConfiguration(SslContextFactory sslContextFactory) {
        this.sslContextFactory = sslContextFactory;
    }

    /**
     * Hands the SslContextFactory to HttpUtils once this bean has been constructed.
     */
    @PostConstruct
    public void initializeHttpUtils() {
        // A static setter on HttpUtils. The factory is handed over only when this bean
        // initializes, so HttpUtils use before then cannot rely on it being set.
        HttpUtils.setSslContextFactory(sslContextFactory);
        log.info("HttpUtils initialized with FIPS support");
    }
}
