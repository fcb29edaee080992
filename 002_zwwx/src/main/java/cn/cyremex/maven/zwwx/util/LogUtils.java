/*
 * Static helpers that write request, response and service-call logs through SLF4J, hiding
 * credential values before they reach the log. Request logging masks credential query parameters
 * in the URL by regex and credential keys in a Map body, and passes other body types through
 * unchanged. Response and result logging re-indent any string that parses as a JSON object or
 * array with the shared Jackson mapper, and pass other text through. The service-call methods log
 * under the caller's class logger at info level and return early when that level is off, while the
 * HTTP request and response dumps go to this class's logger at debug.
 */
package cn.cyremex.maven.zwwx.util;

import cn.cyremex.maven.zwwx.config.JacksonConfig;
import cn.cyremex.maven.zwwx.http.HttpRequest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具类，提供统一的日志记录方法
 */
public class LogUtils {

    private static final Logger logger = LoggerFactory.getLogger(LogUtils.class);

    /**
     * 获取指定类的日志记录器
     *
     * @param clazz 类
     * @return 日志记录器
     */
    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }

    /**
     * 记录API请求信息，对敏感信息进行掩码处理
     *
     * @param endpoint    API端点
     * @param method      HTTP方法
     * @param requestBody 请求体
     */
    public static void logApiRequest(String endpoint, HttpRequest.Method method, Object requestBody) {
        // The header line is at info level and masks only the URL; the detailed dump that follows
        // is at debug, so with info alone just the endpoint and method appear.
        logger.info("\n===== API Request: {} - {} =====", maskSensitiveInfoInUrl(endpoint), method);
        if (requestBody != null) {
            // 对敏感信息进行掩码处理
            Object maskedBody = maskSensitiveInfo(requestBody);
            // The body is masked here and then again inside logHttpRequest; the second pass over
            // the masked copy only rewrites "******" with "******", so the result is the same.
            logHttpRequest(method, endpoint, maskedBody);
        } else {
            logHttpRequest(method, endpoint, null);
        }
    }

    /**
     * 记录API响应信息
     *
     * @param response 响应对象
     */
    public static void logApiResponse(Object response) {
        if (response == null) {
            logger.info("\n===== API Response =====\nResponse Type: null\nResponse: null\n=======================");
            return;
        }

        // toString decides what is logged, so a response type without its own toString shows its
        // class name and hash instead of its fields.
        String responseStr = response.toString();
        String prettyResponse = tryPrettyPrintJson(responseStr);

        logger.info("\n===== API Response =====\nResponse Type: {}\nResponse: {}\n=======================", 
            response.getClass().getSimpleName(), prettyResponse);
    }

    /**
     * 记录HTTP请求信息，对敏感信息进行掩码处理
     *
     * @param method      HTTP方法
     * @param url         请求URL
     * @param requestBody 请求体
     */
    public static void logHttpRequest(HttpRequest.Method method, String url, Object requestBody) {
        String maskedUrl = maskSensitiveInfoInUrl(url);
        // A null body fails the Map test in maskSensitiveInfo and comes back as null, which the
        // placeholder prints as "null".
        Object maskedBody = maskSensitiveInfo(requestBody);
        
        logger.debug("\n============================ HTTP REQUEST ============================\n" +
                  "Method: {}\n" +
                  "URL: {}\n" +
                  "Body: {}\n" +
                  "=====================================================================\n", method, maskedUrl, maskedBody);
    }

    /**
     * 记录HTTP响应信息，自动格式化JSON响应
     *
     * @param statusCode   HTTP状态码
     * @param responseBody 响应体
     */
    public static void logHttpResponse(int statusCode, String responseBody) {
        // 如果是JSON格式，进行格式化
        String prettyResponseBody = tryPrettyPrintJson(responseBody);

        // A non-JSON or null body is logged exactly as received.
        logger.debug("\n============================ HTTP RESPONSE ===========================\n" +
                  "Status Code: {}\n" +
                  "Response Body: {}\n" +
                  "=====================================================================\n", statusCode, prettyResponseBody);
    }

    /**
     * 对请求参数中的敏感信息进行掩码处理
     *
     * @param requestBody 请求体
     * @return 处理后的请求体
     */
    private static Object maskSensitiveInfo(Object requestBody) {
        // Only a Map body is masked; any other object, such as a DTO, is returned and logged as
        // given.
        if (requestBody instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> params = (Map<String, Object>) requestBody;
            // Masking works on a copy, so the caller's map keeps its real values; only top-level
            // keys are looked at.
            Map<String, Object> maskedParams = new HashMap<>(params);
            
            // 对常见的敏感字段进行掩码处理
            String[] sensitiveFields = {"corpsecret", "secret", "password", "token", "access_token", "jsapi_ticket"};
            for (String field : sensitiveFields) {
                // Keys must match exactly and case-sensitively, so "CorpSecret" or a key inside a
                // nested map is left as is.
                if (maskedParams.containsKey(field)) {
                    maskedParams.put(field, "******");
                }
            }
            return maskedParams;
        }
        return requestBody;
    }

    /**
     * 记录Service方法调用日志
     *
     * @param serviceClass 服务类
     * @param methodName   方法名
     * @param params       参数
     */
    public static void logMethodCall(Class<?> serviceClass, String methodName, Object... params) {
        Logger serviceLogger = getLogger(serviceClass);
        
        // 检查日志级别是否启用，如果未启用则直接返回
        if (!serviceLogger.isInfoEnabled()) {
            return;
        }
        
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("\n===== Service Method Call: ").append(serviceClass.getSimpleName()).append(".").append(methodName).append(" =====");
        List<Object> paramValues = new ArrayList<>();
        
        // Arguments are read as alternating name and value: ("corpId", "ww1", "corpSecret", "s1")
        // gives two parameter lines, the second shown as "******". A null array or no arguments
        // logs "Parameters: None".
        if (params != null && params.length > 0) {
            logMessage.append("\nParameters:");
            for (int i = 0; i < params.length; i += 2) {
                // A trailing name with no value after it is skipped, so an odd count drops its
                // last element.
                if (i + 1 < params.length) {
                    String paramName = String.valueOf(params[i]);
                    Object paramValue = params[i + 1];
                    // 对敏感信息进行掩码处理
                    if (paramName.toLowerCase().contains("secret") || 
                        paramName.toLowerCase().contains("password") || 
                        paramName.toLowerCase().contains("token")) {
                        // Masking goes by the parameter name, case-insensitively, so any name
                        // containing secret, password or token, such as "corpSecret" or
                        // "accessToken", hides its value.
                        paramValue = "******";
                    }
                    // Names go straight into the message text while values are passed as
                    // placeholder arguments in the same order, keeping each value paired with its
                    // own "{}".
                    logMessage.append("\n  ").append(paramName).append(": {}");
                    paramValues.add(paramValue);
                }
            }
        } else {
            logMessage.append("\nParameters: None");
        }
        logMessage.append("\n==============================================");
        // 直接记录到serviceLogger
        serviceLogger.info(logMessage.toString(), paramValues.toArray());
    }

    /**
     * 记录Service方法返回结果日志
     *
     * @param serviceClass 服务类
     * @param methodName   方法名
     * @param result       返回结果
     */
    public static void logMethodResult(Class<?> serviceClass, String methodName, Object result) {
        Logger serviceLogger = getLogger(serviceClass);
        
        // 检查日志级别是否启用，如果未启用则直接返回
        if (!serviceLogger.isInfoEnabled()) {
            return;
        }
        
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("\n===== Service Method Result: ").append(serviceClass.getSimpleName()).append(".").append(methodName).append(" =====");
        
        // Only a non-null result gets a type line and JSON formatting; a null result logs a fixed
        // message with no arguments.
        if (result != null) {
            logMessage.append("\nResult Type: ").append(result.getClass().getSimpleName());
            logMessage.append("\nResult: {}\n==============================================");
            // 自动格式化JSON结果
            String resultStr = result.toString();
            String prettyResult = tryPrettyPrintJson(resultStr);
            // 直接记录到serviceLogger
            serviceLogger.info(logMessage.toString(), prettyResult);
        } else {
            logMessage.append("\nResult: null\n==============================================");
            // 直接记录到serviceLogger
            serviceLogger.info(logMessage.toString());
        }
    }

    /**
     * 对URL中的敏感信息进行掩码处理
     *
     * @param url 原始URL
     * @return 处理后的URL
     */
    private static String maskSensitiveInfoInUrl(String url) {
        if (url == null) {
            return null;
        }
        
        // 对URL中的敏感参数进行掩码处理
        String maskedUrl = url;
        // Each name is matched as "name=" anywhere in the URL, so "secret=" also matches inside
        // "corpsecret=". The value up to the next "&" or the end is replaced:
        // "gettoken?corpid=ww1&corpsecret=abc" becomes "gettoken?corpid=ww1&corpsecret=******".
        String[] sensitiveParams = {"access_token", "jsapi_ticket", "secret", "corpsecret"};
        
        for (String param : sensitiveParams) {
            if (maskedUrl.contains(param + "=")) {
                // replaceAll reads the pattern as a regex; these names hold only letters and
                // underscores, so they match literally.
                maskedUrl = maskedUrl.replaceAll(param + "=[^&]*", param + "=******");
            }
        }
        
        return maskedUrl;
    }

    /**
     * 检查字符串是否为JSON格式
     *
     * @param str 要检查的字符串
     * @return true表示是JSON格式，false表示不是
     */
    private static boolean isJson(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        
        // Trimming lets padded text pass the bracket test. The shape check skips parsing for plain
        // text, and the full parse then rejects bracketed text such as "{not json}".
        str = str.trim();
        if ((str.startsWith("{") && str.endsWith("}")) || (str.startsWith("[") && str.endsWith("]"))) {
            try {
                ObjectMapper mapper = JacksonConfig.getInstance();
                mapper.readTree(str);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 尝试将JSON字符串格式化为美观的格式
     *
     * @param str 要格式化的字符串
     * @return 格式化后的JSON字符串，如果不是JSON则返回原字符串
     */
    private static String tryPrettyPrintJson(String str) {
        // isJson has already parsed the string once; it is parsed again here to get the tree that
        // the default pretty printer writes, and any parse failure returns the input unchanged.
        if (str == null || !isJson(str)) {
            return str;
        }
        
        try {
            ObjectMapper mapper = JacksonConfig.getInstance();
            JsonNode jsonNode = mapper.readTree(str);
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        } catch (JsonProcessingException e) {
            return str;
        }
    }
}
