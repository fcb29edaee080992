/*
 * Exception type for permission API errors, so callers can catch it apart from other ApiException
 * kinds. Its three constructors only delegate to ApiException and add no fields.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 权限异常
 * 
 * <p>权限错误码（48xxx, 50xxx, 60xxx, 301xxx, 810xx）
 */
public class PermissionException extends ApiException {

    public PermissionException(String message) {
        super(message);
    }

    public PermissionException(int errorCode, String message) {
        super(errorCode, message);
    }

    public PermissionException(String message, Integer code, String responseBody, Integer statusCode) {
        super(message, code, responseBody, statusCode);
    }
}
