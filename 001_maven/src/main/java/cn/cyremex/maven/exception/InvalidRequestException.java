package cn.cyremex.maven.exception;

/**
 * Invalid request exception for WeChat Work API.
 */
public class InvalidRequestException extends ApiException {

    /**
     * Creates a new invalid request exception.
     * 
     * @param message the error message
     */
    public InvalidRequestException(String message) {
        // Code, response body, status code, request ID and cause are all null.
        super(message);
    }

    /**
     * Creates a new invalid request exception with all fields.
     * 
     * @param message      the error message
     * @param code         the error code
     * @param responseBody the response body
     * @param statusCode   the HTTP status code
     */
    public InvalidRequestException(String message, Integer code, String responseBody, Integer statusCode) {
        // Cause and request ID are always null; only code, body and status are kept.
        super(message, code, responseBody, statusCode);
    }
}
