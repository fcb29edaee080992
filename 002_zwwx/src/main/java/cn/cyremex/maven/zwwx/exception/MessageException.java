/*
 * Exception type for message-sending API errors. Each of its three constructors passes its
 * arguments unchanged to the matching ApiException constructor and adds no fields.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * 消息异常
 * 
 * <p>消息错误码（400xx, 440xx, 450xx）
 */
public class MessageException extends ApiException {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(int errorCode, String message) {
        super(errorCode, message);
    }

    public MessageException(String message, Integer code, String responseBody, Integer statusCode) {
        super(message, code, responseBody, statusCode);
    }
}
