/*
 * Exception type for system-level API errors. Each of its three constructors forwards its
 * arguments unchanged to the matching ApiException constructor and adds no state.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 系统异常
 * 
 * <p>系统错误码（-1）
 */
public class SystemException extends ApiException {

    public SystemException(String message) {
        super(message);
    }

    public SystemException(int errorCode, String message) {
        super(errorCode, message);
    }

    public SystemException(String message, Integer code, String responseBody, Integer statusCode) {
        super(message, code, responseBody, statusCode);
    }
}
