package cn.cyremex.maven.config;

/**
 * API endpoint categories
 * Defines the categories of API endpoints used in the project
 */
public enum EndpointCategory {
    COMMON("common"),
    DEPARTMENT("department"),
    MEMBER("member"),
    TAG("tag"),
    MEDIA("media"),
    MESSAGE("message"),
    CHAT("chat"),
    CALLBACK("callback"),
    EXTERNAL_CONTACT("external_contact"),
    OAUTH("oauth");
    
    private final String value;
    
    /**
     * Constructor for endpoint category
     * 
     * @param value Category value
     */
    EndpointCategory(String value) {
        // Matches the lowercase segment used in ApiEndpoint property keys, except COMMON, whose
        // single token key has no category segment.
        this.value = value;
    }
    
    /**
     * Get category value
     * 
     * @return Category value
     */
    public String getValue() {
        return value;
    }
}
