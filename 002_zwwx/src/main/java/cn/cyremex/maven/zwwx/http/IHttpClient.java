package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.exception.ApiException;

/**
 * HTTP 客户端接口
 * 
 * <p>定义 HTTP 客户端的基本操作，支持不同的 HTTP 客户端实现
 */
public interface IHttpClient {
    
    /**
     * 执行 HTTP 请求
     * 
     * @param request HTTP 请求对象
     * @return HTTP 响应对象
     * @throws ApiException 当请求失败时抛出
     */
    HttpResponse execute(HttpRequest request) throws ApiException;
    
    /**
     * 关闭 HTTP 客户端
     */
    void close();
}
