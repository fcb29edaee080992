package cn.cyremex.maven.exception;

/**
 * Connection exception for WeChat Work API: the request could not be sent or its answer not read.
 */
public class ApiConnectionException extends ApiException {

    /**
     * Creates a new API connection exception.
     * 
     * @param message the error message
     */
    public ApiConnectionException(String message) {
        super(message);
    }

    /**
     * Creates a new API connection exception with a cause.
     * 
     * @param message the error message
     * @param cause   the cause
     */
    public ApiConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
