/*
 * Maps the numeric errcode values returned by the API to named int constants, to an English
 * message and to four category checks. getMessage turns a code into text with one switch and falls
 * back to "Unknown error" for any value without a case. Each is...Error predicate tests the code
 * against its own fixed set of constants, with no range arithmetic. All members are static and
 * hold no mutable state, so the methods can be called in any order. The categories are
 * independent: a code may match several checks (every token error is also an authentication error)
 * or none of them.
 */
package cn.cyremex.maven.zwwx.exception;

/**
 * API错误码常量
 * 
 * <p>定义企业微信API返回的错误码常量
 */
public class ErrorCode {
    
    // ========== 通用错误码 ==========
    
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    
    /**
     * 系统繁忙
     */
    public static final int SYSTEM_BUSY = -1;
    
    // ========== 认证错误码 (400xx) ==========
    
    /**
     * 不合法的secret参数
     */
    public static final int INVALID_SECRET = 40001;
    
    /**
     * 不合法的access_token
     */
    public static final int INVALID_ACCESS_TOKEN = 40014;
    
    /**
     * 不合法的code
     */
    public static final int INVALID_OAUTH_CODE = 40029;
    
    /**
     * 无效的jsapi_ticket
     */
    public static final int INVALID_JSAPI_TICKET = 40093;
    
    // ========== 参数错误码 (410xx) ==========
    
    /**
     * 缺少access_token参数
     */
    public static final int MISSING_ACCESS_TOKEN = 41001;
    
    /**
     * 缺少corpid参数
     */
    public static final int MISSING_CORPID = 41002;
    
    /**
     * 缺少secret参数
     */
    public static final int MISSING_SECRET = 41004;
    
    /**
     * 缺少code参数
     */
    public static final int MISSING_AUTH_CODE = 41008;
    
    // ========== Token错误码 (420xx) ==========
    
    /**
     * access_token已过期
     */
    public static final int ACCESS_TOKEN_EXPIRED = 42001;
    
    // ========== 用户错误码 (400xx, 410xx, 460xx, 601xx) ==========
    
    /**
     * 不合法的userid
     */
    public static final int INVALID_USERID = 40003;
    
    /**
     * 无效的userid列表
     */
    public static final int INVALID_USERID_LIST = 40031;
    
    /**
     * 无效的userid列表长度
     */
    public static final int INVALID_USERID_LIST_LENGTH = 40032;
    
    /**
     * 缺少userid
     */
    public static final int MISSING_USERID = 41009;
    
    /**
     * 用户帐号不存在
     */
    public static final int USER_NOT_EXIST = 46004;
    
    /**
     * 成员UserID已存在
     */
    public static final int USER_ALREADY_EXISTS = 60102;
    
    /**
     * 手机号码不合法
     */
    public static final int INVALID_MOBILE = 60103;
    
    /**
     * 手机号码已存在
     */
    public static final int MOBILE_ALREADY_EXISTS = 60104;
    
    /**
     * 邮箱不合法
     */
    public static final int INVALID_EMAIL = 60105;
    
    /**
     * 邮箱已存在
     */
    public static final int EMAIL_ALREADY_EXISTS = 60106;
    
    /**
     * 所属部门数量超过限制
     */
    public static final int TOO_MANY_DEPARTMENTS = 60110;
    
    /**
     * 无效的username
     */
    public static final int INVALID_USERNAME = 60112;
    
    // ========== 部门错误码 (400xx, 410xx, 600xx) ==========
    
    /**
     * 无效的部门ID
     */
    public static final int INVALID_DEPARTMENT_ID = 40066;
    
    /**
     * 缺少department参数
     */
    public static final int MISSING_DEPARTMENT = 41019;
    
    /**
     * 部门不存在
     */
    public static final int DEPARTMENT_NOT_EXIST = 60003;
    
    /**
     * 父部门不存在
     */
    public static final int PARENT_DEPARTMENT_NOT_EXIST = 60004;
    
    /**
     * 部门下存在成员
     */
    public static final int DEPARTMENT_HAS_USERS = 60005;
    
    /**
     * 部门下存在子部门
     */
    public static final int DEPARTMENT_HAS_CHILDREN = 60006;
    
    /**
     * 不能删除根部门
     */
    public static final int CANNOT_DELETE_ROOT_DEPARTMENT = 60007;
    
    /**
     * 部门名称已存在
     */
    public static final int DEPARTMENT_ALREADY_EXISTS = 60008;
    
    /**
     * 部门名称非法
     */
    public static final int INVALID_DEPARTMENT_NAME = 60009;
    
    /**
     * 部门存在循环关系
     */
    public static final int DEPARTMENT_LOOP = 60010;
    
    // ========== 标签错误码 (400xx, 410xx, 810xx) ==========
    
    /**
     * 无效的标签ID
     */
    public static final int INVALID_TAG_ID = 40068;
    
    /**
     * 无效的标签名称
     */
    public static final int INVALID_TAG_NAME = 40071;
    
    /**
     * 无效的标签长度
     */
    public static final int INVALID_TAG_NAME_LENGTH = 40072;
    
    /**
     * 缺少tagid
     */
    public static final int MISSING_TAG_ID = 41017;
    
    /**
     * 没有权限操作该标签
     */
    public static final int NO_PERMISSION_FOR_TAG = 81011;
    
    // ========== 媒体文件错误码 (400xx, 410xx, 440xx, 450xx) ==========
    
    /**
     * 无效的文件类型
     */
    public static final int INVALID_MEDIA_TYPE = 40004;
    
    /**
     * 不合法的type参数
     */
    public static final int INVALID_TYPE = 40005;
    
    /**
     * 无效的文件大小
     */
    public static final int INVALID_FILE_SIZE = 40006;
    
    /**
     * 不合法的媒体文件id
     */
    public static final int INVALID_MEDIA_ID = 40007;
    
    /**
     * 缺少media参数
     */
    public static final int MISSING_MEDIA_ID = 41006;
    
    /**
     * 媒体文件数据为空
     */
    public static final int EMPTY_MEDIA_FILE = 44001;
    
    /**
     * 媒体文件大小超过限制
     */
    public static final int MEDIA_FILE_TOO_LARGE = 45001;
    
    /**
     * 语音播放时间超过限制
     */
    public static final int VOICE_PLAY_TIME_EXCEEDED = 45007;
    
    // ========== 消息错误码 (400xx, 440xx, 450xx) ==========
    
    /**
     * 不合法的msgtype
     */
    public static final int INVALID_MSGTYPE = 40008;
    
    /**
     * 消息内容为空
     */
    public static final int EMPTY_CONTENT = 44004;
    
    /**
     * 消息内容超过限制
     */
    public static final int MESSAGE_TOO_LARGE = 45002;
    
    /**
     * 图文消息文章数量超过限制
     */
    public static final int TOO_MANY_ARTICLES = 45008;
    
    // ========== URL错误码 (400xx, 410xx, 500xx, 800xx, 850xx) ==========
    
    /**
     * 不合法的url
     */
    public static final int INVALID_URL = 40094;
    
    /**
     * 缺少url参数
     */
    public static final int MISSING_URL = 41010;
    
    /**
     * 重定向的url不合法
     */
    public static final int INVALID_REDIRECT_URL = 50001;
    
    /**
     * 非法的域名
     */
    public static final int INVALID_DOMAIN = 80001;
    
    /**
     * 域名未验证
     */
    public static final int DOMAIN_NOT_VERIFIED = 85005;
    
    // ========== 权限错误码 (4xxxx, 5xxxx, 6xxxx, 301xxx) ==========
    
    /**
     * 没有企业API权限
     */
    public static final int NO_API_PERMISSION = 48002;
    
    /**
     * api forbidden for contact assistant
     */
    public static final int API_FORBIDDEN_FOR_CONTACT_ASSISTANT = 48009;
    
    /**
     * 用户不在应用的可见范围
     */
    public static final int USER_NOT_IN_PERMISSION_SCOPE = 50002;
    
    /**
     * 应用已被禁用
     */
    public static final int APPLICATION_DISABLED = 50003;
    
    /**
     * 没有操作该成员/部门/标签的权限
     */
    public static final int NO_PERMISSION_FOR_MEMBER_DEPARTMENT_TAG = 60011;
    
    /**
     * 没有权限操作该应用
     */
    public static final int NO_PERMISSION_FOR_APPLICATION = 301002;
    
    // ========== 应用错误码 (400xx, 410xx, 600xx) ==========
    
    /**
     * 无效的应用ID
     */
    public static final int INVALID_AGENTID = 40056;
    
    /**
     * 缺少agentid
     */
    public static final int MISSING_AGENTID = 41011;
    
    /**
     * 不能删除默认应用
     */
    public static final int CANNOT_DELETE_DEFAULT_APPLICATION = 60012;
    
    /**
     * 不能修改第三方应用的URL
     */
    public static final int CANNOT_MODIFY_THIRD_PARTY_URL = 60028;
    
    // ========== 会话错误码 (400xx, 860xx, 862xx) ==========
    
    /**
     * chatid不存在
     */
    public static final int CHATID_NOT_EXIST = 40050;
    
    /**
     * 不合法的会话ID
     */
    public static final int INVALID_CHATID = 86001;
    
    /**
     * chatid不存在
     */
    public static final int CHATID_NOT_EXIST_86003 = 86003;
    
    /**
     * 非法的会话群成员ID
     */
    public static final int ILLEGAL_CHAT_MEMBER_ID = 86216;
    
    /**
     * 发送群消息的人不在会话中
     */
    public static final int SENDER_NOT_IN_CHAT = 86217;
    
    /**
     * 会话参数不合法
     */
    public static final int INVALID_CHAT_PARAMS = 86220;
    
    // ========== 其他错误码 (400xx, 401xx, 850xx) ==========
    
    /**
     * 不合法的参数
     */
    public static final int INVALID_PARAMETER = 40035;
    
    /**
     * 缺少参数
     */
    public static final int MISSING_PARAMETER = 40063;
    
    /**
     * 包含非法字符
     */
    public static final int INVALID_CHARACTERS = 40033;
    
    /**
     * ip地址不被允许
     */
    public static final int IP_NOT_ALLOWED = 40110;
    
    /**
     * 文本消息内容含有敏感词
     */
    public static final int CONTAINS_SENSITIVE_WORDS = 85002;
    
    /**
     * 获取错误码对应的错误描述
     * 
     * @param errorCode 错误码
     * @return 错误描述
     */
    public static String getMessage(int errorCode) {
        // Case labels must be compile-time constants with distinct values, so a new constant that
        // reuses a value already used by another case here stops compilation. A declared code gets
        // text only once it has a case. Codes declared above but without a case reach the default
        // branch: INVALID_OAUTH_CODE, INVALID_DEPARTMENT_ID, the three tag ID/name codes,
        // NO_PERMISSION_FOR_TAG, USER_NOT_EXIST, INVALID_AGENTID, MISSING_PARAMETER,
        // INVALID_CHARACTERS and IP_NOT_ALLOWED.
        switch (errorCode) {
            // 通用错误码
            case SUCCESS:
                // Zero means success, so getMessage(0) returns "Success" and not error text; a
                // caller deciding whether a call failed has to compare the number, not the
                // message.
                return "Success";
            case SYSTEM_BUSY:
                // -1 is the only negative code declared, and it is in no category check, so
                // getMessage(-1) gives "System busy" while all four predicates return false for
                // it.
                return "System busy";
            
            // 认证错误码
            case INVALID_SECRET:
                // This block also holds the missing-parameter codes 41001, 41002, 41004 and 41008
                // and the expiry code 42001. Together with the invalid-code cases it matches the
                // set isAuthenticationError tests, except for 40029.
                return "Invalid secret";
            case INVALID_ACCESS_TOKEN:
                // 40014 here and 42001 below are the only two codes isTokenError accepts.
                return "Invalid access token";
            case INVALID_JSAPI_TICKET:
                return "Invalid JSAPI ticket";
            case MISSING_ACCESS_TOKEN:
                return "Missing access token";
            case MISSING_CORPID:
                return "Missing corp ID";
            case MISSING_SECRET:
                return "Missing secret";
            case MISSING_AUTH_CODE:
                return "Missing auth code";
            case ACCESS_TOKEN_EXPIRED:
                return "Access token expired";
            
            // 用户错误码
            case INVALID_USERID:
                // The user codes span the 400xx, 410xx and 601xx ranges, so the category of a code
                // cannot be read from its leading digits; the category checks below list their
                // codes one by one for this reason.
                return "Invalid user ID";
            case INVALID_USERID_LIST:
                return "Invalid user ID list";
            case INVALID_USERID_LIST_LENGTH:
                return "Invalid user ID list length";
            case MISSING_USERID:
                return "Missing user ID";
            case USER_ALREADY_EXISTS:
                // 60102 through 60106 separate "already exists" from "invalid" for the user ID,
                // mobile and email, so a caller can tell a conflict from bad input by the code
                // alone.
                return "User already exists";
            case INVALID_MOBILE:
                return "Invalid mobile";
            case MOBILE_ALREADY_EXISTS:
                return "Mobile already exists";
            case INVALID_EMAIL:
                return "Invalid email";
            case EMAIL_ALREADY_EXISTS:
                return "Email already exists";
            case TOO_MANY_DEPARTMENTS:
                return "Too many departments";
            case INVALID_USERNAME:
                return "Invalid username";
            
            // 部门错误码
            case MISSING_DEPARTMENT:
                // Only MISSING_DEPARTMENT and the 6000x codes have text; INVALID_DEPARTMENT_ID
                // (40066) has no case and reads "Unknown error".
                return "Missing department";
            case DEPARTMENT_NOT_EXIST:
                return "Department does not exist";
            case PARENT_DEPARTMENT_NOT_EXIST:
                return "Parent department does not exist";
            case DEPARTMENT_HAS_USERS:
                return "Department has users";
            case DEPARTMENT_HAS_CHILDREN:
                return "Department has children";
            // 60007 has its own text, apart from 60005 and 60006, so a delete refused because the
            // department is the root reads differently from one blocked by members or
            // subdepartments.
            case CANNOT_DELETE_ROOT_DEPARTMENT:
                return "Cannot delete root department";
            case DEPARTMENT_ALREADY_EXISTS:
                return "Department already exists";
            case INVALID_DEPARTMENT_NAME:
                return "Invalid department name";
            case DEPARTMENT_LOOP:
                return "Department loop";
            
            // 标签错误码
            case MISSING_TAG_ID:
                // The only tag code with text; 40068, 40071, 40072 and 81011 fall to the default
                // branch.
                return "Missing tag ID";
            
            // 媒体文件错误码
            case INVALID_MEDIA_TYPE:
                // 40004 and 40005 get different texts, so a bad file type can be told apart from a
                // bad type parameter.
                return "Invalid media file type";
            case INVALID_TYPE:
                return "Invalid type parameter";
            case INVALID_FILE_SIZE:
                return "Invalid file size";
            case INVALID_MEDIA_ID:
                return "Invalid media ID";
            case MISSING_MEDIA_ID:
                return "Missing media ID";
            case EMPTY_MEDIA_FILE:
                return "Empty media file";
            case MEDIA_FILE_TOO_LARGE:
                return "Media file too large";
            case VOICE_PLAY_TIME_EXCEEDED:
                return "Voice play time exceeded";
            
            // 消息错误码
            case INVALID_MSGTYPE:
                return "Invalid message type";
            case EMPTY_CONTENT:
                return "Empty content";
            case MESSAGE_TOO_LARGE:
                return "Message too large";
            case TOO_MANY_ARTICLES:
                return "Too many articles";
            
            // URL错误码
            case INVALID_URL:
                // Every URL code in this block except INVALID_REDIRECT_URL (50001) is counted by
                // isRequestError; 50001 is accepted by none of the four checks.
                return "Invalid URL";
            case MISSING_URL:
                return "Missing URL";
            case INVALID_REDIRECT_URL:
                return "Invalid redirect URL";
            case INVALID_DOMAIN:
                return "Invalid domain";
            case DOMAIN_NOT_VERIFIED:
                return "Domain not verified";
            
            // 权限错误码
            case NO_API_PERMISSION:
                // Six of the seven codes isPermissionError accepts have text here; the seventh,
                // NO_PERMISSION_FOR_TAG (81011), has no case.
                return "No API permission";
            case API_FORBIDDEN_FOR_CONTACT_ASSISTANT:
                return "API forbidden for contact assistant";
            case USER_NOT_IN_PERMISSION_SCOPE:
                return "User not in permission scope";
            case APPLICATION_DISABLED:
                return "Application disabled";
            case NO_PERMISSION_FOR_MEMBER_DEPARTMENT_TAG:
                return "No permission for member/department/tag";
            // 301002 is the only six-digit code declared; it is still well inside the int range.
            case NO_PERMISSION_FOR_APPLICATION:
                return "No permission for application";
            
            // 应用错误码
            case MISSING_AGENTID:
                return "Missing agent ID";
            case CANNOT_DELETE_DEFAULT_APPLICATION:
                return "Cannot delete default application";
            case CANNOT_MODIFY_THIRD_PARTY_URL:
                return "Cannot modify third-party URL";
            
            // 会话错误码
            case CHATID_NOT_EXIST:
                // 40050 and 86003 are distinct codes that map to the same text, so the message
                // alone cannot tell them apart; compare the numbers instead.
                return "Chat ID does not exist";
            case INVALID_CHATID:
                return "Invalid chat ID";
            case CHATID_NOT_EXIST_86003:
                return "Chat ID does not exist";
            case ILLEGAL_CHAT_MEMBER_ID:
                return "Illegal chat member ID";
            case SENDER_NOT_IN_CHAT:
                return "Sender not in chat";
            case INVALID_CHAT_PARAMS:
                return "Invalid chat parameters";
            
            // 其他错误码
            case INVALID_PARAMETER:
                return "Invalid parameter";
            // 85002 is the only code from the 850xx range that both has text and is counted by
            // isRequestError; DOMAIN_NOT_VERIFIED (85005) also has both.
            case CONTAINS_SENSITIVE_WORDS:
                return "Contains sensitive words";
            
            default:
                // Reached by every value without a case, whether undeclared or declared above.
                // Every branch returns a literal, so the result is never null.
                return "Unknown error";
        }
    }

    /**
     * 判断是否为认证错误码
     * 
     * @param errorCode 错误码
     * @return 是否为认证错误码
     */
    public static boolean isAuthenticationError(int errorCode) {
        // A plain equality chain, so it is true for exactly nine codes. For example, 40002 is
        // false even though it lies between 40001 and 40014. It includes 40029, which getMessage
        // does not name.
        return errorCode == INVALID_SECRET ||
               errorCode == INVALID_ACCESS_TOKEN ||
               errorCode == INVALID_OAUTH_CODE ||
               errorCode == INVALID_JSAPI_TICKET ||
               errorCode == MISSING_ACCESS_TOKEN ||
               errorCode == MISSING_CORPID ||
               errorCode == MISSING_SECRET ||
               errorCode == MISSING_AUTH_CODE ||
               errorCode == ACCESS_TOKEN_EXPIRED;
    }

    /**
     * 判断是否为权限错误码
     * 
     * @param errorCode 错误码
     * @return 是否为权限错误码
     */
    public static boolean isPermissionError(int errorCode) {
        // Includes NO_PERMISSION_FOR_TAG (81011) from the tag group, so a tag permission failure
        // counts here too. It tests seven codes, none of them shared with isAuthenticationError or
        // isRequestError.
        return errorCode == NO_API_PERMISSION ||
               errorCode == API_FORBIDDEN_FOR_CONTACT_ASSISTANT ||
               errorCode == USER_NOT_IN_PERMISSION_SCOPE ||
               errorCode == APPLICATION_DISABLED ||
               errorCode == NO_PERMISSION_FOR_MEMBER_DEPARTMENT_TAG ||
               errorCode == NO_PERMISSION_FOR_APPLICATION ||
               errorCode == NO_PERMISSION_FOR_TAG;
    }

    /**
     * 判断是否为请求错误码
     * 
     * @param errorCode 错误码
     * @return 是否为请求错误码
     */
    public static boolean isRequestError(int errorCode) {
        // Groups the generic parameter and character codes with the URL and domain codes and
        // 85002, eight codes in all. INVALID_REDIRECT_URL (50001) is not among them, so
        // isRequestError(50001) is false.
        return errorCode == INVALID_PARAMETER ||
               errorCode == MISSING_PARAMETER ||
               errorCode == INVALID_CHARACTERS ||
               errorCode == INVALID_URL ||
               errorCode == MISSING_URL ||
               errorCode == INVALID_DOMAIN ||
               errorCode == DOMAIN_NOT_VERIFIED ||
               errorCode == CONTAINS_SENSITIVE_WORDS;
    }

    /**
     * 判断是否为Access Token错误码
     * 
     * @param errorCode 错误码
     * @return 是否为Access Token错误码
     */
    public static boolean isTokenError(int errorCode) {
        // A subset of isAuthenticationError: 40014 and 42001 are true in both checks, while a code
        // such as 40001 is an authentication error only.
        return errorCode == INVALID_ACCESS_TOKEN ||
               errorCode == ACCESS_TOKEN_EXPIRED;
    }
}
