/*
 * Writes request, response and level-tagged lines to standard output, hiding credential values in
 * URLs and rendering request parameters as JSON through the shared ObjectMapper.
 */
package cn.cyremex.maven.util;

import cn.cyremex.maven.config.JacksonConfig;

/**
 * 日志工具类，提供统一的日志记录方法
 * 与服务类的日志一样写到标准输出
 */
public class LogUtils {

    /**
     * 记录HTTP请求信息，对URL中的access_token进行掩码处理
     *
     * @param method HTTP方法
     * @param url    请求URL
     * @param params 请求参数
     */
    public static void logRequest(String method, String url, Object params) {
        // QYWXClientTest looks for this banner text to tell that logging is on.
        System.out.println("\n============================ HTTP REQUEST ============================");
        System.out.println("Method: " + method);
        // Masks each value up to the next ampersand, so corpid=a&corpsecret=xyz becomes
        // corpid=a&corpsecret=******; a null URL prints as null.
        System.out.println("URL: " + (url == null ? null : url.replaceAll("(access_token|corpsecret)=[^&]*", "$1=******")));
        // Params go through toJson, so a Map prints as a JSON object.
        System.out.println("Params: " + toJson(params));
        System.out.println("=====================================================================");
    }

    /**
     * 记录HTTP响应信息
     *
     * @param statusCode HTTP状态码
     * @param body       响应体
     */
    public static void logResponse(int statusCode, String body) {
        System.out.println("\n============================ HTTP RESPONSE ===========================");
        System.out.println("Status Code: " + statusCode);
        System.out.println("Response Body: " + body);
        System.out.println("=====================================================================");
    }

    public static void logInfo(String message) {
        System.out.println("[INFO] " + message);
    }

    public static void logWarning(String message) {
        System.out.println("[WARN] " + message);
    }

    public static void logError(String message) {
        System.out.println("[ERROR] " + message);
    }

    public static void logError(String message, Throwable e) {
        // Only the exception's simple class name is printed, not its message or stack trace.
        System.out.println("[ERROR] " + message + (e == null ? "" : " (" + e.getClass().getSimpleName() + ")"));
    }

    /**
     * Null prints as None; if the mapper throws, the value's own toString is printed instead.
     */
    private static String toJson(Object value) {
        if (value == null) {
            return "None";
        }
        try {
            return JacksonConfig.getInstance().writeValueAsString(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
