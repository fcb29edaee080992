package cn.cyremex.maven.zwwx.config;

import cn.cyremex.maven.zwwx.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;

/**
 * Property loader for ZWWX configuration
 * Loads properties from the classpath files chosen by the zwwx.environment setting
 */
public class PropertyLoader {
    private static final Logger logger = LogUtils.getLogger(PropertyLoader.class);

    private static final String ENV_PROPERTY = "zwwx.environment";
    private static final String DEFAULT_ENV = "dev";

    /**
     * Later files override earlier ones.
     */
    private static final List<String> PROPERTY_FILES = Arrays.asList(
            "application.properties",
            "application-{env}.properties",
            "zwwx.properties",
            "zwwx-{env}.properties"
    );

    /**
     * Declared after the constants above, which the constructor reads.
     */
    private static final PropertyLoader INSTANCE = new PropertyLoader();

    private final Properties properties = new Properties();

    private PropertyLoader() {
        String env = System.getProperty(ENV_PROPERTY, DEFAULT_ENV);
        logger.info("Loading properties for environment: {}", env);
        for (String propertyFile : PROPERTY_FILES) {
            loadProperties(propertyFile.replace("{env}", env));
        }
    }

    /**
     * 获取PropertyLoader实例
     *
     * @return PropertyLoader实例
     */
    public static PropertyLoader getInstance() {
        return INSTANCE;
    }

    private void loadProperties(String filename) {
        try (InputStream input = PropertyLoader.class.getClassLoader().getResourceAsStream(filename)) {
            if (input != null) {
                properties.load(input);
                logger.info("Loaded properties from {}", filename);
            } else {
                logger.debug("Property file not found: {}", filename);
            }
        } catch (IOException e) {
            logger.warn("Error loading property file {}: {}", filename, e.getMessage());
        }
    }

    /**
     * Get property value
     *
     * @param key Property key
     * @return Property value or null if not found
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Get property value with default value
     *
     * @param key Property key
     * @param defaultValue Default value
     * @return Property value or default value if not found
     */
    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
