/*
 * Exception type for bad requests, whose three constructors hand a message, a cause, or the API
 * error code with the raw response body and HTTP status straight to ApiException.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 请求参数异常
 *
 * <p>请求错误码（40035, 40063, 40033, 40094, 41010, 80001, 85005, 85002），以及发送前发现的无效请求
 */
public class InvalidRequestException extends ApiException {

    public InvalidRequestException(String message) {
        super(message);
    }

    public InvalidRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidRequestException(String message, Integer code, String responseBody, Integer statusCode) {
        super(message, code, responseBody, statusCode);
    }
}
