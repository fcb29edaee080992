package cn.cyremex.maven.exception;

/**
 * API exception for WeChat Work API.
 */
public class ApiException extends Exception {
    /**
     * Any of these fields may be null; which ones are set depends on the constructor used.
     */
    private final String requestId;
    private final Integer code;
    private final String responseBody;
    private final Integer statusCode;

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public Integer getErrorCode() {
        // This returns the same field as getCode().
        return code;
    }

    /**
     * Creates a new API exception.
     * 
     * @param message the error message
     */
    public ApiException(String message) {
        // This resolves to the five-argument overload, so request ID, code, response body and
        // status code are all null.
        this(message, null, null, null, null);
    }

    /**
     * Creates a new API exception with a cause.
     * 
     * @param message the error message
     * @param cause   the cause
     */
    public ApiException(String message, Throwable cause) {
        this(message, cause, null, null, null);
    }

    /**
     * Creates a new API exception with code and status.
     * 
     * @param message      the error message
     * @param code         the error code
     * @param responseBody the response body
     * @param statusCode   the HTTP status code
     */
    public ApiException(String message, Integer code, String responseBody, Integer statusCode) {
        // Cause and request ID are left null.
        this(message, null, null, code, responseBody, statusCode);
    }

    /**
     * Creates a new API exception with error code and message.
     * 
     * @param errorCode    the error code
     * @param errorMessage the error message
     */
    public ApiException(Integer errorCode, String errorMessage) {
        // The code comes first and the message second, unlike the other constructors. A call
        // passing two plain nulls matches both this and (String, Throwable), so it will not
        // compile.
        this(errorMessage, null, null, errorCode, null, null);
    }

    /**
     * Creates a new API exception with all fields.
     * 
     * @param message      the error message
     * @param cause        the cause
     * @param requestId    the request ID
     * @param code         the error code
     * @param responseBody the response body
     * @param statusCode   the HTTP status code
     */
    public ApiException(String message, Throwable cause, String requestId, Integer code, String responseBody,
            Integer statusCode) {
        super(message, cause);
        this.requestId = requestId;
        this.code = code;
        this.responseBody = responseBody;
        this.statusCode = statusCode;
    }

    /**
     * 创建一个新的API异常。
     * 
     * @param message      错误消息
     * @param cause        异常原因
     * @param requestId    请求ID
     * @param responseBody HTTP响应正文
     * @param statusCode   HTTP状态码
     */
    public ApiException(String message, Throwable cause, String requestId, String responseBody, Integer statusCode) {
        // This is the full constructor with the code left null.
        this(message, cause, requestId, null, responseBody, statusCode);
    }

    /**
     * Gets the request ID.
     * 
     * @return the request ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Gets the error code.
     * 
     * @return the error code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Gets the response body.
     * 
     * @return the response body
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Gets the HTTP status code.
     * 
     * @return the HTTP status code
     */
    public Integer getStatusCode() {
        return statusCode;
    }
}
