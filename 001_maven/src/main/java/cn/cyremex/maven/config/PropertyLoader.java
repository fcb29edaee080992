package cn.cyremex.maven.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Property loader for QYWX configuration and API URLs
 * Loads properties from property files based on environment
 */
public class PropertyLoader {
    private static final Logger logger = Logger.getLogger(PropertyLoader.class.getName());
    private static final Properties properties = new Properties();
    private static boolean initialized = false;
    
    private static final String ENV_PROPERTY = "qywx.environment";
    private static final String DEFAULT_ENV = "dev";

    // Property file names to load
    private static final List<String> PROPERTY_FILES = Arrays.asList(
            "application.properties",
            "application-{env}.properties",
            "qywx.properties",
            "qywx-{env}.properties"
    );
    
    /**
     * Initialize property loader
     * Loads properties from files based on environment
     */
    public static synchronized void initialize() {
        // Loading runs once per JVM. The getters check the flag without a lock, and this
        // synchronized method rechecks it.
        if (initialized) {
            return;
        }
        
        // Get environment from system property
        String env = System.getProperty(ENV_PROPERTY, DEFAULT_ENV);
        // The environment comes from the qywx.environment system property, or "dev" when unset. It
        // is read only on the first initialize.
        logger.info("Loading properties for environment: " + env);
        
        // Load properties from files
        for (String propertyFile : PROPERTY_FILES) {
            // Replace environment placeholder
            String filename = propertyFile.replace("{env}", env);
            // Files load in list order and putAll overwrites, so qywx-{env}.properties wins over
            // qywx.properties, which wins over the application files. Example: env "prod" reads
            // application.properties, application-prod.properties, qywx.properties,
            // qywx-prod.properties.
            loadProperties(filename);
        }
        
        // Mark as initialized
        initialized = true;
    }
    
    /**
     * Load properties from file
     * 
     * @param filename Property file name
     */
    private static void loadProperties(String filename) {
        try (InputStream input = PropertyLoader.class.getClassLoader()
                .getResourceAsStream(filename)) {
            
            if (input != null) {
                // Parsed into a temporary set first, so a file whose read fails with IOException
                // adds none of its keys.
                Properties props = new Properties();
                props.load(input);
                properties.putAll(props);
                logger.info("Loaded properties from " + filename);
            } else {
                // Every file in the list is optional; a missing one is only logged at FINE level.
                logger.fine("Property file not found: " + filename);
            }
        } catch (IOException e) {
            logger.warning("Error loading property file " + filename + ": " + e.getMessage());
        }
    }
    
    /**
     * Get property value
     * 
     * @param key Property key
     * @return Property value or null if not found
     */
    public static String getProperty(String key) {
        if (!initialized) {
            initialize();
        }
        return properties.getProperty(key);
    }
    
    /**
     * Get property value with default value
     * 
     * @param key Property key
     * @param defaultValue Default value
     * @return Property value or default value if not found
     */
    public static String getProperty(String key, String defaultValue) {
        if (!initialized) {
            initialize();
        }
        return properties.getProperty(key, defaultValue);
    }
    
    /**
     * Get integer property value with default value
     * 
     * @param key Property key
     * @param defaultValue Default value
     * @return Property value as integer or default value if not found or not a valid integer
     */
    public static int getIntProperty(String key, int defaultValue) {
        if (!initialized) {
            initialize();
        }
        
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.warning("Invalid integer property " + key + ": " + value);
            // An unparseable value falls back to the default with a warning instead of throwing.
            return defaultValue;
        }
    }
    
    /**
     * Get API endpoint URL
     * 
     * @param endpoint API endpoint
     * @return Endpoint URL
     */
    public static String getEndpointProperty(ApiEndpoint endpoint) {
        if (!initialized) {
            initialize();
        }
        
        String value = properties.getProperty(endpoint.getPropertyKey());
        if (value == null) {
            logger.fine("Using default value for endpoint " + endpoint.name() + ": " + endpoint.getDefaultValue());
            return endpoint.getDefaultValue();
        }
        
        return value;
    }
    
    /**
     * Get configuration property value
     * 
     * @param property Configuration property
     * @return Property value
     */
    public static String getConfigProperty(ConfigProperty property) {
        if (!initialized) {
            initialize();
        }
        // Same lookup as getProperty(key, default), with both the key and the default taken from
        // the ConfigProperty.
        return properties.getProperty(property.getKey(), property.getDefaultValue());
    }
    
    /**
     * Get integer configuration property value
     * 
     * @param property Configuration property
     * @return Property value as integer
     */
    public static int getConfigPropertyAsInt(ConfigProperty property) {
        if (!initialized) {
            initialize();
        }
        
        String value = properties.getProperty(property.getKey());
        if (value == null) {
            return property.getDefaultValueAsInt();
        }
        
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.warning("Invalid integer property " + property.getKey() + ": " + value);
            return property.getDefaultValueAsInt();
        }
    }
}
