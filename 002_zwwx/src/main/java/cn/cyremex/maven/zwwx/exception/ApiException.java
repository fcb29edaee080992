/*
 * Base checked exception of the SDK, holding an optional API error code, response body and HTTP
 * status. Every public constructor funnels into the one private constructor, which leaves any part
 * not given as null.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * API异常
 *
 * <p>SDK所有异常的基类，携带API错误码、响应正文和HTTP状态码（可能为空）
 */
public class ApiException extends Exception {

    /**
     * The API errcode, or null when the failure carries none (for example a connection failure).
     */
    private final Integer code;
    private final String responseBody;
    private final Integer statusCode;

    public ApiException(String message) {
        this(message, null, null, null, null);
    }

    public ApiException(String message, Throwable cause) {
        this(message, cause, null, null, null);
    }

    public ApiException(int errorCode, String message) {
        this(message, null, errorCode, null, null);
    }

    /**
     * Used by ApiExceptionFactory to keep the body and status of the failed response.
     */
    public ApiException(String message, Integer code, String responseBody, Integer statusCode) {
        this(message, null, code, responseBody, statusCode);
    }

    private ApiException(String message, Throwable cause, Integer code, String responseBody, Integer statusCode) {
        super(message, cause);
        this.code = code;
        this.responseBody = responseBody;
        this.statusCode = statusCode;
    }

    /**
     * 获取错误码
     *
     * @return API错误码；没有错误码时（如连接失败）返回0
     */
    public int getErrorCode() {
        // A null code maps to 0, so an errcode of 0 and no code at all read the same through this
        // getter.
        return code != null ? code : 0;
    }

    /**
     * 获取响应正文
     *
     * @return 响应正文，可能为null
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * 获取HTTP状态码
     *
     * @return HTTP状态码，可能为null
     */
    public Integer getStatusCode() {
        return statusCode;
    }
}
