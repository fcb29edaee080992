package cn.cyremex.maven.zwwx.http;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求封装类
 * 用于描述一次发往企业微信API的HTTP请求：方法、URL、参数和请求头
 */
public class HttpRequest {

    /**
     * HTTP方法
     */
    public enum Method {
        GET,
        POST,
        PUT,
        DELETE
    }

    private final Method method;
    private final String url;
    private Object params;
    private final Map<String, String> headers = new HashMap<>();

    /**
     * 构造函数，创建HTTP请求对象
     *
     * @param method HTTP方法
     * @param url 请求URL
     */
    public HttpRequest(Method method, String url) {
        this.method = method;
        this.url = url;
    }

    public Method getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * GET sends Map params as query parameters; POST and PUT send them as the JSON body.
     */
    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    /**
     * 添加请求头，同名请求头会被替换
     *
     * @param name 请求头名称
     * @param value 请求头值
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * 移除请求头
     *
     * @param name 请求头名称
     */
    public void removeHeader(String name) {
        headers.remove(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
