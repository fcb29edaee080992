/*
 * Implements the HttpClient interface on Apache HttpClient. execute turns a generic request into
 * an Apache GET, POST, PUT or DELETE, applies the stored timeouts and the request headers, and
 * sends it. It then copies the status, the UTF-8 body and the headers into an HttpResponse. GET
 * parameters go into the query string, POST and PUT parameters become a JSON body, and DELETE
 * sends none. I/O failures surface as ApiConnectionException and serialization failures as
 * ApiException. The wrapped client is held for the life of this object and released by close.
 */
package cn.cyremex.maven.http;

import cn.cyremex.maven.config.JacksonConfig;
import cn.cyremex.maven.config.QYWXConstants;
import cn.cyremex.maven.exception.ApiConnectionException;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.util.LogUtils;
import cn.cyremex.maven.util.UrlUtils;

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
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client implementation using Apache HttpClient.
 */
public class ApacheHttpClient implements HttpClient {
    /**
     * Owned by this object: close() closes it, even when it was supplied by the caller.
     */
    private final CloseableHttpClient httpClient;
    /**
     * Kept so execute can reapply the same timeouts to each request.
     */
    private final RequestConfig requestConfig;

    /**
     * Creates a new HTTP client with default timeouts.
     */
    public ApacheHttpClient() {
        this(QYWXConstants.DEFAULT_CONNECT_TIMEOUT, QYWXConstants.DEFAULT_READ_TIMEOUT);
    }

    /**
     * Creates a new HTTP client with custom timeouts.
     * 
     * @param connectTimeout connection timeout in milliseconds
     * @param readTimeout    read timeout in milliseconds
     */
    public ApacheHttpClient(int connectTimeout, int readTimeout) {
        // Both timeouts are in milliseconds; the socket timeout bounds the wait between data
        // packets while reading.
        this.requestConfig = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(readTimeout)
                .build();

        this.httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    /**
     * Creates a new HTTP client with a custom Apache HttpClient.
     * 
     * @param httpClient     a custom Apache HttpClient
     * @param connectTimeout connection timeout in milliseconds
     * @param readTimeout    read timeout in milliseconds
     */
    public ApacheHttpClient(CloseableHttpClient httpClient, int connectTimeout, int readTimeout) {
        this.requestConfig = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(readTimeout)
                .build();

        // The supplied client's own default config is left as is; the timeouts above reach it only
        // through the per-request setConfig.
        this.httpClient = httpClient;
    }

    /**
     * 创建一个带有自定义Apache HttpClient的HTTP客户端
     * 
     * @param httpClient 自定义Apache HttpClient
     */
    public ApacheHttpClient(CloseableHttpClient httpClient) {
        this(httpClient, QYWXConstants.DEFAULT_CONNECT_TIMEOUT, QYWXConstants.DEFAULT_READ_TIMEOUT);
    }

    /**
     * 执行HTTP请求
     * 
     * @param request 要执行的HTTP请求
     */
    @Override
    public HttpResponse execute(HttpRequest request) throws ApiException {
        // Log the request
        LogUtils.logRequest(request.getMethod().toString(), request.getUrl(), request.getParams());

        // Request building can throw ApiException, such as for a serialization failure, before
        // anything is sent, though the request has already been logged.
        HttpUriRequest httpRequest = createHttpRequest(request);
        // The timeouts apply to each request, so they hold for a caller-supplied client too.
        ((HttpRequestBase) httpRequest).setConfig(requestConfig);

        // 添加头部
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            // setHeader replaces any header of the same name already on the request, such as one
            // set by the entity.
            httpRequest.setHeader(entry.getKey(), entry.getValue());
        }

        try {
            // 执行请求
            CloseableHttpResponse response = httpClient.execute(httpRequest);
            // The inner try closes the response even when reading the body fails.
            try {
                // 获取状态码
                int statusCode = response.getStatusLine().getStatusCode();

                // 获取响应体
                String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);

                // 获取头部
                Map<String, String> headers = new HashMap<>();
                for (Header header : response.getAllHeaders()) {
                    // Repeated response headers collapse into one entry, and the last value seen
                    // wins.
                    headers.put(header.getName(), header.getValue());
                }

                // 创建响应
                HttpResponse httpResponse = new HttpResponse(statusCode, body, headers);

                // Log the response
                LogUtils.logResponse(statusCode, body);

                // The status is not checked, so a 4xx or 5xx reply comes back as a normal
                // HttpResponse and the caller must inspect it.
                return httpResponse;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // IOException是连接错误
            throw new ApiConnectionException("I/O error while making API request", e);
        } finally {
            // Runs on every exit, after the response has already been read and closed or after an
            // I/O failure.
            httpRequest.abort();
        }
    }

    @Override
    public void close() {
        try {
            // A failure while closing is swallowed, so close() never throws.
            httpClient.close();
        } catch (IOException e) {
            // 忽略关闭错误
        }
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

        // A null method would throw NullPointerException from the switch.
        switch (request.getMethod()) {
            case GET:
                // 将参数添加到URL作为查询参数
                if (params != null && params instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> paramMap = (Map<String, Object>) params;
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        // Values pass through String.valueOf, so {"id": 1} appends id=1, and a
                        // null value appends the text "null"; the order follows the map's
                        // iteration.
                        url = UrlUtils.appendQueryParameter(url, entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return new HttpGet(url);

            case POST:
                HttpPost postRequest = new HttpPost(url);
                if (params != null) {
                    try {
                        // Any object is serialized with the shared Jackson mapper; null params
                        // send a POST with no body.
                        String jsonParams = JacksonConfig.getInstance().writeValueAsString(params);
                        StringEntity entity = new StringEntity(jsonParams, ContentType.APPLICATION_JSON);
                        postRequest.setEntity(entity);
                    } catch (Exception e) {
                        // The serializer's exception is kept as the cause.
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
                // DELETE ignores params entirely.
                return new HttpDelete(url);

            default:
                // Reached for any method constant not handled above.
                throw new ApiException("Unsupported HTTP method: " + request.getMethod());
        }
    }
}
