package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.util.LogUtils;

import java.io.IOException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;

/**
 * Apache HttpClient 实现
 * 
 * <p>使用 Apache HttpClient 作为底层 HTTP 客户端实现
 * 支持连接超时、读取超时和重试机制
 */
public class ApacheHttpClient implements IHttpClient {
    
    private static final Logger logger = LogUtils.getLogger(ApacheHttpClient.class);
    
    private final CloseableHttpClient httpClient;
    private final RequestConfig requestConfig;
    private final RetryStrategy retryStrategy;
    
    /**
     * 创建默认的 Apache HttpClient
     */
    protected ApacheHttpClient() {
        // Defaults are 5000 ms for both connect and read timeouts. Outside this package and
        // subclasses, HttpClientFactory.createDefault is the way to reach this constructor.
        this(5000, 5000);
    }
    
    /**
     * 创建指定超时时间的 Apache HttpClient
     * 
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout 读取超时时间（毫秒）
     */
    public ApacheHttpClient(int connectTimeout, int readTimeout) {
        // Retry defaults: 3 retries, 1000 ms initial backoff, multiplier 2.0, backoff capped at
        // 10000 ms.
        this(connectTimeout, readTimeout, 3, 1000L, 2.0, 10000L);
    }
    
    /**
     * 创建指定选项的 Apache HttpClient
     * 
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout 读取超时时间（毫秒）
     * @param maxRetries 最大重试次数
     * @param initialBackoffMillis 初始退避时间（毫秒）
     * @param backoffMultiplier 退避倍数
     * @param maxBackoffMillis 最大退避时间（毫秒）
     */
    public ApacheHttpClient(int connectTimeout, int readTimeout, 
                           int maxRetries, long initialBackoffMillis, 
                           double backoffMultiplier, long maxBackoffMillis) {
        // 配置请求超时
        this.requestConfig = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setSocketTimeout(readTimeout)
                .build();
        
        // 创建 HTTP 客户端
        this.httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig)
                .build();
        
        // 创建重试策略
        this.retryStrategy = new RetryStrategy(maxRetries, initialBackoffMillis, 
                                               backoffMultiplier, maxBackoffMillis);
    }
    
    /**
     * The request is logged once, not per attempt. The lambda rebuilds the Apache request on every
     * attempt, so a retry never reuses an entity already consumed by a failed send.
     */
    @Override
    public HttpResponse execute(HttpRequest request) throws ApiException {
        // 记录请求日志
        LogUtils.logApiRequest(request.getUrl(), request.getMethod(), request.getParams());
        
        // 使用重试策略执行请求
        return retryStrategy.execute(request, () -> {
            // 创建 HTTP 请求
            HttpUriRequest httpRequest = HttpRequestHandler.createHttpRequest(request);
            
            // 添加请求头
            HttpRequestHandler.addHeaders(httpRequest, request.getHeaders());
            
            // 执行请求并获取响应
            return HttpRequestHandler.executeRequest(httpClient, httpRequest);
        });
    }
    
    @Override
    public void close() {
        // 关闭 HTTP 客户端
        try {
            // After this the client cannot execute requests. A close failure is only logged, so
            // close() never throws.
            httpClient.close();
        } catch (IOException e) {
            logger.warn("Error closing HTTP client: {}", e.getMessage());
        }
    }
}
