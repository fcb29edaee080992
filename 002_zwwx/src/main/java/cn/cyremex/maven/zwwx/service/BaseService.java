package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.ErrorCode;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.http.HttpRequest;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;
import cn.cyremex.maven.zwwx.util.LogUtils;
import cn.cyremex.maven.zwwx.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Base class for all service implementations.
 * Provides common functionality and request methods for all services.
 */
public abstract class BaseService {
    
    /**
     * The client used to make API requests
     */
    protected final ZWWXClient client;
    
    /**
     * Logger for this service
     */
    protected final Logger logger;
    
    /**
     * Flag to control whether service method calls are logged
     */
    protected boolean enableLogging = true;
    
    /**
     * Create a new service with the given client
     * 
     * @param client The client to use for requests
     */
    protected BaseService(ZWWXClient client) {
        this.client = client;
        // The logger is keyed on the runtime subclass, so entries appear under AgentService or
        // DepartmentService rather than BaseService.
        this.logger = LogUtils.getLogger(this.getClass());
    }
    
    /**
     * Enable or disable logging for this service
     * 
     * @param enableLogging True to enable logging, false to disable
     */
    public void setLogging(boolean enableLogging) {
        // Affects only logMethodCall and logMethodResult; the LogUtils calls in the request
        // helpers and in RequestBuilder log regardless. The field is not volatile, so a change
        // made on another thread may not be seen at once.
        this.enableLogging = enableLogging;
    }
    
    /**
     * Check if logging is enabled for this service
     * 
     * @return True if logging is enabled, false otherwise
     */
    public boolean isLoggingEnabled() {
        return this.enableLogging;
    }
    
    /**
     * Log a method call with its parameters
     * 
     * @param methodName The name of the method being called
     * @param params The parameters passed to the method, as a formatted string
     */
    protected void logMethodCall(String methodName, String params) {
        if (!enableLogging) {
            return;
        }
        
        StringBuilder sb = new StringBuilder();
        // For example "===== Service Method Call: AgentService.getAgent =====", followed by the
        // params text on the next line.
        sb.append("\n===== Service Method Call: ").append(this.getClass().getSimpleName()).append(".").append(methodName).append(" =====\n");
        sb.append(params).append("\n");
        sb.append("==============================================");
        
        logger.info(sb.toString());
    }
    
    /**
     * Log a method result
     * 
     * @param methodName The name of the method that returned a result
     * @param resultType The type of the result
     * @param result The result object
     */
    protected void logMethodResult(String methodName, String resultType, Object result) {
        if (!enableLogging) {
            return;
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("\n===== Service Method Result: ").append(this.getClass().getSimpleName()).append(".").append(methodName).append(" =====\n");
        sb.append("Result Type: ").append(resultType).append("\n");
        
        String resultStr;
        // Maps and other objects print through toString; an Iterable prints only its size.
        if (result instanceof Map) {
            resultStr = "Result: " + result.toString();
        } else if (result instanceof Iterable) {
            // getExactSizeIfKnown gives the element count for sized collections such as ArrayList,
            // but -1 for an Iterable whose spliterator does not report its size.
            resultStr = "Result Size: " + ((Iterable<?>) result).spliterator().getExactSizeIfKnown();
        } else {
            resultStr = "Result: " + result.toString();
        }
        
        sb.append(resultStr).append("\n");
        sb.append("==============================================");
        
        logger.info(sb.toString());
    }
    
    /**
     * Make a POST request to the API
     * 
     * @param path The API endpoint
     * @param params The request parameters
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T create(String path, Object params, Class<T> responseClass) throws ApiException {
        LogUtils.logMethodCall(this.getClass(), "create", "path", path, "params", params);
        // create and update both send a POST and differ only in the label they log.
        T response = request(HttpRequest.Method.POST, path, params, responseClass);
        LogUtils.logMethodResult(this.getClass(), "create", response);
        return response;
    }
    
    /**
     * Make a GET request to the API
     * 
     * @param path The API endpoint
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T retrieve(String path, Class<T> responseClass) throws ApiException {
        LogUtils.logMethodCall(this.getClass(), "retrieve", "path", path);
        T response = request(HttpRequest.Method.GET, path, null, responseClass);
        LogUtils.logMethodResult(this.getClass(), "retrieve", response);
        return response;
    }
    
    /**
     * Make a GET request to the API
     * 
     * @param path The API endpoint
     * @param params The request parameters
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T retrieve(String path, Map<String, Object> params, Class<T> responseClass) throws ApiException {
        LogUtils.logMethodCall(this.getClass(), "retrieve", "path", path, "params", params);
        T response = request(HttpRequest.Method.GET, path, params, responseClass);
        LogUtils.logMethodResult(this.getClass(), "retrieve", response);
        return response;
    }
    
    /**
     * Make a POST request to the API for update operations
     * 
     * @param path The API endpoint
     * @param params The request parameters
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T update(String path, Object params, Class<T> responseClass) throws ApiException {
        LogUtils.logMethodCall(this.getClass(), "update", "path", path, "params", params);
        T response = request(HttpRequest.Method.POST, path, params, responseClass);
        LogUtils.logMethodResult(this.getClass(), "update", response);
        return response;
    }
    
    /**
     * Make a GET request to the API to delete a resource
     * 
     * @param path The API endpoint
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T delete(String path, Class<T> responseClass) throws ApiException {
        LogUtils.logMethodCall(this.getClass(), "delete", "path", path);
        // This overload sends a GET; the overload taking a params map sends a DELETE.
        T response = request(HttpRequest.Method.GET, path, null, responseClass);
        LogUtils.logMethodResult(this.getClass(), "delete", response);
        return response;
    }
    
    /**
     * Make a DELETE request to the API
     * 
     * @param path The API endpoint
     * @param params The request parameters
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T delete(String path, Map<String, Object> params, Class<T> responseClass) throws ApiException {
        LogUtils.logMethodCall(this.getClass(), "delete", "path", path, "params", params);
        T response = request(HttpRequest.Method.DELETE, path, params, responseClass);
        LogUtils.logMethodResult(this.getClass(), "delete", response);
        return response;
    }
    
    /**
     * Make a request to the API
     * 
     * @param method The HTTP method
     * @param path The API endpoint
     * @param params The request parameters
     * @param responseClass The response class
     * @param <T> The response type, must extend ZWWXResponse
     * @return The response
     * @throws ApiException If the API request fails
     */
    protected <T extends ZWWXResponse> T request(HttpRequest.Method method, String path, Object params, Class<T> responseClass) throws ApiException {
        // Checked before any call, so a service built without a client fails with
        // InvalidRequestException rather than a NullPointerException.
        if (client == null) {
            throw new InvalidRequestException("No client was set for this service.");
        }
        
        // First attempt with current token
        T response = client.request(method, path, params, responseClass);
        
        // Check for token error
        if (isTokenError(response)) {
            // Clear token cache and retry
            client.getTokenService().clearAllAccessTokenCache();
            
            // Retry with new token
            response = client.request(method, path, params, responseClass);
        }
        
        // At most one retry happens above, and this response is returned even if it again reports
        // a token error. The cache clear drops every cached access token, not just the one that
        // was used.
        return response;
    }
    
    /**
     * Build a complete URL from a path
     * 
     * @param path The API path
     * @return Complete URL
     */
    protected String buildUrl(String path) {
        // Check if the path is already a complete URL
        if (path.startsWith("http://") || path.startsWith("https://")) {
            // Absolute http or https URLs pass through unchanged. Any other path is joined to the
            // base URL with no separator added, so "department/list" needs a base URL ending in
            // "/".
            return path;
        }
        
        // Otherwise, append the path to the base URL
        return client.getBaseUrl() + path;
    }
    
    /**
     * Build a URL with query parameters
     * 
     * @param path The API path
     * @param params Query parameters
     * @return Complete URL with query parameters
     */
    protected String buildUrl(String path, Map<String, String> params) {
        String url = buildUrl(path);
        return UrlUtils.appendQueryParameters(url, params);
    }
    
    /**
     * Create a parameter map from key-value pairs, skipping null values
     * 
     * @param keyValuePairs Key-value pairs
     * @return A map of the provided key-value pairs
     */
    protected Map<String, Object> createParamMap(Object... keyValuePairs) {
        // Arguments are read as key, value pairs. Keys go through String.valueOf, so a null key
        // becomes "null". Null values are dropped, a trailing key without a value is ignored, and
        // a repeated key keeps its last value. Example: ("id", 5, "name", null, "x") gives {id=5}.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            if (i + 1 < keyValuePairs.length) {
                String key = String.valueOf(keyValuePairs[i]);
                Object value = keyValuePairs[i + 1];
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }
    
    /**
     * Check if the response indicates an expired token
     * 
     * @param response The API response
     * @return True if the response indicates an expired token, false otherwise
     */
    protected boolean isTokenError(ZWWXResponse response) {
        // A null response counts as no token error, so request and execute return it without
        // retrying.
        if (response == null) {
            return false;
        }
        
        int errcode = response.getErrcode();
        // WeChat Work API token expiration error codes
        return errcode == ErrorCode.ACCESS_TOKEN_EXPIRED || errcode == ErrorCode.INVALID_ACCESS_TOKEN;
    }
    
    /**
     * Start building a GET request
     * 
     * @param endpoint The API endpoint
     * @return A request builder
     */
    public RequestBuilder get(String endpoint) {
        return new RequestBuilder(HttpRequest.Method.GET, endpoint);
    }
    
    /**
     * Start building a POST request
     * 
     * @param endpoint The API endpoint
     * @return A request builder
     */
    public RequestBuilder post(String endpoint) {
        return new RequestBuilder(HttpRequest.Method.POST, endpoint);
    }
    
    /**
     * Start building a POST request with a body
     * 
     * @param endpoint The API endpoint
     * @param body The request body
     * @return A request builder
     */
    public RequestBuilder post(String endpoint, Object body) {
        return new RequestBuilder(HttpRequest.Method.POST, endpoint).body(body);
    }
    
    /**
     * Start building a PUT request
     * 
     * @param endpoint The API endpoint
     * @return A request builder
     */
    public RequestBuilder put(String endpoint) {
        return new RequestBuilder(HttpRequest.Method.PUT, endpoint);
    }
    
    /**
     * Start building a DELETE request
     * 
     * @param endpoint The API endpoint
     * @return A request builder
     */
    public RequestBuilder delete(String endpoint) {
        return new RequestBuilder(HttpRequest.Method.DELETE, endpoint);
    }
    
    /**
     * A builder for constructing and executing API requests
     */
    public class RequestBuilder {
        /**
         * This is an inner class, so it uses the enclosing service's client, token check and
         * logger class. Its state sits in plain HashMaps, so one builder should not be shared
         * between threads.
         */
        private final HttpRequest.Method method;
        private final String endpoint;
        /**
         * A HashMap keeps no order, so query parameters may reach the URL in any order.
         */
        private Map<String, Object> queryParams = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();
        private Object body;
        
        /**
         * Create a new request builder
         * 
         * @param method The HTTP method
         * @param endpoint The API endpoint
         */
        public RequestBuilder(HttpRequest.Method method, String endpoint) {
            this.method = method;
            this.endpoint = endpoint;
        }
        
        /**
         * Add a query parameter
         * 
         * @param key The parameter key
         * @param value The parameter value
         * @return This builder for method chaining
         */
        public RequestBuilder queryParam(String key, Object value) {
            // Null values are skipped so optional parameters can be passed unconditionally; a
            // repeated key replaces the earlier value.
            if (value != null) {
                queryParams.put(key, value);
            }
            return this;
        }
        
        /**
         * Add query parameters
         * 
         * @param params The parameters to add
         * @return This builder for method chaining
         */
        public RequestBuilder queryParams(Map<String, Object> params) {
            if (params != null) {
                // Unlike queryParam, this copies null values, and execute then sends them as the
                // text "null".
                this.queryParams.putAll(params);
            }
            return this;
        }
        
        /**
         * Set the request body
         * 
         * @param body The request body
         * @return This builder for method chaining
         */
        public RequestBuilder body(Object body) {
            // The last call wins; passing null clears an earlier body.
            this.body = body;
            return this;
        }
        
        /**
         * Add a header
         * 
         * @param name The header name
         * @param value The header value
         * @return This builder for method chaining
         */
        public RequestBuilder header(String name, String value) {
            // Pairs with a null name or value are dropped; a repeated name replaces the earlier
            // value.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }
        
        /**
         * Add headers
         * 
         * @param headers The headers to add
         * @return This builder for method chaining
         */
        public RequestBuilder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }
        
        /**
         * Set the Content-Type header
         * 
         * @param contentType The content type
         * @return This builder for method chaining
         */
        public RequestBuilder contentType(String contentType) {
            return header("Content-Type", contentType);
        }
        
        /**
         * Set the Accept header
         * 
         * @param accept The accept type
         * @return This builder for method chaining
         */
        public RequestBuilder accept(String accept) {
            return header("Accept", accept);
        }
        
        /**
         * Execute the request and return the response
         * 
         * @param responseClass The response class
         * @param <T> The response type
         * @return The response
         * @throws ApiException If the API request fails
         */
        public <T extends ZWWXResponse> T execute(Class<T> responseClass) throws ApiException {
            // Build URL with query parameters
            String url = endpoint;
            // Every value is turned into text with String.valueOf, for example Integer 5 becomes
            // "5".
            if (!queryParams.isEmpty()) {
                Map<String, String> stringParams = new HashMap<>();
                for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
                    stringParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                url = UrlUtils.appendQueryParameters(url, stringParams);
            }
            
            // Log the request
            LogUtils.logMethodCall(BaseService.this.getClass(), "execute", 
                    "method", this.method, 
                    "url", url, 
                    "body", this.body);
            
            // Execute the request
            T response;
            // With headers, the request is built by client.createRequest, which adds the token.
            // Without them, the relative URL built above goes to client.request as it is.
            if (!headers.isEmpty()) {
                HttpRequest request = client.createRequest(method, url, body);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
                response = client.request(request, responseClass);
            } else {
                response = client.request(method, url, body, responseClass);
            }
            
            // Check for token error
            if (isTokenError(response)) {
                // A token error clears every cached access token and repeats the call once, with
                // the same headers. The repeated response is returned whatever its errcode.
                client.getTokenService().clearAllAccessTokenCache();
                if (!headers.isEmpty()) {
                    HttpRequest retry = client.createRequest(method, url, body);
                    headers.forEach(retry::addHeader);
                    response = client.request(retry, responseClass);
                } else {
                    response = client.request(method, url, body, responseClass);
                }
            }
            
            // Log the response
            LogUtils.logMethodResult(BaseService.this.getClass(), "execute", response);
            
            return response;
        }
        
        /**
         * Execute the request with automatic retry on token expiration
         * 
         * @param responseClass The response class
         * @param <T> The response type
         * @return The response
         * @throws ApiException If the API request fails
         */
        public <T extends ZWWXResponse> T executeWithRetry(Class<T> responseClass) throws ApiException {
            // Build URL with query parameters
            String url = endpoint;
            if (!queryParams.isEmpty()) {
                Map<String, String> stringParams = new HashMap<>();
                for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
                    stringParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                url = UrlUtils.appendQueryParameters(url, stringParams);
            }
            
            // Log the request
            LogUtils.logMethodCall(BaseService.this.getClass(), "executeWithRetry", 
                    "method", this.method, 
                    "url", url, 
                    "body", this.body);
            
            // Execute the request with retry
            T response;
            // No isTokenError check follows in this method; retrying is left to
            // executeWithTokenRetry and requestWithRetry in the client.
            if (!headers.isEmpty()) {
                HttpRequest request = client.createRequest(method, url, body);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
                // The supplier returns the same prebuilt request object on each call.
                response = client.executeWithTokenRetry(() -> request, responseClass);
            } else {
                response = client.requestWithRetry(method, url, body, responseClass);
            }
            
            // Log the response
            LogUtils.logMethodResult(BaseService.this.getClass(), "executeWithRetry", response);
            
            return response;
        }
    }
}
