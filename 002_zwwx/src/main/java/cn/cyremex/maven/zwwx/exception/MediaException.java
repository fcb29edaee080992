/*
 * Exception type for media-file API errors. Its three constructors pass a message, a code with a
 * message, or a message, code, response body and status code straight to ApiException and add no
 * state of their own.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 媒体文件异常
 * 
 * <p>媒体文件错误码（400xx, 410xx, 440xx, 450xx）
 */
public class MediaException extends ApiException {

    public MediaException(String message) {
        super(message);
    }

    public MediaException(int errorCode, String message) {
        super(errorCode, message);
    }

    public MediaException(String message, Integer code, String responseBody, Integer statusCode) {
        super(message, code, responseBody, statusCode);
    }
}
