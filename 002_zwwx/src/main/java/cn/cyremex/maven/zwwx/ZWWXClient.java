package cn.cyremex.maven.zwwx;

import cn.cyremex.maven.zwwx.config.JacksonConfig;
import cn.cyremex.maven.zwwx.config.PropertyLoader;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.ApiExceptionFactory;
import cn.cyremex.maven.zwwx.exception.ErrorCode;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.http.HttpClientFactory;
import cn.cyremex.maven.zwwx.http.HttpRequest;
import cn.cyremex.maven.zwwx.http.HttpResponse;
import cn.cyremex.maven.zwwx.http.IHttpClient;
import cn.cyremex.maven.zwwx.http.RetryStrategy;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;
import cn.cyremex.maven.zwwx.model.dto.AccessTokenResponseDto;
import cn.cyremex.maven.zwwx.model.dto.AgentDto;
import cn.cyremex.maven.zwwx.model.dto.TicketResponseDto;
import cn.cyremex.maven.zwwx.service.AgentService;
import cn.cyremex.maven.zwwx.service.DepartmentService;
import cn.cyremex.maven.zwwx.service.JSAPIService;
import cn.cyremex.maven.zwwx.service.MediaService;
import cn.cyremex.maven.zwwx.service.MemberService;
import cn.cyremex.maven.zwwx.service.MessageService;
import cn.cyremex.maven.zwwx.service.OAuthService;
import cn.cyremex.maven.zwwx.service.TagService;
import cn.cyremex.maven.zwwx.service.TokenService;
import cn.cyremex.maven.zwwx.util.LogUtils;
import cn.cyremex.maven.zwwx.util.UrlUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;

/**
 * Main client class for the ZWWX SDK
 * 
 * This class provides a high-level interface for interacting with the ZWWX API.
 */
public class ZWWXClient {
    private static final Logger logger = LogUtils.getLogger(ZWWXClient.class);
    
    private final String corpId;
    private final String corpSecret;
    private final String baseUrl;
    private final IHttpClient httpClient;
    private final int agentId;
    private final int connectTimeout;
    private final int readTimeout;
    private final int maxNetworkRetries;
    
    private final TokenService tokenService;
    private RetryStrategy retryStrategy;
    
    private boolean enableLogging = true;
    
    // Service registry
    private final Map<Class<?>, Object> services = new HashMap<>();
    
    /**
     * Retry enabled flag for API calls
     */
    private boolean retryEnabled = true;

    /**
     * Package-private constructor for the builder.
     *
     * @param corpId The corporation ID
     * @param corpSecret The corporation secret
     * @param baseUrl The base URL for the ZWWX OpenAPI
     * @param httpClient The HTTP client to use
     * @param agentId The agent ID
     * @param connectTimeout The connection timeout in milliseconds
     * @param readTimeout The read timeout in milliseconds
     * @param maxNetworkRetries The maximum number of network retries
     * @param enableLogging Whether to enable logging
     */
    ZWWXClient(String corpId, String corpSecret, String baseUrl, IHttpClient httpClient, 
            int agentId, int connectTimeout, int readTimeout, int maxNetworkRetries, 
            boolean enableLogging) {
        // An empty corpId is accepted. Only null is rejected, whereas corpSecret must also be
        // non-empty.
        if (corpId == null) {
            throw new IllegalArgumentException("corpId cannot be null");
        }
        if (corpSecret == null || corpSecret.isEmpty()) {
            throw new IllegalArgumentException("corpSecret cannot be null or empty");
        }
        
        this.corpId = corpId;
        this.corpSecret = corpSecret;
        
        // Only use default base URL if not provided
        if (baseUrl != null) {
            this.baseUrl = baseUrl;
        } else {
            // The property is consulted only when the builder gave no baseUrl.
            this.baseUrl = PropertyLoader.getInstance().getProperty("zwwx.api.base-url", "http://203.0.113.1:89/cgi-bin/");
        }
                
        this.agentId = agentId;
        // Zero means "use the default": 5000 ms for each timeout and 3 retries. Because of this,
        // zero itself cannot be configured. Negative values are kept as given.
        this.connectTimeout = connectTimeout != 0 ? connectTimeout : 5000;
        this.readTimeout = readTimeout != 0 ? readTimeout : 5000;

        // Because of this default, httpClient is never null after construction.
        this.httpClient = httpClient != null ? httpClient : HttpClientFactory.create(this.connectTimeout, this.readTimeout);
        logger.info("baseUrl from client -> " + this.baseUrl);
        logger.info("httpClient -> " + this.httpClient);
        
        this.maxNetworkRetries = maxNetworkRetries != 0 ? maxNetworkRetries : 3;
        this.enableLogging = enableLogging;
        
        // Initialize token service
        this.tokenService = new TokenService(this.httpClient, this.baseUrl);
        
        // Get retry setting from configuration
        String retryEnabledStr = PropertyLoader.getInstance().getProperty("zwwx.api.retry.enabled", "true");
        // Any value other than "true", ignoring case, disables retries. A missing property counts
        // as "true".
        retryEnabled = Boolean.parseBoolean(retryEnabledStr);
        logger.info("Retry enabled: {}", retryEnabled);
        
        // Initialize retry strategy
        this.retryStrategy = new RetryStrategy(this.maxNetworkRetries, 1000L, 2.0, 10000L);
    }
    
    /**
     * Make a request to the ZWWX API.
     * 
     * @param method The HTTP method to use
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param requestBody The request body
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T request(HttpRequest.Method method, String endpoint, Object requestBody, Class<T> responseType) throws ApiException {
        // Build the full URL
        HttpRequest request = createRequest(method, endpoint, requestBody);
        // Log the request
        if (enableLogging) LogUtils.logApiRequest(endpoint, method, requestBody);
        // The endpoint-based overload creates the request (fetching a token if needed) and logs
        // it, then delegates here.
        return request(request, responseType);
    }
    private String updateAccessTokenInUrl(String url, String newToken) {
        return UrlUtils.updateAccessTokenInUrl(url, newToken);
    }
    /**
     * Get an access token from the ZWWX API.
     * 
     * @return The access token
     * @throws ApiException If an error occurs during token retrieval
     */
    public String getAccessToken() throws ApiException {
        return tokenService.getAccessToken(corpId, corpSecret);
    }
    
    /**
     * Get an access token response from the ZWWX API.
     * 
     * @return The access token response
     * @throws ApiException If an error occurs during token retrieval
     */
    public AccessTokenResponseDto getAccessTokenResponse() throws ApiException {
        return tokenService.getAccessTokenResponse(corpId, corpSecret);
    }
    
    /**
     * Forcefully refresh the access token.
     * This will clear any cached token and get a new one from the API.
     * 
     * @throws ApiException If an error occurs during token retrieval
     */
    public void refreshAccessToken() throws ApiException {
        tokenService.clearAccessTokenCache(corpId);
        tokenService.refreshAccessToken(corpId, corpSecret);
    }
    
    /**
     * Get the JSAPI ticket from the ZWWX API.
     * 
     * @return The JSAPI ticket string
     * @throws ApiException If an error occurs during ticket retrieval
     */
    public String getJsapiTicket() throws ApiException {
        return tokenService.getJsapiTicket(corpId, corpSecret);
    }

    /**
     * Get the full JSAPI ticket response from the ZWWX API.
     * 
     * @return The JSAPI ticket response
     * @throws ApiException If an error occurs during ticket retrieval
     */
    public TicketResponseDto getJsapiTicketResponse() throws ApiException {
        return tokenService.getJsapiTicketResponse(corpId, corpSecret);
    }
    
    /**
     * Forcefully refresh the JSAPI ticket.
     * This will clear any cached ticket and get a new one from the API.
     * 
     * @throws ApiException If an error occurs during ticket retrieval
     */
    public void refreshJsapiTicket() throws ApiException {
        tokenService.clearJsapiTicketCache(corpId);
        tokenService.refreshJsapiTicket(corpId, corpSecret);
    }
    
    /**
     * Get an agent-specific JSAPI ticket from the ZWWX API.
     * 
     * @param agentId The agent ID to get the ticket for
     * @return The agent-specific JSAPI ticket
     * @throws ApiException If an error occurs during ticket retrieval
     */
    public String getAgentTicket(int agentId) throws ApiException {
        return tokenService.getAgentTicket(corpId, corpSecret, agentId);
    }
    
    /**
     * Get the full agent ticket response from the ZWWX API.
     * 
     * @param agentId The agent ID to get the ticket for
     * @return The agent ticket response
     * @throws ApiException If an error occurs during ticket retrieval
     */
    public TicketResponseDto getAgentTicketResponse(int agentId) throws ApiException {
        return tokenService.getAgentTicketResponse(corpId, corpSecret, agentId);
    }
    
    /**
     * Forcefully refresh the agent-specific JSAPI ticket.
     * This will clear any cached ticket and get a new one from the API.
     * 
     * @param agentId The agent ID to refresh the ticket for
     * @throws ApiException If an error occurs during ticket retrieval
     */
    public void refreshAgentTicket(int agentId) throws ApiException {
        tokenService.clearAgentTicketCache(corpId, agentId);
        tokenService.refreshAgentTicket(corpId, corpSecret, agentId);
    }
    
    /**
     * Clear the cached agent-specific JSAPI ticket for a specific agent.
     * 
     * @param agentId The agent ID to clear the ticket for
     */
    public void clearAgentTicketCache(int agentId) {
        // This only clears a cache, so it makes no API call and throws no ApiException.
        tokenService.clearAgentTicketCache(corpId, agentId);
    }
    
    /**
     * Clear all cached agent-specific JSAPI tickets.
     */
    public static void clearAllAgentTicketCache() {
        // This is static, so it calls TokenService.clearAllCaches without any corpId. The effect
        // is not limited to this client.
        TokenService.clearAllCaches();
    }
    
    // Direct API access for simple use cases
    
    /**
     * Get agent information from the ZWWX API.
     * 
     * @param agentId The agent ID
     * @return The agent information
     * @throws ApiException If an error occurs during the request
     */
    public AgentDto getAgent(int agentId) throws ApiException {
        // createRequest appends access_token after this query string.
        String endpoint = "agent/get?agentid=" + agentId;
        return request(HttpRequest.Method.GET, endpoint, null, AgentDto.class);
    }
    
    // Advanced usage with request/response objects
    
    /**
     * Make a custom request to the ZWWX API with an explicitly constructed request.
     * 
     * @param request The request to make
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T request(HttpRequest request, Class<T> responseType) throws ApiException {
        try {
            // Execute the request with retry logic if retries are enabled
            if (retryEnabled) {
                return retryStrategy.execute(
                    request,
                    () -> {
                        try {
                            HttpResponse httpResponse = httpClient.execute(request);
                            T response = handleHttpResponse(httpResponse, responseType);
                            
                            // Check for error responses in ZWWX format
                            if (response instanceof ZWWXResponse && ((ZWWXResponse) response).getErrcode() != 0) {
                                // Log the error
                                logger.error("API error: {} - {}", 
                                        ((ZWWXResponse) response).getErrcode(), 
                                        ((ZWWXResponse) response).getErrmsg());
                                
                                // Check if it's a token expired error
                                if (isTokenExpiredError((ZWWXResponse) response)) {
                                    // Try to refresh the token and retry
                                    return retryWithNewToken(request, responseType);
                                }
                                // The exception carries the API errcode and errmsg together with
                                // the raw body and HTTP status, so callers can inspect the
                                // original response.
                                throw ApiExceptionFactory.create(((ZWWXResponse) response).getErrcode(), 
                                        ((ZWWXResponse) response).getErrmsg(), 
                                        httpResponse.getBody(), 
                                        httpResponse.getStatusCode());
                            }
                            
                            return response;
                        } catch (ApiException e) {
                            logger.error("API Exception: {} - {}", e.getErrorCode(), e.getMessage());
                            throw e;
                        }
                    }
                );
            } else {
                // Execute without retry
                try {
                    HttpResponse httpResponse = httpClient.execute(request);
                    T response = handleHttpResponse(httpResponse, responseType);
                    
                    // Check for error responses in ZWWX format
                    if (response instanceof ZWWXResponse && ((ZWWXResponse) response).getErrcode() != 0) {
                        logger.error("API error: {} - {}", 
                                ((ZWWXResponse) response).getErrcode(), 
                                ((ZWWXResponse) response).getErrmsg());
                        
                        throw ApiExceptionFactory.create(((ZWWXResponse) response).getErrcode(), 
                                ((ZWWXResponse) response).getErrmsg(), 
                                httpResponse.getBody(), 
                                httpResponse.getStatusCode());
                    }
                    
                    return response;
                } catch (ApiException e) {
                    logger.error("API Exception: {} - {}", e.getErrorCode(), e.getMessage());
                    throw e;
                }
            }
        } catch (Exception e) {
            logger.error("Unexpected error during API request: {}", e.getMessage(), e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            throw new ApiException("Unexpected error: " + e.getMessage(), e);
        }
    }
    
    /**
     * Check if the response indicates an expired token
     */
    private boolean isTokenExpiredError(ZWWXResponse response) {
        // The errcode treated as an expired token. executeWithTokenRetry checks the same code.
        return response.getErrcode() == ErrorCode.ACCESS_TOKEN_EXPIRED;
    }
    
    /**
     * Retry the request with a new token
     */
    private <T> T retryWithNewToken(HttpRequest request, Class<T> responseType) throws ApiException {
        logger.info("Access token expired, refreshing...");
        
        // Clear the token cache to force a refresh
        tokenService.clearAccessTokenCache(corpId);
        
        // Get a new token
        String newToken = getAccessToken();
        
        // Update the request with the new token
        String updatedUrl = updateAccessTokenInUrl(request.getUrl(), newToken);
        // The copy keeps the method, headers and params and changes only the URL. The original
        // request is left unmodified.
        HttpRequest newRequest = cloneRequest(request, updatedUrl);
        
        // Execute the request with the new token (without retry to avoid loops)
        HttpResponse newHttpResponse = httpClient.execute(newRequest);
        T response = handleHttpResponse(newHttpResponse, responseType);
        // An error answer to the retried call is raised as on every other path.
        if (response instanceof ZWWXResponse && ((ZWWXResponse) response).getErrcode() != 0) {
            throw ApiExceptionFactory.create(((ZWWXResponse) response).getErrcode(), 
                    ((ZWWXResponse) response).getErrmsg(), 
                    newHttpResponse.getBody(), 
                    newHttpResponse.getStatusCode());
        }
        return response;
    }
    
    /**
     * Clone a request with a new URL
     */
    private HttpRequest cloneRequest(HttpRequest originalRequest, String newUrl) {
        HttpRequest newRequest = new HttpRequest(originalRequest.getMethod(), newUrl);
        for (Map.Entry<String, String> entry : originalRequest.getHeaders().entrySet()) {
            newRequest.addHeader(entry.getKey(), entry.getValue());
        }
        if (originalRequest.getParams() != null) {
            // The same params object is handed to the new request, so both requests refer to one
            // body.
            newRequest.setParams(originalRequest.getParams());
        }
        return newRequest;
    }
    
    /**
     * Handle the HTTP response, parsing it into the expected type and handling errors.
     * 
     * @param httpResponse The HTTP response
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during response handling
     */
    private <T> T handleHttpResponse(HttpResponse httpResponse, Class<T> responseType) throws ApiException {
        int statusCode = httpResponse.getStatusCode();
        
        // Handle HTTP errors
        if (statusCode < 200 || statusCode >= 300) {
            handleHttpError(httpResponse);
        }
        
        // Parse the response body
        T response = parseResponse(httpResponse, responseType);
        
        // Log the response
        if (enableLogging) LogUtils.logApiResponse(response);
        
        return response;
    }
    
    /**
     * Handle HTTP error responses.
     * 
     * @param httpResponse The HTTP response
     * @throws ApiException The appropriate exception for the error
     */
    private void handleHttpError(HttpResponse httpResponse) throws ApiException {
        // Extract error information
        String errorBody = httpResponse.getBody();
        int errorCode = httpResponse.getErrorCode();
        String errorMessage = httpResponse.getErrorMessage();
        
        // Check if there's a JSON node with error details
        if (httpResponse.getJsonNode() != null && 
                httpResponse.getJsonNode().has("errcode") && 
                httpResponse.getJsonNode().has("errmsg")) {
            errorCode = httpResponse.getJsonNode().get("errcode").asInt();
            errorMessage = httpResponse.getJsonNode().get("errmsg").asText();
        } else {
            errorCode = httpResponse.getStatusCode();
            errorMessage = "HTTP Error: " + httpResponse.getStatusCode();
        }
        
        // Generate appropriate exception based on the error code
        throw ApiExceptionFactory.create(
                errorCode, 
                errorMessage, 
                errorBody, 
                httpResponse.getStatusCode());
    }
    
    /**
     * Parse the response body into the expected type.
     * 
     * @param httpResponse The HTTP response
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during parsing
     */
    private <T> T parseResponse(HttpResponse httpResponse, Class<T> responseType) throws ApiException {
        // If the response type is String, just return the body
        if (responseType == String.class) {
            @SuppressWarnings("unchecked")
            T result = (T) httpResponse.getBody();
            return result;
        }
        
        // Otherwise, parse as JSON
        try {
            return JacksonConfig.getInstance().readValue(httpResponse.getBody(), responseType);
        } catch (JsonProcessingException e) {
            // A body that does not match responseType is reported as InvalidRequestException, not
            // as a network error.
            throw new InvalidRequestException("Failed to parse response: " + e.getMessage(), e);
        }
    }
    
    /**
     * Make a POST request to the ZWWX API with the specified endpoint and body.
     * 
     * @param endpoint The API endpoint
     * @param requestBody The request body
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T post(String endpoint, Object requestBody, Class<T> responseType) throws ApiException {
        return request(HttpRequest.Method.POST, endpoint, requestBody, responseType);
    }
    
    /**
     * Make a GET request to the ZWWX API with the specified endpoint.
     * 
     * @param endpoint The API endpoint
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T get(String endpoint, Class<T> responseType) throws ApiException {
        return request(HttpRequest.Method.GET, endpoint, null, responseType);
    }
    
    /**
     * Make a GET request to the ZWWX API with the specified endpoint and query parameters.
     * 
     * @param endpoint The API endpoint
     * @param params The query parameters
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T get(String endpoint, Map<String, Object> params, Class<T> responseType) throws ApiException {
        return request(HttpRequest.Method.GET, endpoint, params, responseType);
    }
    
    /**
     * Make a PUT request to the ZWWX API with the specified endpoint and body.
     * 
     * @param endpoint The API endpoint
     * @param requestBody The request body
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T put(String endpoint, Object requestBody, Class<T> responseType) throws ApiException {
        return request(HttpRequest.Method.PUT, endpoint, requestBody, responseType);
    }
    
    /**
     * Make a DELETE request to the ZWWX API with the specified endpoint.
     * 
     * @param endpoint The API endpoint
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T delete(String endpoint, Class<T> responseType) throws ApiException {
        return request(HttpRequest.Method.DELETE, endpoint, null, responseType);
    }
    
    /**
     * Create a new HttpRequest for the specified method and endpoint.
     * This method appends the access_token query parameter if not already present.
     * 
     * @param method The HTTP method
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @return A new HttpRequest instance
     * @throws ApiException If an error occurs during request creation
     */
    public HttpRequest createRequest(HttpRequest.Method method, String endpoint) throws ApiException {
        String url = UrlUtils.buildUrl(baseUrl, endpoint);
        
        // Check if endpoint is already "gettoken" or URL contains access_token
        // If not, append the access token
        if (!endpoint.equals("gettoken") && !url.contains("access_token=")) {
            // The token is read when the request is created, so the URL keeps that token for every
            // later send of this same HttpRequest.
            String token = getAccessToken();
            url = UrlUtils.appendQueryParameter(url, "access_token", token);
        }
        
        return new HttpRequest(method, url);
    }
    
    /**
     * Create a new HttpRequest with a body for the specified method and endpoint.
     * 
     * @param method The HTTP method
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param requestBody The request body
     * @return A new HttpRequest instance
     * @throws ApiException If an error occurs during request creation
     */
    public HttpRequest createRequest(HttpRequest.Method method, String endpoint, Object requestBody) throws ApiException {
        HttpRequest request = createRequest(method, endpoint);
        
        // A null body leaves the request's params unset.
        if (requestBody != null) {
            request.setParams(requestBody);
        }
        
        return request;
    }
    
    /**
     * Make a request to the ZWWX API, refreshing the token and retrying
     * once if the API reports an expired token.
     * 
     * @param method The HTTP method to use
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param requestBody The request body
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T requestWithRetry(HttpRequest.Method method, String endpoint, 
            Object requestBody, Class<T> responseType) throws ApiException {
        
        HttpRequest request = createRequest(method, endpoint, requestBody);
        
        if (enableLogging) LogUtils.logApiRequest(endpoint, method, requestBody);
        
        // The same request instance is supplied for every attempt
        return executeWithTokenRetry(() -> request, responseType);
    }
    
    /**
     * Execute an API call with automatic token refresh retry.
     * 
     * @param requestSupplier Supplier function that creates the HTTP request
     * @param responseType The expected response type class
     * @param <T> The expected response type
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T executeWithTokenRetry(Supplier<HttpRequest> requestSupplier, Class<T> responseType) 
            throws ApiException {
        
        try {
            // Create and execute the request
            HttpRequest request = requestSupplier.get();
            return request(request, responseType);
            
        } catch (ApiException e) {
            // If retry is enabled and the error is a token expired error, refresh token and retry
            if (retryEnabled && e.getErrorCode() == ErrorCode.ACCESS_TOKEN_EXPIRED) {
                // Clear the token cache to force a refresh
                tokenService.clearAccessTokenCache(corpId);
                
                // Force token refresh
                refreshAccessToken();
                
                // Create a new request, carrying the refreshed token
                HttpRequest request = requestSupplier.get();
                request = cloneRequest(request, updateAccessTokenInUrl(request.getUrl(), getAccessToken()));
                
                // Execute the request again
                return request(request, responseType);
            }
            throw e;
        }
    }
    
    /**
     * Execute a file upload with token automatically attached and retry if needed.
     * 
     * @param endpoint The API endpoint for file upload
     * @param file The file to upload
     * @param fileField The form field name for the file (e.g., "media")
     * @param params Additional form parameters
     * @param responseType The expected response type
     * @param <T> The type of response expected
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T uploadFile(String endpoint, File file, 
                           String fileField, Map<String, Object> params, 
                           Class<T> responseType) throws ApiException {
        
        HttpRequest request = createRequest(HttpRequest.Method.POST, endpoint);
        // The caller's params are copied into a new map, so the caller's map is not modified.
        Map<String, Object> requestParams = new HashMap<>();
        if (params != null) {
            requestParams.putAll(params);  // Add other form params
        }
        // The file is put last, so it replaces any params entry with the same key as fileField.
        requestParams.put(fileField, file);
        request.setParams(requestParams);
        
        // Log the request without the file content
        if (enableLogging) LogUtils.logApiRequest(endpoint, HttpRequest.Method.POST, 
            "File upload: " + file.getName());
        
        return request(request, responseType);
    }
    
    /**
     * Execute a media file upload (common use case).
     * 
     * @param endpoint The API endpoint for media upload
     * @param file The file to upload
     * @param responseType The expected response type
     * @param <T> The type of response expected
     * @return The parsed response
     * @throws ApiException If an error occurs during the request
     */
    public <T> T uploadMedia(String endpoint, File file, Class<T> responseType) throws ApiException {
        return uploadFile(endpoint, file, "media", null, responseType);
    }
    
    /**
     * Check if the response indicates a failed operation (errcode != 0)
     * 
     * @param response The ZWWX response
     * @return true if the response is present and carries an error code, false otherwise
     */
    public boolean hasError(ZWWXResponse response) {
        // A null response counts as no error.
        return response != null && response.getErrcode() != 0;
    }
    
    /**
     * Create a new request builder for a more fluent API.
     * 
     * @return A request builder
     */
    public RequestBuilder request() {
        return new RequestBuilder(this);
    }
    
    /**
     * Create a GET request for the specified endpoint.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @return A request builder
     */
    public RequestBuilder get(String endpoint) {
        return request().get().endpoint(endpoint);
    }
    
    /**
     * Create a POST request for the specified endpoint.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @return A request builder
     */
    public RequestBuilder post(String endpoint) {
        return request().post().endpoint(endpoint);
    }
    
    /**
     * Create a POST request for the specified endpoint with a body.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param requestBody The request body
     * @return A request builder
     */
    public RequestBuilder post(String endpoint, Object requestBody) {
        return request().post().endpoint(endpoint).body(requestBody);
    }
    
    /**
     * Create a PUT request for the specified endpoint.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @return A request builder
     */
    public RequestBuilder put(String endpoint) {
        return request().put().endpoint(endpoint);
    }
    
    /**
     * Create a PUT request for the specified endpoint with a body.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param requestBody The request body
     * @return A request builder
     */
    public RequestBuilder put(String endpoint, Object requestBody) {
        return request().put().endpoint(endpoint).body(requestBody);
    }
    
    /**
     * Create a DELETE request for the specified endpoint.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @return A request builder
     */
    public RequestBuilder delete(String endpoint) {
        return request().delete().endpoint(endpoint);
    }
    
    /**
     * Create a file upload request for the specified endpoint.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param file The file to upload
     * @param fieldName The form field name for the file
     * @return A request builder
     */
    public RequestBuilder uploadFile(String endpoint, File file, String fieldName) {
        return request().post().endpoint(endpoint).file(fieldName, file);
    }
    
    /**
     * Create a media upload request for the specified endpoint.
     * 
     * @param endpoint The API endpoint (will be appended to the base URL)
     * @param file The file to upload
     * @return A request builder
     */
    public RequestBuilder uploadMedia(String endpoint, File file) {
        return uploadFile(endpoint, file, "media");
    }
    
    /**
     * Get or create a service instance of the specified type.
     * 
     * @param serviceClass The service class
     * @param factory The factory to create a new instance if needed
     * @param <T> The service type
     * @return The service instance
     */
    private <T> T getService(Class<T> serviceClass, Supplier<T> factory) {
        // The key is the requested class and the factory returns that type, so the unchecked cast
        // holds. One instance is kept per class for the life of this client.
        return (T) services.computeIfAbsent(serviceClass, k -> factory.get());
    }
    
    /**
     * Close the client and release all resources.
     */
    public void close() {
        if (httpClient != null) {
            httpClient.close();
        }
        if (services.containsKey(TokenService.class)) {
            token().close();
        }
    }
    
    /**
     * Set whether logging is enabled.
     * 
     * @param enableLogging Whether to enable logging
     */
    public void setLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }
    
    /**
     * Check if logging is enabled.
     * 
     * @return True if logging is enabled
     */
    public boolean isEnableLogging() {
        return enableLogging;
    }
    
    /**
     * Set whether retries are enabled for API calls
     * 
     * @param enabled true to enable retries, false to disable
     */
    public void setRetryEnabled(boolean enabled) {
        this.retryEnabled = enabled;
        
        // If retries are disabled, create a strategy with 0 retries
        if (!enabled) {
            // When retries are disabled, request() skips retryStrategy entirely, and
            // executeWithTokenRetry skips its token retry as well.
            this.retryStrategy = new RetryStrategy(0, 0L, 1.0, 0L);
            logger.info("Retries disabled for ZWWXClient");
        } else {
            // Re-initialize retry strategy with configured values
            this.retryStrategy = new RetryStrategy(maxNetworkRetries, 1000L, 2.0, 10000L);
            logger.info("Retries enabled for ZWWXClient with maxRetries={}", maxNetworkRetries);
        }
    }
    
    /**
     * Check if retries are enabled for API calls
     * 
     * @return true if retries are enabled
     */
    public boolean isRetryEnabled() {
        return retryEnabled;
    }
    
    /**
     * Get the service for message operations.
     * 
     * @return The message service
     */
    public MessageService message() {
        return getService(MessageService.class, () -> new MessageService(this));
    }
    
    /**
     * Get the service for media operations.
     * 
     * @return The media service
     */
    public MediaService media() {
        return getService(MediaService.class, () -> new MediaService(this));
    }
    
    /**
     * Get the service for department operations.
     * 
     * @return The department service
     */
    public DepartmentService department() {
        return getService(DepartmentService.class, () -> new DepartmentService(this));
    }
    
    /**
     * Get the service for member operations.
     * 
     * @return The member service
     */
    public MemberService member() {
        return getService(MemberService.class, () -> new MemberService(this));
    }
    
    /**
     * Get the service for tag operations.
     * 
     * @return The tag service
     */
    public TagService tag() {
        return getService(TagService.class, () -> new TagService(this));
    }
    
    /**
     * Get the service for OAuth operations.
     * 
     * @return The OAuth service
     */
    public OAuthService oauth() {
        return getService(OAuthService.class, () -> new OAuthService(this));
    }
    
    /**
     * Get the service for JSAPI operations.
     * 
     * @return The JSAPI service
     */
    public JSAPIService jsapi() {
        return getService(JSAPIService.class, () -> new JSAPIService(this));
    }
    
    /**
     * Get the service for agent operations.
     * 
     * @return The agent service
     */
    public AgentService agent() {
        return getService(AgentService.class, () -> new AgentService(this));
    }
    
    /**
     * Get the service for token operations.
     * 
     * @return The token service
     */
    public TokenService token() {
        // This TokenService is separate from the tokenService field. It is built with its own
        // default HTTP client, which close() closes too.
        return getService(TokenService.class, () -> new TokenService(HttpClientFactory.createDefault(), baseUrl));
    }
    
    /**
     * Create a new builder for ZWWXClient.
     * 
     * @return A new ZWWXClientBuilder instance
     */
    public static ZWWXClientBuilder builder() {
        // The builder's boolean field would otherwise default to false, so logging is on unless
        // switched off explicitly.
        return new ZWWXClientBuilder().enableLogging(true);
    }
    
    public String getCorpId() {
        return corpId;
    }
    
    public String getCorpSecret() {
        return corpSecret;
    }
    
    public String getBaseUrl() {
        return baseUrl;
    }
    
    public IHttpClient getHttpClient() {
        return httpClient;
    }
    
    public int getAgentId() {
        return agentId;
    }
    
    public int getConnectTimeout() {
        return connectTimeout;
    }
    
    public int getReadTimeout() {
        return readTimeout;
    }
    
    public int getMaxNetworkRetries() {
        return maxNetworkRetries;
    }
    
    public TokenService getTokenService() {
        return tokenService;
    }
    
    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }
    
    public Map<Class<?>, Object> getServices() {
        return services;
    }
    
    /**
     * Builder for creating ZWWXClient instances.
     */
    public static class ZWWXClientBuilder {
        private String corpId;
        private String corpSecret;
        private String baseUrl;
        private IHttpClient httpClient;
        private int agentId;
        private int connectTimeout;
        private int readTimeout;
        private int maxNetworkRetries;
        private boolean enableLogging;
        
        /**
         * Fields left unset stay null or zero. The client constructor then applies its defaults or
         * rejects them.
         */
        ZWWXClientBuilder() {
        }
        
        /**
         * Set the corporation ID.
         * 
         * @param corpId The corporation ID
         * @return This builder instance
         */
        public ZWWXClientBuilder corpId(String corpId) {
            this.corpId = corpId;
            return this;
        }
        
        /**
         * Set the corporation secret.
         * 
         * @param corpSecret The corporation secret
         * @return This builder instance
         */
        public ZWWXClientBuilder corpSecret(String corpSecret) {
            this.corpSecret = corpSecret;
            return this;
        }
        
        /**
         * Set the base URL.
         * 
         * @param baseUrl The base URL
         * @return This builder instance
         */
        public ZWWXClientBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
        
        /**
         * Set the HTTP client.
         * 
         * @param httpClient The HTTP client
         * @return This builder instance
         */
        public ZWWXClientBuilder httpClient(IHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }
        
        /**
         * Set the agent ID.
         * 
         * @param agentId The agent ID
         * @return This builder instance
         */
        public ZWWXClientBuilder agentId(int agentId) {
            this.agentId = agentId;
            return this;
        }
        
        /**
         * Set the connect timeout.
         * 
         * @param connectTimeout The connect timeout in milliseconds
         * @return This builder instance
         */
        public ZWWXClientBuilder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }
        
        /**
         * Set the read timeout.
         * 
         * @param readTimeout The read timeout in milliseconds
         * @return This builder instance
         */
        public ZWWXClientBuilder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
        
        /**
         * Set the maximum number of network retries.
         * 
         * @param maxNetworkRetries The maximum number of network retries
         * @return This builder instance
         */
        public ZWWXClientBuilder maxNetworkRetries(int maxNetworkRetries) {
            this.maxNetworkRetries = maxNetworkRetries;
            return this;
        }
        
        /**
         * Set whether logging is enabled.
         * 
         * @param enableLogging Whether to enable logging
         * @return This builder instance
         */
        public ZWWXClientBuilder enableLogging(boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }
        
        /**
         * Build the ZWWXClient instance.
         * 
         * @return A new ZWWXClient instance
         */
        public ZWWXClient build() {
            // The corpId and corpSecret checks run here, in the ZWWXClient constructor. They do
            // not run in the setters.
            return new ZWWXClient(corpId, corpSecret, baseUrl, httpClient, agentId, connectTimeout, readTimeout, maxNetworkRetries, enableLogging);
        }
        
        /**
         * Get a string representation of this builder.
         * 
         * @return A string representation of this builder
         */
        @Override
        public String toString() {
            return "ZWWXClient.ZWWXClientBuilder(corpId=" + this.corpId + ", corpSecret=" + 
                   this.corpSecret + ", baseUrl=" + this.baseUrl + ", httpClient=" + 
                   this.httpClient + ", agentId=" + this.agentId + ", connectTimeout=" + 
                   this.connectTimeout + ", readTimeout=" + this.readTimeout + 
                   ", maxNetworkRetries=" + this.maxNetworkRetries + 
                   ", enableLogging=" + this.enableLogging + ")";
        }
    }
    
    /**
     * Builder class for creating ZWWX API requests.
     */
    public class RequestBuilder {
        private final ZWWXClient client;
        private HttpRequest.Method method;
        private String endpoint;
        private Object requestBody;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, Object> queryParams = new HashMap<>();
        
        /**
         * Only ZWWXClient.request() creates builders, bound to that client.
         */
        private RequestBuilder(ZWWXClient client) {
            this.client = client;
        }
        
        /**
         * Set the method to GET.
         * 
         * @return This builder instance
         */
        public RequestBuilder get() {
            this.method = HttpRequest.Method.GET;
            return this;
        }
        
        /**
         * Set the method to POST.
         * 
         * @return This builder instance
         */
        public RequestBuilder post() {
            this.method = HttpRequest.Method.POST;
            return this;
        }
        
        /**
         * Set the method to PUT.
         * 
         * @return This builder instance
         */
        public RequestBuilder put() {
            this.method = HttpRequest.Method.PUT;
            return this;
        }
        
        /**
         * Set the method to DELETE.
         * 
         * @return This builder instance
         */
        public RequestBuilder delete() {
            this.method = HttpRequest.Method.DELETE;
            return this;
        }
        
        /**
         * Set the endpoint.
         * 
         * @param endpoint The API endpoint
         * @return This builder instance
         */
        public RequestBuilder endpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }
        
        /**
         * Set the request body.
         * 
         * @param requestBody The request body
         * @return This builder instance
         */
        public RequestBuilder body(Object requestBody) {
            this.requestBody = requestBody;
            return this;
        }
        
        /**
         * Add a header.
         * 
         * @param name The header name
         * @param value The header value
         * @return This builder instance
         */
        public RequestBuilder header(String name, String value) {
            this.headers.put(name, value);
            return this;
        }
        
        /**
         * Add multiple headers.
         * 
         * @param headers The headers to add
         * @return This builder instance
         */
        public RequestBuilder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }
        
        /**
         * Add a query parameter.
         * 
         * @param name The parameter name
         * @param value The parameter value
         * @return This builder instance
         */
        public RequestBuilder queryParam(String name, Object value) {
            this.queryParams.put(name, value);
            return this;
        }
        
        /**
         * Add multiple query parameters.
         * 
         * @param params The parameters to add
         * @return This builder instance
         */
        public RequestBuilder queryParams(Map<String, Object> params) {
            if (params != null) {
                this.queryParams.putAll(params);
            }
            return this;
        }
        
        /**
         * Set the request as JSON.
         * 
         * @return This builder instance
         */
        public RequestBuilder asJson() {
            return header("Content-Type", "application/json");
        }
        
        /**
         * Set the request as XML.
         * 
         * @return This builder instance
         */
        public RequestBuilder asXml() {
            return header("Content-Type", "application/xml");
        }
        
        /**
         * Set the request as URL-encoded form data.
         * 
         * @return This builder instance
         */
        public RequestBuilder asFormUrlEncoded() {
            return header("Content-Type", "application/x-www-form-urlencoded");
        }
        
        /**
         * Set the request as multipart form data.
         * 
         * @return This builder instance
         */
        public RequestBuilder asMultipartFormData() {
            return header("Content-Type", "multipart/form-data");
        }
        
        /**
         * Set the file to upload.
         * 
         * @param fieldName The form field name for the file
         * @param file The file to upload
         * @return This builder instance
         */
        @SuppressWarnings("unchecked")
        public RequestBuilder file(String fieldName, File file) {
            // If the body is a Map that was passed to body(), the file entry is written into that
            // caller's Map in place.
            if (this.requestBody == null) {
                this.requestBody = new HashMap<String, Object>();
            }
            
            if (this.requestBody instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) this.requestBody;
                params.put(fieldName, file);
            } else {
                // A body that is not a Map is dropped and replaced by a new Map holding only the
                // file. The earlier body is lost.
                Map<String, Object> params = new HashMap<>();
                params.put(fieldName, file);
                this.requestBody = params;
            }
            
            // Every file call also sets Content-Type to multipart/form-data, replacing any
            // Content-Type set earlier on this builder.
            return asMultipartFormData();
        }
        
        /**
         * Set the media file to upload.
         * 
         * @param file The file to upload
         * @return This builder instance
         */
        public RequestBuilder media(File file) {
            return file("media", file);
        }
        
        /**
         * Build the request.
         * 
         * @return The built request
         * @throws ApiException If an error occurs during request building
         */
        public HttpRequest build() throws ApiException {
            // Method and endpoint have no defaults. The shortcut methods on ZWWXClient set both.
            if (this.method == null) {
                throw new InvalidRequestException("HTTP method must be specified");
            }
            
            if (this.endpoint == null) {
                throw new InvalidRequestException("API endpoint must be specified");
            }
            
            // Build the URL with query parameters
            String finalEndpoint = this.endpoint;
            // Query parameters are appended before createRequest runs, so its "access_token="
            // check sees them. If a caller supplies access_token here, no token is fetched.
            // queryParams is a HashMap, so the order of parameters in the URL is not fixed.
            for (Map.Entry<String, Object> entry : this.queryParams.entrySet()) {
                finalEndpoint = UrlUtils.appendQueryParameter(finalEndpoint, entry.getKey(), String.valueOf(entry.getValue()));
            }
            
            // Create the request
            HttpRequest request = this.client.createRequest(this.method, finalEndpoint, this.requestBody);
            
            // Add headers
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                // Headers are added after createRequest, so they go onto the request that already
                // carries the token in its URL.
                request.addHeader(entry.getKey(), entry.getValue());
            }
            
            return request;
        }
        
        /**
         * Execute the request.
         * 
         * @param responseType The expected response type class
         * @param <T> The expected response type
         * @return The parsed response
         * @throws ApiException If an error occurs during the request
         */
        public <T> T execute(Class<T> responseType) throws ApiException {
            HttpRequest request = build();
            return this.client.request(request, responseType);
        }
        
        /**
         * Execute the request with an automatic token retry strategy.
         * If the token is expired, it will be refreshed and the request will be retried.
         * 
         * @param responseType The expected response type class
         * @param <T> The expected response type
         * @return The parsed response
         * @throws ApiException If an error occurs during the request
         */
        public <T> T executeWithRetry(Class<T> responseType) throws ApiException {
            try {
                // Supplier.get cannot throw a checked exception, so an ApiException from build()
                // is wrapped in a RuntimeException here and unwrapped again in the catch below.
                // build() runs once per attempt, so a retry gets a fresh token lookup and a fresh
                // URL.
                return client.executeWithTokenRetry(() -> {
                    try {
                        return build();
                    } catch (ApiException e) {
                        throw new RuntimeException(e);
                    }
                }, responseType);
            } catch (RuntimeException e) {
                // Unwrap an ApiException thrown while building the request
                if (e.getCause() instanceof ApiException) {
                    throw (ApiException) e.getCause();
                }
                throw e;
            }
        }
        
        /**
         * Execute the request and get the basic ZWWX response.
         * 
         * @return The response
         * @throws ApiException If an error occurs during the request
         */
        public ZWWXResponse execute() throws ApiException {
            // Parsing into ZWWXResponse makes request() check errcode, so a non-zero errcode
            // surfaces as an ApiException.
            return execute(ZWWXResponse.class);
        }
        
        /**
         * Execute the request with an automatic token retry strategy and get the basic ZWWX response.
         * If the token is expired, it will be refreshed and the request will be retried.
         * 
         * @return The response
         * @throws ApiException If an error occurs during the request
         */
        public ZWWXResponse executeWithRetry() throws ApiException {
            return executeWithRetry(ZWWXResponse.class);
        }
        
        /**
         * Add a form field to the request body.
         * 
         * @param name The field name
         * @param value The field value
         * @return This builder instance
         */
        @SuppressWarnings("unchecked")
        public RequestBuilder param(String name, Object value) {
            // This follows the same rules as file(). A Map passed to body() is modified in place,
            // and a non-Map body is replaced by a new Map holding only this field. Unlike file(),
            // it sets no Content-Type.
            if (this.requestBody == null) {
                this.requestBody = new HashMap<String, Object>();
            }
            
            if (this.requestBody instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) this.requestBody;
                params.put(name, value);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put(name, value);
                this.requestBody = params;
            }
            
            return this;
        }
        
        /**
         * Add multiple form fields to the request body.
         * 
         * @param params The fields to add
         * @return This builder instance
         */
        public RequestBuilder params(Map<String, Object> params) {
            if (params == null) {
                return this;
            }
            
            // Each entry goes through param(), so a later entry with the same key overwrites an
            // earlier one.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                param(entry.getKey(), entry.getValue());
            }
            
            return this;
        }
    }
}
