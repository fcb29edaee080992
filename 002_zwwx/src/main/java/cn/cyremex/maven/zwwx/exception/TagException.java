/*
 * Exception type for tag API errors. Its three constructors pass a message, a code with a message,
 * or the full response details to ApiException unchanged and add no fields.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 标签异常
 * 
 * <p>标签错误码（40068, 40071, 40072, 41017, 81011）
 */
public class TagException extends ApiException {

    public TagException(String message) {
        super(message);
    }

    public TagException(int errorCode, String message) {
        super(errorCode, message);
    }

    public TagException(String message, Integer code, String responseBody, Integer statusCode) {
        super(message, code, responseBody, statusCode);
    }
}
