/*
 * Wraps one HTTP reply. The constructor stores the status, body and headers and parses the body
 * once into a JSON tree. isSuccessful, getErrorCode and getErrorMessage read that cached tree
 * instead of parsing again, and fall back to the status code or raw body when the tree is null.
 * parseAs parses the body again into a typed object and does not use the cached tree.
 */
package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.config.JacksonConfig;
import cn.cyremex.maven.zwwx.exception.ApiException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP响应类
 * 
 * <p>封装HTTP请求的响应结果，提供状态码、响应体和JSON解析功能
 */
public class HttpResponse {
    private final int statusCode;
    private final String body;
    private final Map<String, String> headers;
    /**
     * Stays null when the body is null, empty or not valid JSON; only the constructor sets it.
     */
    private JsonNode jsonNode;
    
    /**
     * 构造方法
     * 
     * @param statusCode HTTP状态码
     * @param body 响应体
     */
    public HttpResponse(int statusCode, String body) {
        // Passes a fresh empty map, so getHeaders does not return null for replies built this way.
        this(statusCode, body, new HashMap<>());
    }
    
    /**
     * 构造方法
     * 
     * @param statusCode HTTP状态码
     * @param body 响应体
     * @param headers 响应头
     */
    public HttpResponse(int statusCode, String body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        // The map is stored by reference, so later changes to it by the caller show through
        // getHeaders.
        this.headers = headers;
        
        // 解析JSON响应体
        if (body != null && !body.isEmpty()) {
            try {
                // A parse failure is swallowed, so a non-JSON body such as an HTML error page
                // still gives a usable response, one with a null tree.
                this.jsonNode = JacksonConfig.getInstance().readValue(body, JsonNode.class);
            } catch (JsonProcessingException e) {
                // JSON解析失败，保持jsonNode为null
            }
        }
    }
    
    /**
     * 获取HTTP状态码
     * 
     * @return 状态码
     */
    public int getStatusCode() {
        return statusCode;
    }
    
    /**
     * 获取响应体
     * 
     * @return 响应体字符串
     */
    public String getBody() {
        return body;
    }
    
    /**
     * 获取响应头
     * 
     * @return 响应头Map
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    /**
     * 获取JSON节点
     * 
     * <p>如果响应体是JSON格式，返回解析后的JsonNode对象
     * 如果响应体不是JSON格式或解析失败，返回null
     * 
     * @return JsonNode对象
     */
    public JsonNode getJsonNode() {
        return jsonNode;
    }
    
    /**
     * 检查响应是否成功
     * 
     * <p>HTTP状态码在200-299范围内，且errcode为0时返回true
     * 
     * @return 是否成功
     */
    public boolean isSuccessful() {
        // A status outside 200–299 fails whatever the body says; for example, 500 with
        // {"errcode":0} is still not successful.
        if (statusCode < 200 || statusCode >= 300) {
            return false;
        }
        
        // 检查errcode字段
        if (jsonNode != null && jsonNode.has("errcode")) {
            // For example, status 200 with {"errcode":40014} gives false. A 2xx body without
            // errcode, or one that is not JSON, falls through to true.
            return jsonNode.get("errcode").asInt() == 0;
        }
        
        return true;
    }
    
    /**
     * 获取错误码
     * 
     * <p>从JSON响应中提取errcode字段
     * 如果JSON中没有errcode字段或响应不是JSON格式，返回HTTP状态码
     * 
     * @return 错误码
     */
    public int getErrorCode() {
        // errcode takes precedence over the status: a 500 reply whose JSON has errcode 0 yields 0
        // here even though isSuccessful is false. Without errcode, a 404 yields 404 and a 204
        // yields 0.
        if (jsonNode != null && jsonNode.has("errcode")) {
            return jsonNode.get("errcode").asInt();
        }
        
        // 如果没有errcode，使用HTTP状态码
        return statusCode >= 200 && statusCode < 300 ? 0 : statusCode;
    }
    
    /**
     * 获取错误消息
     * 
     * <p>从JSON响应中提取errmsg字段
     * 
     * @return 错误消息
     */
    public String getErrorMessage() {
        if (jsonNode != null && jsonNode.has("errmsg")) {
            return jsonNode.get("errmsg").asText();
        }
        
        // Falls back to the raw body, so the result can be null when the body was null.
        return body;
    }
    
    /**
     * 解析为指定类型的对象
     * 
     * <p>使用Jackson将JSON响应体解析为指定的Java对象
     * 
     * @param <T> 目标类型
     * @param clazz 目标类
     * @return 解析后的对象
     * @throws ApiException 当JSON解析失败时抛出
     */
    public <T> T parseAs(Class<T> clazz) throws ApiException {
        try {
            return JacksonConfig.getInstance().readValue(body, clazz);
        } catch (JsonProcessingException e) {
            // Only JsonProcessingException is wrapped; the cause is kept so the parser's detail is
            // not lost.
            throw new ApiException("Failed to parse response as " + clazz.getSimpleName(), e);
        }
    }
}
