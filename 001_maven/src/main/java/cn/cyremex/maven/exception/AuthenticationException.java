package cn.cyremex.maven.exception;

/**
 * Authentication exception for WeChat Work API.
 */
public class AuthenticationException extends ApiException {

    /**
     * Creates a new authentication exception.
     * 
     * @param message the error message
     */
    public AuthenticationException(String message) {
        // Code, response body, status code, request ID and cause are all null.
        super(message);
    }

    /**
     * Creates a new authentication exception with all fields.
     * 
     * @param message      the error message
     * @param code         the error code
     * @param responseBody the response body
     * @param statusCode   the HTTP status code
     */
    public AuthenticationException(String message, Integer code, String responseBody, Integer statusCode) {
        // Cause and request ID are always null; only code, body and status are kept.
        super(message, code, responseBody, statusCode);
    }
}
