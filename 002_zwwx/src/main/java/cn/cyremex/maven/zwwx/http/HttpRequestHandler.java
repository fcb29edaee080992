package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.config.JacksonConfig;
import cn.cyremex.maven.zwwx.exception.ApiConnectionException;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.util.LogUtils;
import cn.cyremex.maven.zwwx.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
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
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;

/**
 * HTTP 请求处理器
 * 
 * <p>处理 Apache HttpClient 请求的创建和执行
 * 包括请求创建、响应解析和异常处理
 */
public class HttpRequestHandler {
    
    private static final Logger logger = LogUtils.getLogger(HttpRequestHandler.class);
    
    /**
     * 根据 HttpRequest 创建 Apache HttpUriRequest
     * 
     * @param request HTTP 请求对象
     * @return Apache HTTP 请求对象
     * @throws ApiException 当创建请求失败时抛出
     */
    @SuppressWarnings("unchecked")
    public static HttpUriRequest createHttpRequest(HttpRequest request) throws ApiException {
        String url = request.getUrl();
        Object params = request.getParams();
        
        // 根据不同的 HTTP 方法创建相应的请求对象
        switch (request.getMethod()) {
            case GET:
                // GET 请求，参数作为 URL 参数
                if (params != null && params instanceof Map) {
                    Map<String, Object> paramMap = (Map<String, Object>) params;
                    for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                        // Each entry is appended to the URL built so far, in the map's iteration
                        // order.
                        url = UrlUtils.appendQueryParameter(url, entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return new HttpGet(url);
                
            case POST:
                // POST 请求，参数作为 JSON 请求体或表单数据
                HttpPost postRequest = new HttpPost(url);
                // Multipart is chosen only when "media" holds a File; a path string or byte array
                // under "media" is serialized as JSON instead.
                if (params != null) {
                    // 检查是否是文件上传请求（参数中包含 File 对象）
                    if (params instanceof Map && ((Map<?, ?>) params).containsKey("media") 
                        && ((Map<?, ?>) params).get("media") instanceof File) {
                        // 文件上传，使用 multipart/form-data
                        return createMultipartRequest(url, (Map<String, Object>) params);
                    } else {
                        // 普通 JSON 请求
                        try {
                            // Any serialization failure is rethrown as InvalidRequestException, so
                            // callers do not see Jackson's exception type.
                            String jsonParams = JacksonConfig.getInstance().writeValueAsString(params);
                            StringEntity entity = new StringEntity(jsonParams, ContentType.APPLICATION_JSON);
                            postRequest.setEntity(entity);
                        } catch (Exception e) {
                            throw new InvalidRequestException("Failed to serialize request parameters", e);
                        }
                    }
                }
                // With null params the POST carries no body.
                return postRequest;
                
            case PUT:
                // PUT 请求，参数作为 JSON 请求体
                HttpPut putRequest = new HttpPut(url);
                if (params != null) {
                    try {
                        String jsonParams = JacksonConfig.getInstance().writeValueAsString(params);
                        StringEntity entity = new StringEntity(jsonParams, ContentType.APPLICATION_JSON);
                        putRequest.setEntity(entity);
                    } catch (Exception e) {
                        throw new InvalidRequestException("Failed to serialize request parameters", e);
                    }
                }
                return putRequest;
                
            // Any params set on a DELETE request are ignored.
            case DELETE:
                // DELETE 请求，不携带参数
                return new HttpDelete(url);
                
            default:
                // Reachable only if Method gains constants beyond these four.
                throw new InvalidRequestException("Unsupported HTTP method: " + request.getMethod());
        }
    }
    
    /**
     * 执行 HTTP 请求并返回响应
     * 
     * @param httpClient Apache HTTP 客户端
     * @param httpRequest Apache HTTP 请求对象
     * @return HTTP 响应对象
     * @throws ApiException 当请求执行失败时抛出
     */
    public static HttpResponse executeRequest(CloseableHttpClient httpClient, HttpUriRequest httpRequest) throws ApiException {
        // An IOException from sending or from reading the body becomes ApiConnectionException;
        // other ApiException subtypes from request building are thrown before this point.
        try {
            // 执行请求
            CloseableHttpResponse response = httpClient.execute(httpRequest);
            
            // The inner finally closes the response even when reading the body throws, releasing
            // the connection either way.
            try {
                // 解析响应状态码
                int statusCode = response.getStatusLine().getStatusCode();
                
                // 解析响应体
                String responseBody = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
                
                // 解析响应头
                Map<String, String> headers = new HashMap<>();
                // Repeated header names keep only the last value, because put overwrites earlier
                // entries.
                for (Header header : response.getAllHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }
                
                // 记录响应日志
                LogUtils.logHttpResponse(statusCode, responseBody);
                
                // 构建并返回 HTTPResponse
                return new HttpResponse(statusCode, responseBody, headers);
            } finally {
                // 确保关闭响应，释放资源
                response.close();
            }
        } catch (IOException e) {
            throw new ApiConnectionException("Failed to execute HTTP request: " + e.getMessage(), e);
        }
    }
    
    /**
     * 添加请求头到 Apache HTTP 请求
     * 
     * @param httpRequest Apache HTTP 请求对象
     * @param headers 请求头 Map
     */
    public static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        // headers must be non-null. setHeader replaces any header of the same name already on the
        // request. A fixed multipart Content-Type is skipped: it has no boundary, and the entity
        // built in createHttpRequest supplies its own.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Content-Type") && entry.getValue().startsWith("multipart/")) {
                continue;
            }
            httpRequest.setHeader(entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * 创建 multipart/form-data 请求，用于文件上传
     * 
     * @param url 请求 URL
     * @param params 请求参数，包含 File 对象
     * @return Apache HTTP POST 请求对象
     * @throws ApiException 当创建请求失败时抛出
     */
    private static HttpPost createMultipartRequest(String url, Map<String, Object> params) throws ApiException {
        HttpPost postRequest = new HttpPost(url);
        
        try {
            // 从参数中获取 File 对象
            File file = (File) params.get("media");
            if (file == null) {
                throw new InvalidRequestException("File parameter 'media' is null");
            }
            
            // 创建 multipart 实体构建器
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            
            // 添加文件参数
            builder.addBinaryBody("media", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
            
            // 添加其他参数（除了 File 参数）
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped; every other value is sent as a text part using its
                // toString output.
                if (!entry.getKey().equals("media") && entry.getValue() != null) {
                    builder.addTextBody(entry.getKey(), entry.getValue().toString(), ContentType.TEXT_PLAIN);
                }
            }
            
            // 设置实体
            HttpEntity entity = builder.build();
            // The multipart entity supplies its own content type with the boundary; the
            // removeHeaders call below keeps a fixed Content-Type without a boundary off the
            // request.
            postRequest.setEntity(entity);
            
            // 移除之前可能设置的 Content-Type 头，让 HttpClient 自动设置
            postRequest.removeHeaders("Content-Type");
            
            return postRequest;
        } catch (Exception e) {
            // Catches everything, including the InvalidRequestException thrown above for a null
            // file, which is rewrapped with this prefixed message.
            throw new InvalidRequestException("Failed to create multipart request: " + e.getMessage(), e);
        }
    }
}
