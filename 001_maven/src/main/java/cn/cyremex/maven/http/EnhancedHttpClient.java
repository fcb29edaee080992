package cn.cyremex.maven.http;

import cn.cyremex.maven.config.JacksonConfig;
import cn.cyremex.maven.config.QYWXConstants;
import cn.cyremex.maven.exception.ApiConnectionException;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.util.LogUtils;
import cn.cyremex.maven.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Enhanced HTTP client implementation using Apache HttpClient with additional
 * features.
 */
public class EnhancedHttpClient implements HttpClient {
    private final CloseableHttpClient httpClient;
    private final RequestConfig requestConfig;
    private final String baseUrl;
    /**
     * The default of 2 allows up to 3 attempts in total.
     */
    private int maxRetries = 2;
    private boolean enableLogging = true;

    /**
     * Creates a new enhanced HTTP client with default timeouts.
     */
    public EnhancedHttpClient() {
        this(QYWXConstants.DEFAULT_CONNECT_TIMEOUT, QYWXConstants.DEFAULT_READ_TIMEOUT);
    }

    /**
     * Creates a new enhanced HTTP client with custom timeouts.
     * 
     * @param connectTimeout connection timeout in milliseconds
     * @param readTimeout    read timeout in milliseconds
     */
    public EnhancedHttpClient(int connectTimeout, int readTimeout) {
        this(QYWXConstants.API_BASE_URL, connectTimeout, readTimeout);
    }

    /**
     * Creates a new enhanced HTTP client with custom base URL and timeouts.
     * 
     * @param baseUrl        the base URL for API requests
     * @param connectTimeout connection timeout in milliseconds
     * @param readTimeout    read timeout in milliseconds
     */
    public EnhancedHttpClient(String baseUrl, int connectTimeout, int readTimeout) {
        // buildUrl always puts a '/' before the path, so a base ending in '/' gives "//" in the
        // URL.
        this.baseUrl = baseUrl;
        this.requestConfig = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(readTimeout)
                .build();

        this.httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    /**
     * Sets the maximum number of retry attempts for failed requests.
     * 
     * @param maxRetries maximum number of retries
     * @return this client for method chaining
     */
    public EnhancedHttpClient setMaxRetries(int maxRetries) {
        // 0 means a single attempt. A negative value skips the retry loop entirely.
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * Sets whether to enable request/response logging.
     * 
     * @param enableLogging true to enable logging, false to disable
     * @return this client for method chaining
     */
    public EnhancedHttpClient setLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
        return this;
    }

    /**
     * Creates a resource using POST method.
     * 
     * @param path          the API endpoint path
     * @param params        the request parameters
     * @param responseClass the expected response class
     * @param <T>           the type of the response
     * @return the parsed response
     * @throws ApiException if the request fails or cannot be parsed
     */
    public <T> T create(String path, Object params, Class<T> responseClass) throws ApiException {
        return request(HttpRequest.Method.POST, path, params, responseClass);
    }

    /**
     * Retrieves a resource using GET method.
     * 
     * @param path          the API endpoint path
     * @param responseClass the expected response class
     * @param <T>           the type of the response
     * @return the parsed response
     * @throws ApiException if the request fails or cannot be parsed
     */
    public <T> T retrieve(String path, Class<T> responseClass) throws ApiException {
        return request(HttpRequest.Method.GET, path, null, responseClass);
    }

    /**
     * Updates a resource using POST method.
     * 
     * @param path          the API endpoint path
     * @param params        the request parameters
     * @param responseClass the expected response class
     * @param <T>           the type of the response
     * @return the parsed response
     * @throws ApiException if the request fails or cannot be parsed
     */
    public <T> T update(String path, Object params, Class<T> responseClass) throws ApiException {
        // This is the same POST as create().
        return request(HttpRequest.Method.POST, path, params, responseClass);
    }

    /**
     * Deletes a resource using GET method.
     * 
     * @param path          the API endpoint path
     * @param responseClass the expected response class
     * @param <T>           the type of the response
     * @return the parsed response
     * @throws ApiException if the request fails or cannot be parsed
     */
    public <T> T delete(String path, Class<T> responseClass) throws ApiException {
        // This sends GET with no params, so for the same path it is identical on the wire to
        // retrieve().
        return request(HttpRequest.Method.GET, path, null, responseClass);
    }

    /**
     * Makes a request with the specified HTTP method and parameters.
     * 
     * @param method        the HTTP method
     * @param path          the API endpoint path
     * @param params        the request parameters
     * @param responseClass the expected response class
     * @param <T>           the type of the response
     * @return the parsed response
     * @throws ApiException if the request fails or cannot be parsed
     */
    public <T> T request(HttpRequest.Method method, String path, Object params, Class<T> responseClass)
            throws ApiException {
        // The path must not be null; buildUrl calls methods on it.
        String url = buildUrl(path);

        HttpRequest request = new HttpRequest(method, url);
        request.setParams(params);
        // This header is sent on every request, including GET, but not with a file, whose
        // multipart entity sets its own.
        if (!(params instanceof File)) {
            request.addHeader("Content-Type", "application/json");
        }

        if (enableLogging) {
            // execute() logs again on each attempt, so one call with retries logs the request
            // several times.
            logRequest(method, path, params);
        }

        // Only connection errors are retried. Serialization errors and any status code return or
        // throw after the first attempt.
        HttpResponse response = executeWithRetries(request);

        try {
            // The body is parsed whatever the status code, so an error body either maps onto T or
            // fails here.
            T result = JacksonConfig.getInstance().readValue(response.getBody(), responseClass);

            if (enableLogging) {
                logResponse(result);
            }

            return result;
        } catch (Exception e) {
            // This catches every exception, including one thrown while logging the result, and
            // reports it as a parse failure.
            throw new ApiException("Failed to parse response", e);
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws ApiException {
        // Log the request if enabled
        if (enableLogging) {
            LogUtils.logRequest(request.getMethod().toString(), request.getUrl(), request.getParams());
        }

        // This is built before the try, so its ApiException skips the abort in the finally and is
        // not retried.
        HttpUriRequest httpRequest = createHttpRequest(request);

        // 添加头部
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            httpRequest.setHeader(entry.getKey(), entry.getValue());
        }

        try {
            // 执行请求
            CloseableHttpResponse response = httpClient.execute(httpRequest);
            try {
                // 获取状态码
                int statusCode = response.getStatusLine().getStatusCode();

                // 获取响应体
                String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);

                // 获取头部
                Map<String, String> headers = new HashMap<>();
                // Headers that repeat a name keep only the last value.
                for (Header header : response.getAllHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }

                // 创建响应
                HttpResponse httpResponse = new HttpResponse(statusCode, body, headers);

                // Log the response if enabled
                if (enableLogging) {
                    LogUtils.logResponse(statusCode, body);
                }

                // Any status code returns normally; only IOException becomes
                // ApiConnectionException.
                return httpResponse;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // IOException是连接错误
            throw new ApiConnectionException("I/O error while making API request", e);
        } finally {
            // This runs on every exit from the try, including after a successful return.
            httpRequest.abort();
        }
    }

    /**
     * 带重试的执行请求
     * 
     * @param request 请求
     */
    private HttpResponse executeWithRetries(HttpRequest request) throws ApiException {
        ApiException lastException = null;
        int attempts = 0;

        // The loop runs maxRetries + 1 times; with maxRetries 2, attempts take the values 0, 1 and
        // 2.
        while (attempts <= maxRetries) {
            // ApiConnectionException is a subclass of ApiException, so its catch must come first.
            // Reversing the two catches will not compile.
            try {
                return execute(request);
            } catch (ApiConnectionException e) {
                lastException = e;
                // There is no sleep after the final failure; the loop ends and the error is
                // thrown.
                if (attempts < maxRetries) {
                    // 指数退避
                    try {
                        // The delay is 100 ms × 2^attempts. With the default of 2 this sleeps 100
                        // ms, then 200 ms.
                        long backoff = (long) (Math.pow(2, attempts) * 100);
                        Thread.sleep(backoff);
                    } catch (InterruptedException ie) {
                        // This restores the interrupt flag for the caller and gives up on any
                        // remaining attempts.
                        Thread.currentThread().interrupt();
                        throw new ApiException("Interrupted during retry backoff", ie);
                    }
                }
                attempts++;
            } catch (ApiException e) {
                // 其他ApiException不重试
                throw e;
            }
        }

        // This holds the last connection error. It is null only when maxRetries is negative, and
        // then throwing it raises NullPointerException.
        throw lastException;
    }

    @Override
    public void close() {
        try {
            httpClient.close();
        } catch (IOException e) {
            // 忽略关闭错误
        }
    }

    /**
     * Builds a full URL from a path.
     * 
     * @param path the API endpoint path
     * @return the full URL
     */
    private String buildUrl(String path) {
        // An absolute http or https URL is used as is, and baseUrl is ignored.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }

        // Add leading slash if missing
        if (!path.startsWith("/")) {
            // "user/get" and "/user/get" both become baseUrl + "/user/get".
            path = "/" + path;
        }

        return baseUrl + path;
    }

    /**
     * Creates an Apache HTTP request from a generic HttpRequest.
     * 
     * @param request the generic HTTP request
     * @return the Apache HTTP request
     */
    private HttpUriRequest createHttpRequest(HttpRequest request) throws ApiException {
        String url = request.getUrl();
        Object params = request.getParams();

        switch (request.getMethod()) {
            case GET:
                // 将参数添加到URL作为查询参数
                if (params != null && params instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> paramMap = (Map<String, Object>) params;
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        url = UrlUtils.appendQueryParameter(url, entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return new HttpGet(url);

            case POST:
                HttpPost postRequest = new HttpPost(url);
                if (params instanceof File) {
                    postRequest.setEntity(MultipartEntityBuilder.create().addBinaryBody("media", (File) params).build());
                    return postRequest;
                }
                // Null params give a request with no body.
                if (params != null) {
                    try {
                        String jsonParams = JacksonConfig.getInstance().writeValueAsString(params);
                        StringEntity entity = new StringEntity(jsonParams, ContentType.APPLICATION_JSON);
                        postRequest.setEntity(entity);
                    } catch (Exception e) {
                        // Serialization failures are plain ApiException, so executeWithRetries
                        // does not retry them.
                        throw new ApiException("Failed to serialize request parameters", e);
                    }
                }
                return postRequest;

            case PUT:
                HttpPut putRequest = new HttpPut(url);
                if (params != null) {
                    try {
                        String jsonParams = JacksonConfig.getInstance().writeValueAsString(params);
                        StringEntity entity = new StringEntity(jsonParams, ContentType.APPLICATION_JSON);
                        putRequest.setEntity(entity);
                    } catch (Exception e) {
                        throw new ApiException("Failed to serialize request parameters", e);
                    }
                }
                return putRequest;

            case DELETE:
                // DELETE never sends params.
                return new HttpDelete(url);

            default:
                // This is reachable only if Method has a constant other than these four.
                throw new ApiException("Unsupported HTTP method: " + request.getMethod());
        }
    }

    /**
     * Logs the request details.
     * 
     * @param method the HTTP method
     * @param path   the API endpoint path
     * @param params the request parameters
     */
    @SuppressWarnings("unchecked")
    private void logRequest(HttpRequest.Method method, String path, Object params) {
        String methodStr = method.toString();
        String resource = getResourceName(path);
        String operation = getOperationName(method, path);

        System.out.println("\n===== API Request: " + resource + " - " + operation + " =====");

        if (params != null) {
            if (params instanceof Map) {
                LogUtils.logRequest(methodStr, path, (Map<String, Object>) params);
            } else {
                // If params is not a Map, pass it through as is
                LogUtils.logRequest(methodStr, path, params);
            }
        } else {
            // If params is null, create an empty map
            Map<String, Object> emptyParams = new HashMap<>();
            // Null params are logged as an empty map, not as null.
            LogUtils.logRequest(methodStr, path, emptyParams);
        }
    }

    /**
     * Logs the response details.
     * 
     * @param response the response object
     */
    private void logResponse(Object response) {
        // A null result prints nothing.
        if (response != null) {
            System.out.println("\n===== API Response =====");
            System.out.println("Response Type: " + response.getClass().getSimpleName());
            System.out.println("Response: " + response);
            System.out.println("=======================");
        }
    }

    /**
     * Extracts the resource name from the API path.
     * 
     * @param path the API endpoint path
     * @return the resource name
     */
    private String getResourceName(String path) {
        // Null or empty paths give "Unknown".
        if (path == null || path.isEmpty()) {
            return "Unknown";
        }

        // Remove leading slash if present
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // Split by slash and get the first part
        String[] parts = path.split("/");
        // "/user/get" gives "user" and "/" gives an empty string. "//" splits into no parts at
        // all, so it falls through to "Unknown".
        if (parts.length > 0) {
            return parts[0];
        }

        return "Unknown";
    }

    /**
     * Extracts the operation name from the HTTP method and API path.
     * 
     * @param method the HTTP method
     * @param path   the API endpoint path
     * @return the operation name
     */
    private String getOperationName(HttpRequest.Method method, String path) {
        // 根据HTTP方法和路径确定操作名称
        if (path == null || path.isEmpty()) {
            return method.toString();
        }

        // 移除前导斜杠（如果存在）
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // 按斜杠分割并获取相关部分
        String[] parts = path.split("/");
        // "/user/get" gives "get". "/user" has one part, so the result falls back to the method's
        // string form.
        if (parts.length > 1) {
            // 取第二部分作为操作名称
            return parts[1];
        }

        return method.toString();
    }
}
