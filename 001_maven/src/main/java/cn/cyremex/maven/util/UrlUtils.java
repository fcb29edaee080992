/*
 * Appends UTF-8 encoded query parameters to a URL. The multi-parameter and path builders fold the
 * single-parameter method over a map, so each parameter picks its separator from the URL built so
 * far.
 */
package cn.cyremex.maven.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UrlUtils {
    
    /**
     * 将参数添加到URL的查询字符串中
     * @param url 原始URL
     * @param key 参数键
     * @param value 参数值
     * @return 添加参数后的URL
     */
    public static String appendQueryParameter(String url, String key, String value) {
        // A null value leaves the URL unchanged, so absent parameters simply drop out.
        if (value == null) {
            return url;
        }
        
        try {
            // Only the value is encoded; the key is appended as given.
            String encodedValue = URLEncoder.encode(value, StandardCharsets.UTF_8.name());
            
            // The first parameter gets "?" and later ones "&". For example, "/tag/get" with
            // tagid=5 becomes "/tag/get?tagid=5", and a second parameter is added with "&".
            if (url.contains("?")) {
                return url + "&" + key + "=" + encodedValue;
            } else {
                return url + "?" + key + "=" + encodedValue;
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Failed to encode URL parameter", e);
        }
    }
    
    /**
     * 将多个参数添加到URL的查询字符串中
     * @param url 原始URL
     * @param params 参数Map
     * @return 添加参数后的URL
     */
    public static String appendQueryParameters(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        
        String result = url;
        // Parameter order follows the map's entrySet iteration.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result = appendQueryParameter(result, entry.getKey(), entry.getValue());
        }
        return result;
    }
    
    /**
     * 构建完整的API路径
     * @param basePath 基础路径
     * @param params 路径参数
     * @return 完整的API路径
     */
    public static String buildPath(String basePath, Map<String, String> params) {
        return appendQueryParameters(basePath, params);
    }
}
