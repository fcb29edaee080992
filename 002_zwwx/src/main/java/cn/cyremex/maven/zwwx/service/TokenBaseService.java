package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.config.JacksonConfig;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.http.HttpClientFactory;
import cn.cyremex.maven.zwwx.http.HttpRequest;
import cn.cyremex.maven.zwwx.http.HttpResponse;
import cn.cyremex.maven.zwwx.http.IHttpClient;
import cn.cyremex.maven.zwwx.util.LogUtils;
import cn.cyremex.maven.zwwx.util.UrlUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Base class for token-based services in the service layer.
 * Provides common functionality and utilities for all services.
 */
public abstract class TokenBaseService {
    /** The HTTP client used for making API requests */
    protected IHttpClient httpClient;
    
    /** The base URL for the API */
    protected final String baseUrl;
    
    /** The logger instance for this service */
    protected final Logger logger;
    
    /** Flag to control logging for service methods */
    protected boolean enableLogging = true;
    
    /**
     * Constructor that allows for dependency injection of the HTTP client.
     * If httpClient is null, the default client will be used.
     * 
     * @param httpClient The HTTP client to use for API requests (can be null)
     * @param baseUrl The base URL for the API
     */
    protected TokenBaseService(IHttpClient httpClient, String baseUrl) {
        // The default client is substituted only here. A later setHttpClient(null) stays null,
        // which request() turns into an ApiException.
        this.httpClient = httpClient != null ? httpClient : HttpClientFactory.createDefault();
        this.baseUrl = baseUrl;
        // getClass() names the logger after the concrete subclass, not this base class.
        this.logger = LogUtils.getLogger(this.getClass());
    }

    /**
     * Enables or disables logging for service methods.
     * 
     * @param enableLogging true to enable logging, false to disable
     */
    public void setLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }
    
    /**
     * Sets the HTTP client for this service.
     * 
     * @param httpClient The HTTP client to use for API requests
     */
    public void setHttpClient(IHttpClient httpClient) {
        this.httpClient = httpClient;
    }
    
    /**
     * Gets the HTTP client used by this service.
     * 
     * @return The HTTP client instance
     */
    public IHttpClient getHttpClient() {
        return httpClient;
    }
    
    /**
     * Gets the base URL for the API.
     * 
     * @return The base URL of the API
     */
    public String getBaseUrl() {
        return baseUrl;
    }
    
    /**
     * Checks if logging is enabled for this service.
     * 
     * @return true if logging is enabled, false otherwise
     */
    public boolean isLoggingEnabled() {
        return enableLogging;
    }

    /**
     * Logs the start of a service method call with its parameters.
     * 
     * @param methodName The name of the method being called
     * @param params A string representation of the method parameters
     */
    protected void logMethodCall(String methodName, String params) {
        // The flag gates only these helper logs; the LogUtils calls in executeWithRetry do not
        // check it.
        if (!enableLogging) return;
        logger.info("\n===== Service Method Call: {}.{} =====\n{}\n==============================================",
                getClass().getSimpleName(), methodName, params);
    }

    /**
     * Logs the result of a successful service method call.
     * 
     * @param methodName The name of the method that was called
     * @param resultType A description of the result type
     * @param result The result object to log
     */
    protected void logMethodResult(String methodName, String resultType, Object result) {
        if (!enableLogging) return;
        String resultStr;
        if (result instanceof Map) {
            resultStr = "Result: " + result.toString();
        } else if (result instanceof Iterable) {
            // Iterables log only their size. getExactSizeIfKnown gives -1 when the size is
            // unknown; a List of 3 logs "Result Size: 3".
            resultStr = "Result Size: " + ((Iterable<?>) result).spliterator().getExactSizeIfKnown();
        } else {
            resultStr = "Result: " + result.toString();
        }
        logger.info("\n===== Service Method Result: {}.{} =====\nResult Type: {}\n{}\n==============================================",
                getClass().getSimpleName(), methodName, resultType, resultStr);
    }

    /**
     * Executes an HTTP request with the given parameters and returns the response of the specified type.
     * 
     * @param method The HTTP method (GET, POST, etc.)
     * @param path The API endpoint path
     * @param params The request parameters (can be null)
     * @param responseClass The class to deserialize the response into
     * @param <T> The type of the response
     * @return The deserialized response
     * @throws ApiException If the API returns an error or the request fails
     */
    protected <T> T request(HttpRequest.Method method, String path, Object params, Class<T> responseClass) throws ApiException {
        if (httpClient == null) {
            throw new ApiException("No HTTP client was set for this service.");
        }

        // No separator is inserted between baseUrl and path, so exactly one of them must carry the
        // '/'.
        HttpRequest request = new HttpRequest(method, baseUrl + path);
        if (params != null) {
            request.setParams(params);
        }
        HttpResponse response = httpClient.execute(request);
        // return deserialized object
        try {
            // Class objects are compared by identity. String responses skip Jackson, so a non-JSON
            // body comes back raw instead of failing to parse.
            if (responseClass == String.class) {
                // When T is String, return the response body directly
                return (T) response.getBody();
            }
            return JacksonConfig.getInstance().readValue(response.getBody(), responseClass);
        } catch (JsonProcessingException e) {
            // Only parse failures are wrapped here. Failures inside httpClient.execute propagate
            // as that call throws them.
            throw new ApiException("Failed to parse response: " + e.getMessage(), e);
        }
    }

    /**
     * Builder for constructing HTTP requests with a fluent API.
     * Provides a convenient way to build and execute HTTP requests with various parameters and options.
     */
    public class RequestBuilder {
        /**
         * This is an inner, non-static class because build() reads the enclosing service's
         * baseUrl, so a builder must be created from a service instance.
         */
        private final HttpRequest.Method method;
        private final String endpoint;
        /**
         * This is a HashMap, so the order of parameters in the built URL is not guaranteed to
         * follow insertion order.
         */
        private Map<String, Object> queryParams = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();
        private Object body;
        
        /**
         * Creates a new RequestBuilder with the specified method and endpoint.
         * 
         * @param method The HTTP method (GET, POST, etc.)
         * @param endpoint The API endpoint path
         */
        public RequestBuilder(HttpRequest.Method method, String endpoint) {
            this.method = method;
            this.endpoint = endpoint;
        }

        /**
         * Adds a single query parameter to the request.
         * 
         * @param key The parameter name
         * @param value The parameter value (can be null, which will be ignored)
         * @return This builder instance for method chaining
         */
        public RequestBuilder queryParam(String key, Object value) {
            if (value != null) {
                // Null values are dropped. Repeating a key replaces its earlier value.
                queryParams.put(key, value);
            }
            return this;
        }
        
        /**
         * Adds multiple query parameters to the request.
         * 
         * @param params The parameters to add (can be null)
         * @return This builder instance for method chaining
         */
        public RequestBuilder queryParams(Map<String, Object> params) {
            if (params != null) {
                // putAll keeps null values, which buildUrl then writes out as key=null.
                queryParams.putAll(params);
            }
            return this;
        }
        
        /**
         * Sets the request body.
         * 
         * @param body The request body object
         * @return This builder instance for method chaining
         */
        public RequestBuilder body(Object body) {
            this.body = body;
            return this;
        }
        
        /**
         * Adds a single HTTP header to the request.
         * 
         * @param name The header name
         * @param value The header value (can be null, which will be ignored)
         * @return This builder instance for method chaining
         */
        public RequestBuilder header(String name, String value) {
            // A null name or value is ignored. Setting the same name again replaces the earlier
            // value.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }
        
        /**
         * Adds multiple HTTP headers to the request.
         * 
         * @param headers The headers to add (can be null)
         * @return This builder instance for method chaining
         */
        public RequestBuilder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }
        
        /**
         * Sets the Content-Type header.
         * 
         * @param contentType The content type (e.g., "application/json")
         * @return This builder instance for method chaining
         */
        public RequestBuilder contentType(String contentType) {
            return header("Content-Type", contentType);
        }
        
        /**
         * Sets the Accept header.
         * 
         * @param accept The accept type (e.g., "application/json")
         * @return This builder instance for method chaining
         */
        public RequestBuilder accept(String accept) {
            return header("Accept", accept);
        }

        /**
         * Builds the full URL including query parameters.
         * 
         * @return The complete URL with query parameters
         */
        public String buildUrl() {
            String url = endpoint;
            if (!queryParams.isEmpty()) {
                StringBuilder sb = new StringBuilder(url);
                boolean first = true;
                for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
                    // The first entry gets '?' and the rest get '&'. Values are URL-encoded. For
                    // example, {tagid=5} on "tag/delete" gives "tag/delete?tagid=5".
                    sb.append(first ? '?' : '&');
                    sb.append(entry.getKey()).append('=').append(UrlUtils.encodeUrlParameter(String.valueOf(entry.getValue())));
                    first = false;
                }
                url = sb.toString();
            }
            return url;
        }

        /**
         * Builds the final HttpRequest object.
         * 
         * @return A fully configured HttpRequest object
         */
        public HttpRequest build() {
            String url = buildUrl();
            HttpRequest request = new HttpRequest(method, baseUrl + url);
            // The body is attached through setParams only when set, so query-only requests carry
            // no params.
            if (body != null) {
                request.setParams(body);
            }
            // Add headers
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
            return request;
        }
    }

    /**
     * Executes the request and parses the response into the specified type.
     * 
     * @param requestBuilder The configured request builder
     * @param responseClass The class type to deserialize the response into
     * @param <T> The type of the response
     * @return The deserialized response
     * @throws ApiException If the API returns an error or the request fails
     */
    protected <T> T executeWithRetry(RequestBuilder requestBuilder, Class<T> responseClass) throws ApiException {
        HttpRequest request = requestBuilder.build();
        // This logs the relative endpoint only, without baseUrl or the query string that build()
        // appended.
        LogUtils.logApiRequest(requestBuilder.endpoint, request.getMethod(), request.getParams());
        
        HttpResponse response = httpClient.execute(request);
        try {
            if (responseClass == String.class) {
                // When T is String, return the response body directly
                T result = (T) response.getBody();
                LogUtils.logApiResponse(result);
                return result;
            }
            // The response is logged only after a successful parse; a parse failure goes straight
            // to the ApiException below without a response log.
            T result = JacksonConfig.getInstance().readValue(response.getBody(), responseClass);
            LogUtils.logApiResponse(result);
            return result;
        } catch (JsonProcessingException e) {
            throw new ApiException("Failed to parse response: " + e.getMessage(), e);
        }
    }
}
