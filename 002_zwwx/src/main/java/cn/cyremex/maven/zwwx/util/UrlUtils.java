/*
 * Builds request URLs as strings: joining a base URL and a path with one slash between them,
 * appending UTF-8 encoded query parameters, and replacing an access_token value in place.
 * appendQueryParameters and buildPath send each entry through appendQueryParameter, which picks
 * "?" or "&" by whether the URL already holds a "?", and updateAccessTokenInUrl falls back to it
 * when no token parameter is present.
 */
package cn.cyremex.maven.zwwx.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * URL工具类，提供统一的URL处理方法
 */
public class UrlUtils {

    /**
     * 为URL添加查询参数，自动处理URL编码和特殊字符
     *
     * @param url   原始URL
     * @param name  参数名
     * @param value 参数值
     * @return 添加参数后的URL
     */
    public static String appendQueryParameter(String url, String name, String value) {
        // A null or empty URL yields "" even when a value is given, while a null value returns the
        // URL unchanged instead of adding an empty parameter. Only the value is encoded; the name
        // is used as given.
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (value == null) {
            return url;
        }
        
        // 对value进行URL编码
        String encodedValue = encodeUrlParameter(value);
        
        // For example "gettoken" with corpid=ww1 gives "gettoken?corpid=ww1", and adding
        // corpsecret=s1 then gives "gettoken?corpid=ww1&corpsecret=s1".
        if (url.contains("?")) {
            return url + "&" + name + "=" + encodedValue;
        } else {
            return url + "?" + name + "=" + encodedValue;
        }
    }

    /**
     * 为URL添加多个查询参数
     *
     * @param url    原始URL
     * @param params 参数映射
     * @return 添加参数后的URL
     */
    public static String appendQueryParameters(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        
        String result = url;
        // Parameters are appended in the map's iteration order; a null or empty map returns the
        // URL as given, even when it is null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result = appendQueryParameter(result, entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * 构建完整的请求路径，处理URL编码
     *
     * @param path 路径
     * @param queryParams 查询参数
     * @return 完整的请求路径
     */
    public static String buildPath(String path, Map<String, String> queryParams) {
        return appendQueryParameters(path, queryParams);
    }

    /**
     * 构建完整的URL，处理基础URL与路径之间的斜杠
     *
     * @param baseUrl 基础URL
     * @param path    路径
     * @return 完整的URL
     */
    public static String buildUrl(String baseUrl, String path) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return path;
        }
        if (path == null || path.isEmpty()) {
            return baseUrl;
        }
        
        // 处理基础URL末尾的斜杠
        String normalizedBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // 处理路径开头的斜杠
        String normalizedPath = path.startsWith("/") ? path.substring(1) : path;
        
        // "api" with "/gettoken" and "api/" with "gettoken" both give "api/gettoken"; only one
        // leading slash is removed from the path.
        return normalizedBaseUrl + normalizedPath;
    }

    /**
     * 更新URL中的access_token参数
     *
     * @param url          原始URL
     * @param newAccessToken 新的access_token
     * @return 更新后的URL
     */
    public static String updateAccessTokenInUrl(String url, String newAccessToken) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        
        // 检查URL是否包含access_token参数
        if (!url.contains("?access_token=") && !url.contains("&access_token=")) {
            // 如果没有access_token参数，添加它
            return appendQueryParameter(url, "access_token", newAccessToken);
        }
        
        // 替换现有的access_token参数
        int startIndex = url.contains("?access_token=") ? url.indexOf("?access_token=") + 1 : url.indexOf("&access_token=") + 1;
        // startIndex sits on the "a" of access_token, just past its "?" or "&", and the old value
        // runs to the next "&" or the end. For "x?a=1&access_token=old&b=2" the parts "x?a=1&" and
        // "&b=2" are kept with the new token between them; the "?" form wins when both exist, and
        // only its first occurrence is replaced.
        int endIndex = url.indexOf("&", startIndex);
        if (endIndex == -1) {
            endIndex = url.length();
        }
        
        String beforeToken = url.substring(0, startIndex);
        String afterToken = url.substring(endIndex);
        
        return beforeToken + "access_token=" + encodeUrlParameter(newAccessToken) + afterToken;
    }

    /**
     * 对URL参数值进行编码
     *
     * @param value 参数值
     * @return 编码后的参数值
     */
    public static String encodeUrlParameter(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as "+" and escapes "&", "=" and "/"; UTF-8 is always
            // present, so the catch only satisfies the checked exception.
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Failed to encode URL parameter", e);
        }
    }
}
