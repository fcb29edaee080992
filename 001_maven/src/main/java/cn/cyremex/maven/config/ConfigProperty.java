package cn.cyremex.maven.config;

/**
 * Configuration properties
 * Maps each setting to its property key and default value
 */
public enum ConfigProperty {
    API_BASE_URL("qywx.api.base_url", "https://qyapi.weixin.qq.com/cgi-bin"),
    DEFAULT_CONNECT_TIMEOUT("qywx.api.connect_timeout", "30000"),
    DEFAULT_READ_TIMEOUT("qywx.api.read_timeout", "60000"),
    DEFAULT_MAX_RETRIES("qywx.api.max_retries", "2");

    private final String key;
    private final String defaultValue;

    /**
     * Constructor for configuration property enum
     *
     * @param key Property key
     * @param defaultValue Default value
     */
    ConfigProperty(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Get property key
     *
     * @return Property key
     */
    public String getKey() {
        return key;
    }

    /**
     * Get default value
     *
     * @return Default value
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Get default value as integer
     *
     * @return Default value as integer
     */
    public int getDefaultValueAsInt() {
        return Integer.parseInt(defaultValue);
    }
}
