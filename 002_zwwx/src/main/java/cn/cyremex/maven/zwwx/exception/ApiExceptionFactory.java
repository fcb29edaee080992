/*
 * Maps an API errcode to the most specific exception subclass. It tries system busy first, then
 * the permission and request groups from ErrorCode, then the tag, media and message code sets, and
 * falls back to a plain ApiException. The first match wins, so a code that falls in both a group
 * and a set gets the earlier type.
 */
package cn.cyremex.maven.zwwx.exception;

import java.util.Set;

/**
 * API异常工厂
 *
 * <p>按错误码选择异常类型：ErrorCode的分组（系统、权限、请求），以及各异常类所列的错误码（标签、媒体文件、消息）；
 * 其余错误码为ApiException
 */
public class ApiExceptionFactory {

    /**
     * Built with Set.of, which throws at class initialisation if two constants share a value, so
     * each code can appear only once per set.
     */
    private static final Set<Integer> TAG_ERRORS = Set.of(
            ErrorCode.INVALID_TAG_ID, ErrorCode.INVALID_TAG_NAME, ErrorCode.INVALID_TAG_NAME_LENGTH,
            ErrorCode.MISSING_TAG_ID);

    private static final Set<Integer> MEDIA_ERRORS = Set.of(
            ErrorCode.INVALID_MEDIA_TYPE, ErrorCode.INVALID_TYPE, ErrorCode.INVALID_FILE_SIZE,
            ErrorCode.INVALID_MEDIA_ID, ErrorCode.MISSING_MEDIA_ID, ErrorCode.EMPTY_MEDIA_FILE,
            ErrorCode.MEDIA_FILE_TOO_LARGE, ErrorCode.VOICE_PLAY_TIME_EXCEEDED);

    private static final Set<Integer> MESSAGE_ERRORS = Set.of(
            ErrorCode.INVALID_MSGTYPE, ErrorCode.EMPTY_CONTENT, ErrorCode.MESSAGE_TOO_LARGE,
            ErrorCode.TOO_MANY_ARTICLES);

    private ApiExceptionFactory() {
    }

    /**
     * 根据错误码创建异常
     *
     * @param code    错误码
     * @param message 错误信息
     * @return 对应类型的异常
     */
    public static ApiException create(int code, String message) {
        // This short form keeps no response body or HTTP status.
        return create(code, message, null, null);
    }

    /**
     * 根据错误码创建异常，并携带响应正文和HTTP状态码
     *
     * @param code       错误码
     * @param message    错误信息
     * @param body       响应正文
     * @param statusCode HTTP状态码
     * @return 对应类型的异常
     */
    public static ApiException create(int code, String message, String body, Integer statusCode) {
        // The permission group is checked before the tag codes, so 81011 (no permission for the
        // tag) is a PermissionException.
        if (code == ErrorCode.SYSTEM_BUSY) {
            return new SystemException(message, code, body, statusCode);
        }
        if (ErrorCode.isPermissionError(code)) {
            return new PermissionException(message, code, body, statusCode);
        }
        if (ErrorCode.isRequestError(code)) {
            return new InvalidRequestException(message, code, body, statusCode);
        }
        if (TAG_ERRORS.contains(code)) {
            return new TagException(message, code, body, statusCode);
        }
        if (MEDIA_ERRORS.contains(code)) {
            return new MediaException(message, code, body, statusCode);
        }
        if (MESSAGE_ERRORS.contains(code)) {
            return new MessageException(message, code, body, statusCode);
        }
        // Any code that matches none of the checks above becomes a plain ApiException that still
        // carries the code.
        return new ApiException(message, code, body, statusCode);
    }
}
