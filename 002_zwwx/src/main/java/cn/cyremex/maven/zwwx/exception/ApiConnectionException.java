/*
 * Marks an I/O failure; only the message and cause are set, so getErrorCode gives 0.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 连接异常
 *
 * <p>请求无法发出或响应无法读取（I/O错误），不携带错误码
 */
public class ApiConnectionException extends ApiException {

    public ApiConnectionException(String message) {
        super(message);
    }

    public ApiConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
