/*
 * Exposes the API base address, endpoint paths, connection and read timeouts and a retry count as
 * static constants, all read from PropertyLoader while the class initializes. Java runs static
 * blocks and static field initializers in the order they are written, so the first static block
 * calls PropertyLoader.initialize() before any field below reads from the loader. Endpoint fields
 * are looked up by ApiEndpoint keys, while the base address and numeric settings use
 * ConfigProperty keys. getApiUrl joins the base address with a path, and getEndpoint does a fresh
 * lookup for any ApiEndpoint.
 */
package cn.cyremex.maven.config;

import java.util.logging.Logger;

/**
 * 企业微信常量配置
 * 
 * API 基础地址、端点路径、超时时间和重试次数均通过 PropertyLoader 加载
 */
public class QYWXConstants {
    /**
     * The logger is declared before both static blocks, so it already holds a value when the final
     * block logs with it.
     */
    private static final Logger logger = Logger.getLogger(QYWXConstants.class.getName());
    
    // 初始化配置
    static {
        // 确保配置已加载
        PropertyLoader.initialize();
    }
    
    // API 基础地址（从配置加载）
    public static final String API_BASE_URL = PropertyLoader.getConfigProperty(ConfigProperty.API_BASE_URL);
    
    // API 端点路径（从配置加载，通过枚举访问）
    public static final String ENDPOINT_TOKEN = PropertyLoader.getEndpointProperty(ApiEndpoint.TOKEN);
    
    // 部门管理
    public static final String ENDPOINT_DEPARTMENT_CREATE = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_CREATE);
    /**
     * Each endpoint field is read once, during class initialization, and is final. It keeps that
     * value even if PropertyLoader would later return something different. Callers that need the
     * current value should use getEndpoint.
     */
    public static final String ENDPOINT_DEPARTMENT_UPDATE = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_UPDATE);
    public static final String ENDPOINT_DEPARTMENT_DELETE = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_DELETE);
    public static final String ENDPOINT_DEPARTMENT_LIST = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_LIST);
    public static final String ENDPOINT_DEPARTMENT_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_GET);
    public static final String ENDPOINT_DEPARTMENT_SIMPLELIST = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_SIMPLELIST);
    /**
     * These lookups can be reordered among themselves. All of them, like every other
     * PropertyLoader-backed field, must stay below the static block that calls initialize().
     */
    public static final String ENDPOINT_DEPARTMENT_LIST_IDS = PropertyLoader.getEndpointProperty(ApiEndpoint.DEPARTMENT_LIST_IDS);
    
    // 成员管理
    public static final String ENDPOINT_MEMBER_CREATE = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_CREATE);
    public static final String ENDPOINT_MEMBER_UPDATE = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_UPDATE);
    public static final String ENDPOINT_MEMBER_DELETE = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_DELETE);
    public static final String ENDPOINT_MEMBER_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_GET);
    public static final String ENDPOINT_MEMBER_LIST = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_LIST);
    /**
     * Every member field in this group resolves the same way as the department fields: one
     * getEndpointProperty call keyed by its ApiEndpoint constant.
     */
    public static final String ENDPOINT_MEMBER_LIST_IDS = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_LIST_IDS);
    public static final String ENDPOINT_MEMBER_INVITE = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_INVITE);
    public static final String ENDPOINT_MEMBER_BATCH_DELETE = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_BATCH_DELETE);
    public static final String ENDPOINT_MEMBER_GET_USERID = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_GET_USERID);
    public static final String ENDPOINT_MEMBER_GET_USERID_BY_EMAIL = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_GET_USERID_BY_EMAIL);
    public static final String ENDPOINT_MEMBER_GET_ACTIVE_STAT = PropertyLoader.getEndpointProperty(ApiEndpoint.MEMBER_GET_ACTIVE_STAT);
    
    // 标签管理
    public static final String ENDPOINT_TAG_CREATE = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_CREATE);
    public static final String ENDPOINT_TAG_UPDATE = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_UPDATE);
    public static final String ENDPOINT_TAG_DELETE = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_DELETE);
    public static final String ENDPOINT_TAG_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_GET);
    public static final String ENDPOINT_TAG_LIST = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_LIST);
    public static final String ENDPOINT_TAG_ADD_TAG_USERS = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_ADD_TAG_USERS);
    /**
     * Adding an endpoint needs a matching ApiEndpoint constant, because the lookup is keyed by
     * that enum rather than by a raw string.
     */
    public static final String ENDPOINT_TAG_DEL_TAG_USERS = PropertyLoader.getEndpointProperty(ApiEndpoint.TAG_DEL_TAG_USERS);
    
    // 媒体管理
    public static final String ENDPOINT_MEDIA_UPLOAD = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_UPLOAD);
    public static final String ENDPOINT_MEDIA_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_GET);
    public static final String ENDPOINT_MEDIA_UPLOAD_IMG = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_UPLOAD_IMG);
    public static final String ENDPOINT_MEDIA_UPLOAD_PERMANENT = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_UPLOAD_PERMANENT);
    public static final String ENDPOINT_MEDIA_GET_PERMANENT = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_GET_PERMANENT);
    public static final String ENDPOINT_MEDIA_GET_JSAPI_TICKET = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_GET_JSAPI_TICKET);
    public static final String ENDPOINT_MEDIA_GET_JSAPI_TICKET_AGENT_CONFIG = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_GET_JSAPI_TICKET_AGENT_CONFIG);
    /**
     * The media fields follow the same once-only lookup. They hold only path text; the full URL is
     * built later through getApiUrl.
     */
    public static final String ENDPOINT_MEDIA_GET_AVATAR = PropertyLoader.getEndpointProperty(ApiEndpoint.MEDIA_GET_AVATAR);
    
    // 消息管理
    public static final String ENDPOINT_MESSAGE_SEND = PropertyLoader.getEndpointProperty(ApiEndpoint.MESSAGE_SEND);
    
    // 群聊管理
    public static final String ENDPOINT_CHAT_CREATE = PropertyLoader.getEndpointProperty(ApiEndpoint.CHAT_CREATE);
    public static final String ENDPOINT_CHAT_UPDATE = PropertyLoader.getEndpointProperty(ApiEndpoint.CHAT_UPDATE);
    public static final String ENDPOINT_CHAT_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.CHAT_GET);
    public static final String ENDPOINT_CHAT_SEND = PropertyLoader.getEndpointProperty(ApiEndpoint.CHAT_SEND);
    
    // 回调管理
    public static final String ENDPOINT_CALLBACK_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.CALLBACK_GET);
    public static final String ENDPOINT_CALLBACK_SET = PropertyLoader.getEndpointProperty(ApiEndpoint.CALLBACK_SET);
    /**
     * The callback fields are resolved during class initialization, like every field here. Any
     * exception thrown by a PropertyLoader call aborts initialization of the whole class.
     */
    public static final String ENDPOINT_CALLBACK_GET_IP = PropertyLoader.getEndpointProperty(ApiEndpoint.CALLBACK_GET_IP);
    
    // 客户管理
    public static final String ENDPOINT_EXTERNAL_CONTACT_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.EXTERNAL_CONTACT_GET);
    public static final String ENDPOINT_EXTERNAL_CONTACT_LIST = PropertyLoader.getEndpointProperty(ApiEndpoint.EXTERNAL_CONTACT_LIST);
    public static final String ENDPOINT_EXTERNAL_CONTACT_BATCH_GET = PropertyLoader.getEndpointProperty(ApiEndpoint.EXTERNAL_CONTACT_BATCH_GET);
    public static final String ENDPOINT_EXTERNAL_CONTACT_REMARK = PropertyLoader.getEndpointProperty(ApiEndpoint.EXTERNAL_CONTACT_REMARK);
    public static final String ENDPOINT_EXTERNAL_CONTACT_GET_CORP_TAG_LIST = PropertyLoader.getEndpointProperty(ApiEndpoint.EXTERNAL_CONTACT_GET_CORP_TAG_LIST);
    
    // 第三方应用授权相关接口
    public static final String ENDPOINT_OAUTH_GET_USER_INFO = PropertyLoader.getEndpointProperty(ApiEndpoint.OAUTH_GET_USER_INFO);
    public static final String ENDPOINT_OAUTH_GET_USER_DETAIL = PropertyLoader.getEndpointProperty(ApiEndpoint.OAUTH_GET_USER_DETAIL);
    public static final String ENDPOINT_OAUTH_GET_CORP_TOKEN = PropertyLoader.getEndpointProperty(ApiEndpoint.OAUTH_GET_CORP_TOKEN);
    /**
     * The last endpoint group is read before the numeric settings below. As a result, a failing
     * endpoint lookup stops initialization before any timeout is read.
     */
    public static final String ENDPOINT_OAUTH_GET_PERMANENT_CODE = PropertyLoader.getEndpointProperty(ApiEndpoint.OAUTH_GET_PERMANENT_CODE);
    
    // 默认超时时间，从配置加载
    public static final int DEFAULT_CONNECT_TIMEOUT = 
        PropertyLoader.getConfigPropertyAsInt(ConfigProperty.DEFAULT_CONNECT_TIMEOUT);
    /**
     * getConfigPropertyAsInt turns the stored value into an int at this point. If it throws, the
     * exception escapes the static initializer and the JVM marks the class as failed. Every later
     * reference to QYWXConstants then fails too, not only the first one.
     */
    public static final int DEFAULT_READ_TIMEOUT = 
        PropertyLoader.getConfigPropertyAsInt(ConfigProperty.DEFAULT_READ_TIMEOUT);
    
    // 默认重试次数，从配置加载
    public static final int DEFAULT_MAX_RETRIES = 
        PropertyLoader.getConfigPropertyAsInt(ConfigProperty.DEFAULT_MAX_RETRIES);
    
    // 打印加载信息
    static {
        // This block comes after every field assignment. The message is therefore logged only when
        // all lookups above it have finished without throwing.
        logger.info("QYWXConstants initialized successfully");
    }
    
    /**
     * 获取完整的 API URL
     * @param endpoint API 端点路径
     * @return 完整的 API URL
     */
    public static String getApiUrl(String endpoint) {
        // This is plain string concatenation with no separator added, so the endpoint must carry
        // its own leading slash if the base address lacks a trailing one. For example, base "B"
        // and endpoint "/p" give "B/p". A null endpoint would be appended as the text "null".
        return API_BASE_URL + endpoint;
    }
    
    /**
     * 获取 API 端点路径（通过枚举）
     * @param endpoint API 端点枚举
     * @return API 端点路径
     */
    public static String getEndpoint(ApiEndpoint endpoint) {
        // This method queries PropertyLoader on every call instead of returning one of the cached
        // fields above, so it also works for ApiEndpoint values that have no field here.
        return PropertyLoader.getEndpointProperty(endpoint);
    }
}
