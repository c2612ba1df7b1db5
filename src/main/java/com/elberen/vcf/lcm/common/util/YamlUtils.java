package com.elberen.vcf.lcm.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.Resource;

/**
 * Utility class for YAML operations.
 * This class provides methods for loading YAML files as model objects.
 */
@Slf4j
public class YamlUtils {

    /**
     * Private constructor to prevent instantiation.
     */
    private YamlUtils() {
        // Utility class
    }
    
    private static final ObjectMapper YAML_MAPPER =  new ObjectMapper(new YAMLFactory());

    /**
     * Loads a YAML file from a resource and converts it to a model object.
     * 
     * @param resource The resource containing the YAML file.
     * @param modelClass The class of the model to convert the YAML to.
     * @param <T> The type of the model.
     * @return The model object.
     * @throws IOException If an I/O error occurs.
     */
    public static <T> T loadYamlFileAsModel(Resource resource, Class<T> modelClass) throws IOException {
        if (resource != null && resource.exists()) {
            log.info("Loading file: {} into model: {}", resource.getFilename(), modelClass.getSimpleName());
            try (InputStream inputStream = resource.getInputStream()) {
                return YAML_MAPPER.readValue(inputStream, modelClass);
            }
        } else {
            throw new IOException("YAML resource is null or does not exist.");
        }
    }
}
