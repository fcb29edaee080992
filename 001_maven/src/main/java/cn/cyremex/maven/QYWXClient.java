package cn.cyremex.maven;

import cn.cyremex.maven.config.QYWXConstants;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.http.EnhancedHttpClient;
import cn.cyremex.maven.http.HttpClient;
import cn.cyremex.maven.http.HttpRequest;
import cn.cyremex.maven.service.BaseService;
import cn.cyremex.maven.service.CallbackService;
import cn.cyremex.maven.service.ChatService;
import cn.cyremex.maven.service.ContactService;
import cn.cyremex.maven.service.DepartmentService;
import cn.cyremex.maven.service.ExternalContactService;
import cn.cyremex.maven.service.MediaService;
import cn.cyremex.maven.service.MemberService;
import cn.cyremex.maven.service.MessageService;
import cn.cyremex.maven.service.OAuthService;
import cn.cyremex.maven.service.TagService;
import cn.cyremex.maven.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * QYWX API Client - Core Class
 * Enterprise WeChat (QYWX) API wrapper for Java
 */
public class QYWXClient {
    // Static cache for access tokens
    private static final Map<String, TokenInfo> ACCESS_TOKEN_CACHE = new ConcurrentHashMap<>();
    
    // Configuration
    private final String apiBase;
    private final String corpId;
    private final String corpSecret;
    private final int agentId;
    private final int connectTimeout;
    private final int readTimeout;
    private final int maxNetworkRetries;
    private final EnhancedHttpClient httpClient;
    private boolean enableLogging = true;
    
    // Services
    private final Map<Class<?>, Object> services = new HashMap<>();
    
    /**
     * Private constructor with builder pattern
     */
    private QYWXClient(String apiBase, String corpId, String corpSecret, int agentId, 
                      int connectTimeout, int readTimeout, int maxNetworkRetries, HttpClient httpClient, boolean enableLogging) {
        // Validate required parameters
        if (corpId == null) {
            throw new IllegalArgumentException("corpId cannot be null");
        }
        // corpId is only checked for null, so an empty id passes; corpSecret must also be
        // non-empty. Both feed the token request and the token cache key.
        if (corpSecret == null || corpSecret.isEmpty()) {
            throw new IllegalArgumentException("corpSecret cannot be null or empty");
        }
        
        // Set default values if not provided, from constants
        this.apiBase = apiBase != null ? apiBase : QYWXConstants.API_BASE_URL;
        this.corpId = corpId;
        this.corpSecret = corpSecret;
        this.agentId = agentId;
        // A value of 0 means "not set" and falls back to the constant default, so zero cannot be
        // chosen explicitly. Negative values pass through unchanged.
        this.connectTimeout = connectTimeout != 0 ? connectTimeout : QYWXConstants.DEFAULT_CONNECT_TIMEOUT;
        this.readTimeout = readTimeout != 0 ? readTimeout : QYWXConstants.DEFAULT_READ_TIMEOUT;
        // Likewise a maxNetworkRetries of 0 selects DEFAULT_MAX_RETRIES, so retries cannot be
        // turned off through the builder.
        this.maxNetworkRetries = maxNetworkRetries != 0 ? maxNetworkRetries : QYWXConstants.DEFAULT_MAX_RETRIES;
        
        // 使用提供的HTTP客户端或设置增强版HTTP客户端
        if (httpClient != null && httpClient instanceof EnhancedHttpClient) {
            // A supplied EnhancedHttpClient is used as is: the apiBase, timeouts and
            // maxNetworkRetries resolved above are not applied to it.
            this.httpClient = (EnhancedHttpClient) httpClient;
        } else {
            // Any other HttpClient implementation, or none, is replaced by a new
            // EnhancedHttpClient built from the resolved settings. A supplied non-enhanced client
            // is never used.
            this.httpClient = new EnhancedHttpClient(this.apiBase, this.connectTimeout, this.readTimeout);
            this.httpClient.setMaxRetries(this.maxNetworkRetries);
        }

        this.enableLogging = enableLogging;
        this.httpClient.setLogging(enableLogging);
    }
    
    /**
     * Get access token from API or cache
     * 
     * @return Access token string
     * @throws ApiException If failed to get token
     */
    public String getAccessToken() throws ApiException {
        return getAccessToken(false);
    }
    
    /**
     * Get access token from API or cache
     * 
     * @param forceRefresh Force refresh the token
     * @return Access token string
     * @throws ApiException If failed to get token
     */
    public String getAccessToken(boolean forceRefresh) throws ApiException {
        // Check if we have a valid cached token
        String cacheKey = corpId + ":" + corpSecret;
        // The cache is static, so every client in the JVM with the same corpId and corpSecret
        // shares one token. Different secrets under one corp get separate entries.
        TokenInfo tokenInfo = ACCESS_TOKEN_CACHE.get(cacheKey);
        
        // forceRefresh skips the cached value, but the new token still replaces the entry below.
        if (!forceRefresh && tokenInfo != null && !tokenInfo.isExpired()) {
            return tokenInfo.getToken();
        }
        
        // Request a new token
        Map<String, Object> params = Map.of(
            "corpid", corpId,
            "corpsecret", corpSecret
        );
        
        // There is no lock around the fetch. Concurrent callers that miss the cache may each
        // request a token, and the last put wins.
        try {
            // Call HTTP client directly to avoid circular dependency
            Map<String, Object> response = httpClient.request(HttpRequest.Method.GET, "/gettoken", params, Map.class);
            
            if (!response.containsKey("access_token")) {
                // A missing errcode or errmsg shows as -1 or "Unknown error" in the message. Any
                // response without access_token is treated as a failure, whatever errcode says.
                int errorCode = response.containsKey("errcode") ? ((Number) response.get("errcode")).intValue() : -1;
                String errorMsg = response.containsKey("errmsg") ? (String) response.get("errmsg") : "Unknown error";
                throw new ApiException(String.format("Failed to get access token (error code: %d, message: %s)", errorCode, errorMsg));
            }
            
            String accessToken = (String) response.get("access_token");
            // When expires_in is absent the token is assumed to live 7200 seconds. TokenInfo then
            // counts it as expired 300 seconds early.
            int expiresIn = response.containsKey("expires_in") ? ((Number) response.get("expires_in")).intValue() : 7200;
            
            // Cache the token
            ACCESS_TOKEN_CACHE.put(cacheKey, new TokenInfo(accessToken, expiresIn));
            
            return accessToken;
        } catch (ApiException e) {
            // Rethrown unchanged so the ApiException raised above is not wrapped a second time by
            // the generic handler.
            throw e;
        } catch (Exception e) {
            // Any other failure becomes an ApiException with the cause kept. This includes a
            // ClassCastException from an unexpected field type.
            throw new ApiException("Failed to get access token: " + e.getMessage(), e);
        }
    }
    
    /**
     * Make an authenticated request to the QYWX API
     * 
     * @param method HTTP method
     * @param path API path
     * @param params Request parameters
     * @param clazz Response class
     * @return Parsed response object
     * @throws ApiException If the request fails
     */
    public <T> T request(HttpRequest.Method method, String path, Object params, Class<T> clazz) throws ApiException {
        return request(method, path, params, clazz, false);
    }
    
    /**
     * Make an authenticated request to the QYWX API
     * 
     * @param method HTTP method
     * @param path API path
     * @param params Request parameters
     * @param clazz Response class
     * @param tokenRefreshed Whether this is a retry after token refresh
     * @return Parsed response object
     * @throws ApiException If the request fails
     */
    private <T> T request(HttpRequest.Method method, String path, Object params, Class<T> clazz, boolean tokenRefreshed) throws ApiException {
        // Get a valid token
        String token = getAccessToken();
        
        // Add token to the URL
        String tokenPath = UrlUtils.appendQueryParameter(path, "access_token", token);
        
        // The tokenRefreshed flag limits the token retry to one per call. The retry passes true,
        // so a second token error is returned or thrown as is.
        try {
            // Make the request
            T response = httpClient.request(method, tokenPath, params, clazz);
            
            // Check for token-related errors in response
            if (response instanceof Map && !tokenRefreshed) {
                // Only Map responses are inspected here. A typed response class skips this errcode
                // check and relies on the exception path below.
                Map<String, Object> responseMap = (Map<String, Object>) response;
                if (responseMap.containsKey("errcode")) {
                    int errorCode = ((Number) responseMap.get("errcode")).intValue();
                    // Either code sends the call through exactly one retry after a forced token
                    // refresh.
                    if (errorCode == 40014 || errorCode == 42001) {
                        // Token is invalid or expired, retry with a new token
                        return retryWithNewToken(method, path, params, clazz);
                    }
                }
            }
            
            return response;
        } catch (ApiException e) {
            // Check if it's a token error
            if (!tokenRefreshed && isTokenError(e.getMessage())) {
                // The retry gets the original path, not tokenPath, so the fresh token is appended
                // once instead of adding a second access_token parameter.
                return retryWithNewToken(method, path, params, clazz);
            }
            throw e;
        }
    }
    
    /**
     * Check if the error is related to token
     * 
     * @param errorMessage Error message
     * @return true if it's a token error, false otherwise
     */
    private boolean isTokenError(String errorMessage) {
        if (errorMessage == null) {
            return false;
        }
        
        // Detection depends on these phrases appearing in the exception message. Any other wording
        // falls through to the rethrow.
        return errorMessage.contains("access_token is invalid") ||
               errorMessage.contains("access_token expired");
    }
    
    /**
     * Retry request with a new token
     * 
     * @param method HTTP method
     * @param path API path
     * @param params Request parameters
     * @param clazz Response class
     * @return Parsed response object
     * @throws ApiException If the request fails
     */
    private <T> T retryWithNewToken(HttpRequest.Method method, String path, Object params, Class<T> clazz) throws ApiException {
        // Force refresh the token
        getAccessToken(true);
        
        // Retry the request
        return request(method, path, params, clazz, true);
    }
    
    /**
     * Clear cached access token
     */
    public void clearAccessTokenCache() {
        String cacheKey = corpId + ":" + corpSecret;
        // Removes only this credential pair's entry. Other clients sharing the key also lose the
        // token and refetch on next use.
        ACCESS_TOKEN_CACHE.remove(cacheKey);
    }
    
    /**
     * Clear all cached access tokens
     */
    public static void clearAllAccessTokenCache() {
        // Clears tokens for every client in the JVM, since the cache is static.
        ACCESS_TOKEN_CACHE.clear();
    }
    
    /**
     * Get or create a service
     */
    private <T> T getService(Class<T> serviceClass, Supplier<T> factory) {
        // One instance per service class per client, created on first use with the client's
        // logging setting and reused afterwards.
        return (T) services.computeIfAbsent(serviceClass, k -> {
            T service = factory.get();
            if (service instanceof BaseService) {
                ((BaseService) service).setLogging(enableLogging);
            }
            return service;
        });
    }
    
    /**
     * Get contact service
     */
    public ContactService contact() {
        return getService(ContactService.class, () -> new ContactService(this));
    }
    
    /**
     * Get member service
     */
    public MemberService member() {
        return getService(MemberService.class, () -> new MemberService(this));
    }
    
    /**
     * Get department service
     */
    public DepartmentService department() {
        return getService(DepartmentService.class, () -> new DepartmentService(this));
    }
    
    /**
     * Get tag service
     */
    public TagService tag() {
        return getService(TagService.class, () -> new TagService(this));
    }
    
    /**
     * Get message service
     */
    public MessageService message() {
        return getService(MessageService.class, () -> new MessageService(this));
    }
    
    /**
     * Get media service
     */
    public MediaService media() {
        return getService(MediaService.class, () -> new MediaService(this));
    }
    
    /**
     * Get OAuth service
     */
    public OAuthService oauth() {
        return getService(OAuthService.class, () -> new OAuthService(this));
    }
    
    /**
     * Get callback service
     */
    public CallbackService callback() {
        return getService(CallbackService.class, () -> new CallbackService(this));
    }
    
    /**
     * Get external contact service
     */
    public ExternalContactService externalContact() {
        return getService(ExternalContactService.class, () -> new ExternalContactService(this));
    }
    
    /**
     * Get chat service
     */
    public ChatService chat() {
        return getService(ChatService.class, () -> new ChatService(this));
    }
    
    /**
     * Close the client and release resources
     */
    public void close() {
        // A caller-supplied EnhancedHttpClient is used directly rather than wrapped, so it is
        // closed here as well.
        httpClient.close();
    }
    
    /**
     * Enable or disable logging for the client and all its services
     * 
     * @param enableLogging Whether to enable logging
     */
    public void setLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
        httpClient.setLogging(enableLogging);
        
        // Propagate to all services
        services.values().forEach(service -> {
            // Services created later take the setting in getService.
            if (service instanceof BaseService) {
                ((BaseService) service).setLogging(enableLogging);
            }
        });
    }
    
    /**
     * Token info class for caching
     */
    private static class TokenInfo {
        private final String token;
        private final long expiresAt;
        /**
         * Safety margin so a cached token is dropped before the server stops accepting it.
         */
        private static final int EXPIRY_MARGIN_SECONDS = 300;
        
        /**
         * Example: expiresIn 7200 gives expiresAt = now + 6900 s. With 300 or less, expiresAt is
         * at or before now, so the token counts as expired at once and every call fetches a new
         * one.
         */
        public TokenInfo(String token, int expiresIn) {
            this.token = token;
            // Treat the token as expired 5 minutes before the server-side expiry
            this.expiresAt = System.currentTimeMillis() + ((expiresIn - EXPIRY_MARGIN_SECONDS) * 1000L);
        }
        
        public String getToken() {
            return token;
        }
        
        public boolean isExpired() {
            // Compares against the wall clock, so a system clock change shifts when the token
            // counts as expired.
            return System.currentTimeMillis() >= expiresAt;
        }
    }
    
    /**
     * Builder for QYWXClient
     */
    public static class QYWXClientBuilder {
        private String apiBase;
        private String corpId;
        private String corpSecret;
        private int agentId;
        private int connectTimeout;
        private int readTimeout;
        private int maxNetworkRetries;
        private HttpClient httpClient;
        /**
         * Unset int fields stay 0 and unset references stay null. The client constructor turns
         * both into defaults.
         */
        private boolean enableLogging;
        
        /**
         * Package-private; outside the package, builder() is the only way to get a builder.
         */
        QYWXClientBuilder() {
        }
        
        public QYWXClientBuilder apiBase(String apiBase) {
            this.apiBase = apiBase;
            return this;
        }
        
        public QYWXClientBuilder corpId(String corpId) {
            this.corpId = corpId;
            return this;
        }
        
        public QYWXClientBuilder corpSecret(String corpSecret) {
            this.corpSecret = corpSecret;
            return this;
        }
        
        public QYWXClientBuilder agentId(int agentId) {
            this.agentId = agentId;
            return this;
        }
        
        public QYWXClientBuilder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }
        
        public QYWXClientBuilder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
        
        public QYWXClientBuilder maxNetworkRetries(int maxNetworkRetries) {
            this.maxNetworkRetries = maxNetworkRetries;
            return this;
        }
        
        public QYWXClientBuilder httpClient(HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }
        
        public QYWXClientBuilder enableLogging(boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }
        
        public QYWXClient build() {
            // All validation happens in the client constructor. build() throws
            // IllegalArgumentException for a missing corpId or corpSecret.
            return new QYWXClient(apiBase, corpId, corpSecret, agentId, 
                connectTimeout, readTimeout, maxNetworkRetries, httpClient, enableLogging);
        }
        
        @Override
        public String toString() {
            return "QYWXClient.QYWXClientBuilder(" +
                "apiBase=" + apiBase + ", " +
                "corpId=" + corpId + ", " +
                "corpSecret=" + (corpSecret == null ? null : "******") + ", " +
                "agentId=" + agentId + ", " +
                "connectTimeout=" + connectTimeout + ", " +
                "readTimeout=" + readTimeout + ", " +
                "maxNetworkRetries=" + maxNetworkRetries + ", " +
                "httpClient=" + httpClient + ", " +
                "enableLogging=" + enableLogging +
                ")";
        }
    }
    
    /**
     * Get a builder for QYWXClient
     */
    public static QYWXClientBuilder builder() {
        // Logging defaults to on here. A builder created directly inside the package starts with
        // it off.
        return new QYWXClientBuilder().enableLogging(true);
    }
    
    public String getApiBase() {
        return this.apiBase;
    }
    
    public String getCorpId() {
        return this.corpId;
    }
    
    public String getCorpSecret() {
        return this.corpSecret;
    }
    
    public int getAgentId() {
        return this.agentId;
    }
    
    public int getConnectTimeout() {
        return this.connectTimeout;
    }
    
    public int getReadTimeout() {
        return this.readTimeout;
    }
    
    public int getMaxNetworkRetries() {
        return this.maxNetworkRetries;
    }
    
    public EnhancedHttpClient getHttpClient() {
        return this.httpClient;
    }
    
    /**
     * Returns the live map, not a copy. Changing it changes which instances the service accessors
     * return.
     */
    public Map<Class<?>, Object> getServices() {
        return this.services;
    }
    
    public boolean isEnableLogging() {
        return this.enableLogging;
    }
}
