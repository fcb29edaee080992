package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.util.LogUtils;

import org.slf4j.Logger;

/**
 * HTTP 客户端工厂类
 * 
 * <p>提供创建 HTTP 客户端的工厂方法
 */
public class HttpClientFactory {
    
    private static final Logger logger = LogUtils.getLogger(HttpClientFactory.class);
    
    /**
     * 创建默认的 HTTP 客户端
     * 
     * @return HTTP 客户端实例
     */
    public static IHttpClient createDefault() {
        // Each call builds a new client with its own connections; the caller owns it and must
        // close it.
        return new ApacheHttpClient();
    }
    
    /**
     * 创建指定超时时间的 HTTP 客户端
     * 
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout 读取超时时间（毫秒）
     * @return HTTP 客户端实例
     */
    public static IHttpClient create(int connectTimeout, int readTimeout) {
        // Retry settings fall back to ApacheHttpClient's defaults: 3 retries, 1000 ms first
        // backoff, multiplier 2.0, capped at 10000 ms.
        return new ApacheHttpClient(connectTimeout, readTimeout);
    }
    
    /**
     * 创建指定选项的 HTTP 客户端
     * 
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout 读取超时时间（毫秒）
     * @param maxRetries 最大重试次数
     * @param initialBackoffMillis 初始退避时间（毫秒）
     * @param backoffMultiplier 退避倍数
     * @param maxBackoffMillis 最大退避时间（毫秒）
     * @return HTTP 客户端实例
     */
    public static IHttpClient create(int connectTimeout, int readTimeout,
                                    int maxRetries, long initialBackoffMillis,
                                    double backoffMultiplier, long maxBackoffMillis) {
        return new ApacheHttpClient(connectTimeout, readTimeout, maxRetries, 
                                    initialBackoffMillis, backoffMultiplier, maxBackoffMillis);
    }
    
    /**
     * 根据请求选项创建 HTTP 客户端
     * 
     * @param options 请求选项
     * @return HTTP 客户端实例
     */
    public static IHttpClient create(RequestOptions options) {
        // options must be non-null; each getter's value is passed through without checks or
        // defaults.
        return new ApacheHttpClient(
                options.getConnectTimeout(),
                options.getReadTimeout(),
                options.getMaxRetries(),
                options.getInitialBackoffMillis(),
                options.getBackoffMultiplier(),
                options.getMaxBackoffMillis()
        );
    }
    
    /**
     * 执行 HTTP 请求（便捷方法）
     * 
     * <p>创建默认客户端并执行请求，适用于单次请求场景
     * 
     * @param request HTTP 请求对象
     * @return HTTP 响应对象
     * @throws ApiException 当请求失败时抛出
     */
    public static HttpResponse execute(HttpRequest request) throws ApiException {
        // A fresh client per call, closed in finally even when execute throws, so no connection
        // outlives the call. Each request pays for a new client setup, so code sending many
        // requests should keep one client.
        IHttpClient client = createDefault();
        try {
            return client.execute(request);
        } finally {
            client.close();
        }
    }
    
    /**
     * 执行 GET 请求（便捷方法）
     * 
     * @param url 请求 URL
     * @return HTTP 响应对象
     * @throws ApiException 当请求失败时抛出
     */
    public static HttpResponse get(String url) throws ApiException {
        // No params are set, so the URL is sent as given.
        HttpRequest request = new HttpRequest(HttpRequest.Method.GET, url);
        return execute(request);
    }
    
    /**
     * 执行 POST 请求（便捷方法）
     * 
     * @param url 请求 URL
     * @param body 请求体
     * @return HTTP 响应对象
     * @throws ApiException 当请求失败时抛出
     */
    public static HttpResponse post(String url, Object body) throws ApiException {
        HttpRequest request = new HttpRequest(HttpRequest.Method.POST, url);
        // For POST, a Map holding a java.io.File under "media" goes out as multipart; any other
        // non-null body is serialized to JSON.
        request.setParams(body);
        return execute(request);
    }
}
