/*
 * Wraps one HTTP reply's status, body and headers, and parses the body into a JSON tree once at
 * construction so the checks below can read the errcode and errmsg fields without parsing again.
 * isSuccessful, getErrorCode and getErrorMessage each prefer those JSON fields and fall back to
 * the HTTP status or the raw body when the fields are absent. parseAs reads the body again into a
 * caller-chosen type and reports a parse failure as ApiException.
 */
package cn.cyremex.maven.http;

import cn.cyremex.maven.config.JacksonConfig;
import cn.cyremex.maven.exception.ApiException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP响应封装类
 * 用于封装企业微信API的HTTP响应
 */
public class HttpResponse {
    /**
     * HTTP状态码
     */
    private final int statusCode;

    /**
     * 响应体
     */
    private final String body;

    /**
     * 响应头
     */
    private final Map<String, String> headers;

    /**
     * 解析后的JSON节点
     * 在构造函数中解析，避免重复解析
     */
    private JsonNode jsonNode;

    /**
     * 构造函数，创建HTTP响应对象
     *
     * @param statusCode HTTP状态码
     * @param body 响应体
     */
    public HttpResponse(int statusCode, String body) {
        // Passes a new empty HashMap so getHeaders returns a map rather than null on this path.
        this(statusCode, body, new HashMap<>());
    }

    /**
     * 构造函数，创建HTTP响应对象
     *
     * @param statusCode HTTP状态码
     * @param body 响应体
     * @param headers 响应头
     */
    public HttpResponse(int statusCode, String body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;

        // 尝试解析JSON
        if (body != null && !body.isEmpty()) {
            try {
                // A body that is not valid JSON is ignored here and leaves jsonNode null, which
                // getErrorMessage relies on to return the raw body; a null or empty body also
                // leaves it null.
                this.jsonNode = JacksonConfig.getInstance().readValue(body, JsonNode.class);
            } catch (JsonProcessingException e) {
                // 忽略解析错误
            }
        }
    }

    /**
     * 获取HTTP状态码
     *
     * @return HTTP状态码
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 获取响应体
     *
     * @return 响应体
     */
    public String getBody() {
        return body;
    }

    /**
     * 获取响应头
     *
     * @return 响应头
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 获取解析后的JSON节点
     *
     * @return JSON节点
     */
    public JsonNode getJsonNode() {
        return jsonNode;
    }

    /**
     * 检查响应是否成功
     * 成功条件：HTTP状态码在200-299范围内，且业务状态码为0（如果存在）
     *
     * @return 如果响应成功则返回true
     */
    public boolean isSuccessful() {
        // 检查HTTP状态码
        if (statusCode < 200 || statusCode >= 300) {
            return false;
        }

        // 如果有JSON响应，检查业务错误码
        if (jsonNode != null && jsonNode.has("errcode")) {
            // errcode is only consulted after the 2xx check, so status 200 with errcode 40001
            // gives false, while a 2xx JSON body without errcode counts as success.
            return jsonNode.get("errcode").asInt() == 0;
        }

        return true;
    }

    /**
     * 获取错误码
     * 优先从JSON响应中提取errcode字段，否则按HTTP状态码判断
     *
     * @return 错误码；无errcode且HTTP状态码为2xx时返回0，否则返回HTTP状态码
     */
    public int getErrorCode() {
        if (jsonNode != null && jsonNode.has("errcode")) {
            return jsonNode.get("errcode").asInt();
        }
        // For example, a 502 with a plain-text body returns 502, while a 200 without errcode
        // returns 0.
        return statusCode >= 200 && statusCode < 300 ? 0 : statusCode;
    }

    /**
     * 获取错误消息
     * 从JSON响应中提取errmsg字段；响应体不是JSON时返回响应体本身
     *
     * @return 错误消息，如果不存在则返回null
     */
    public String getErrorMessage() {
        if (jsonNode != null && jsonNode.has("errmsg")) {
            return jsonNode.get("errmsg").asText();
        }
        // A JSON body without errmsg yields null; a non-JSON body such as plain text is returned
        // whole.
        return body != null && !body.isEmpty() && jsonNode == null ? body : null;
    }

    /**
     * 解析响应体为指定类型的对象
     *
     * @param clazz 目标类型的Class对象
     * @param <T> 目标类型
     * @return 解析后的对象
     * @throws ApiException 解析失败时抛出
     */
    public <T> T parseAs(Class<T> clazz) throws ApiException {
        try {
            return JacksonConfig.getInstance().readValue(body, clazz);
        } catch (JsonProcessingException e) {
            throw new ApiException("Failed to parse response as " + clazz.getSimpleName(), e);
        }
    }
}
