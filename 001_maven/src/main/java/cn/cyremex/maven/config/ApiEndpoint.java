/*
 * Lists the API calls the client can make, one constant per call, each holding a configuration
 * key, a built-in default path and a group. PropertyLoader.getEndpointProperty looks up the
 * constant's key in the merged property files and returns the default path only when that key is
 * absent, so each path can be replaced per environment without code changes. Each default path is
 * relative, starts with a slash and has no query string.
 */
package cn.cyremex.maven.config;

/**
 * API endpoints configuration
 * Maps each API endpoint to its property key, default path and category
 */
public enum ApiEndpoint {
    // Common APIs
    TOKEN("qywx.api.endpoint.token", "/gettoken", EndpointCategory.COMMON),
    
    // Department APIs
    DEPARTMENT_CREATE("qywx.api.endpoint.department.create", "/department/create", EndpointCategory.DEPARTMENT),
    /**
     * Every key except TOKEN follows qywx.api.endpoint.<group>.<action>, and its group segment
     * equals the value string of the constant's EndpointCategory (here department).
     */
    DEPARTMENT_UPDATE("qywx.api.endpoint.department.update", "/department/update", EndpointCategory.DEPARTMENT),
    DEPARTMENT_DELETE("qywx.api.endpoint.department.delete", "/department/delete", EndpointCategory.DEPARTMENT),
    DEPARTMENT_LIST("qywx.api.endpoint.department.list", "/department/list", EndpointCategory.DEPARTMENT),
    DEPARTMENT_GET("qywx.api.endpoint.department.get", "/department/get", EndpointCategory.DEPARTMENT),
    DEPARTMENT_SIMPLELIST("qywx.api.endpoint.department.simplelist", "/department/simplelist", EndpointCategory.DEPARTMENT),
    DEPARTMENT_LIST_IDS("qywx.api.endpoint.department.list_ids", "/department/list_ids", EndpointCategory.DEPARTMENT),
    
    // Member APIs
    MEMBER_CREATE("qywx.api.endpoint.member.create", "/user/create", EndpointCategory.MEMBER),
    /**
     * Member keys use member while their default paths use /user. To replace /user/get, a file
     * must set qywx.api.endpoint.member.get.
     */
    MEMBER_UPDATE("qywx.api.endpoint.member.update", "/user/update", EndpointCategory.MEMBER),
    MEMBER_DELETE("qywx.api.endpoint.member.delete", "/user/delete", EndpointCategory.MEMBER),
    MEMBER_GET("qywx.api.endpoint.member.get", "/user/get", EndpointCategory.MEMBER),
    MEMBER_LIST("qywx.api.endpoint.member.list", "/user/list", EndpointCategory.MEMBER),
    MEMBER_LIST_IDS("qywx.api.endpoint.member.list_ids", "/user/list_ids", EndpointCategory.MEMBER),
    MEMBER_INVITE("qywx.api.endpoint.member.invite", "/user/invite", EndpointCategory.MEMBER),
    /**
     * The default path /user/batchdelete has no underscore, unlike the key's batch_delete. The
     * lookup goes by key alone, so only the key spelling matters.
     */
    MEMBER_BATCH_DELETE("qywx.api.endpoint.member.batch_delete", "/user/batchdelete", EndpointCategory.MEMBER),
    MEMBER_GET_USERID("qywx.api.endpoint.member.get_userid", "/user/getuserid", EndpointCategory.MEMBER),
    MEMBER_GET_USERID_BY_EMAIL("qywx.api.endpoint.member.get_userid_by_email", "/user/get_userid_by_email", EndpointCategory.MEMBER),
    MEMBER_GET_ACTIVE_STAT("qywx.api.endpoint.member.get_active_stat", "/user/get_active_stat", EndpointCategory.MEMBER),
    
    // Tag APIs
    TAG_CREATE("qywx.api.endpoint.tag.create", "/tag/create", EndpointCategory.TAG),
    TAG_UPDATE("qywx.api.endpoint.tag.update", "/tag/update", EndpointCategory.TAG),
    TAG_DELETE("qywx.api.endpoint.tag.delete", "/tag/delete", EndpointCategory.TAG),
    TAG_GET("qywx.api.endpoint.tag.get", "/tag/get", EndpointCategory.TAG),
    TAG_LIST("qywx.api.endpoint.tag.list", "/tag/list", EndpointCategory.TAG),
    /**
     * The default path /tag/addtagusers joins the words with no separators, while the key keeps
     * add_tag_users.
     */
    TAG_ADD_TAG_USERS("qywx.api.endpoint.tag.add_tag_users", "/tag/addtagusers", EndpointCategory.TAG),
    TAG_DEL_TAG_USERS("qywx.api.endpoint.tag.del_tag_users", "/tag/deltagusers", EndpointCategory.TAG),
    
    // Media APIs
    MEDIA_UPLOAD("qywx.api.endpoint.media.upload", "/media/upload", EndpointCategory.MEDIA),
    MEDIA_GET("qywx.api.endpoint.media.get", "/media/get", EndpointCategory.MEDIA),
    MEDIA_UPLOAD_IMG("qywx.api.endpoint.media.upload_img", "/media/uploadimg", EndpointCategory.MEDIA),
    /**
     * Permanent media defaults live under /material rather than /media. The MEDIA category does
     * not change which path is returned.
     */
    MEDIA_UPLOAD_PERMANENT("qywx.api.endpoint.media.upload_permanent", "/material/add_material", EndpointCategory.MEDIA),
    MEDIA_GET_PERMANENT("qywx.api.endpoint.media.get_permanent", "/material/get", EndpointCategory.MEDIA),
    MEDIA_GET_JSAPI_TICKET("qywx.api.endpoint.media.get_jsapi_ticket", "/get_jsapi_ticket", EndpointCategory.MEDIA),
    /**
     * The key's last segment need not match the path. This constant's default is /ticket/get.
     */
    MEDIA_GET_JSAPI_TICKET_AGENT_CONFIG("qywx.api.endpoint.media.get_jsapi_ticket_agent_config", "/ticket/get", EndpointCategory.MEDIA),
    MEDIA_GET_AVATAR("qywx.api.endpoint.media.get_avatar", "/user/get_avatar", EndpointCategory.MEDIA),
    
    // Message APIs
    MESSAGE_SEND("qywx.api.endpoint.message.send", "/message/send", EndpointCategory.MESSAGE),
    
    // Chat APIs
    CHAT_CREATE("qywx.api.endpoint.chat.create", "/appchat/create", EndpointCategory.CHAT),
    /**
     * Chat defaults sit under /appchat, not /chat.
     */
    CHAT_UPDATE("qywx.api.endpoint.chat.update", "/appchat/update", EndpointCategory.CHAT),
    CHAT_GET("qywx.api.endpoint.chat.get", "/appchat/get", EndpointCategory.CHAT),
    CHAT_SEND("qywx.api.endpoint.chat.send", "/appchat/send", EndpointCategory.CHAT),
    
    // Callback APIs
    CALLBACK_GET("qywx.api.endpoint.callback.get", "/callback/get_callback", EndpointCategory.CALLBACK),
    CALLBACK_SET("qywx.api.endpoint.callback.set", "/callback/set_callback", EndpointCategory.CALLBACK),
    /**
     * /getcallbackip has no /callback prefix, unlike the other callback paths.
     */
    CALLBACK_GET_IP("qywx.api.endpoint.callback.get_ip", "/getcallbackip", EndpointCategory.CALLBACK),
    
    // External Contact APIs
    EXTERNAL_CONTACT_GET("qywx.api.endpoint.external_contact.get", "/externalcontact/get", EndpointCategory.EXTERNAL_CONTACT),
    EXTERNAL_CONTACT_LIST("qywx.api.endpoint.external_contact.list", "/externalcontact/list", EndpointCategory.EXTERNAL_CONTACT),
    /**
     * The default path here is nested two levels, /externalcontact/batch/get_by_user, while the
     * key ends in batch_get.
     */
    EXTERNAL_CONTACT_BATCH_GET("qywx.api.endpoint.external_contact.batch_get", "/externalcontact/batch/get_by_user", EndpointCategory.EXTERNAL_CONTACT),
    EXTERNAL_CONTACT_REMARK("qywx.api.endpoint.external_contact.remark", "/externalcontact/remark", EndpointCategory.EXTERNAL_CONTACT),
    EXTERNAL_CONTACT_GET_CORP_TAG_LIST("qywx.api.endpoint.external_contact.get_corp_tag_list", "/externalcontact/get_corp_tag_list", EndpointCategory.EXTERNAL_CONTACT),
    
    // OAuth APIs
    OAUTH_GET_USER_INFO("qywx.api.endpoint.oauth.get_user_info", "/user/getuserinfo", EndpointCategory.OAUTH),
    OAUTH_GET_USER_DETAIL("qywx.api.endpoint.oauth.get_user_detail", "/user/getuserdetail", EndpointCategory.OAUTH),
    /**
     * These two OAuth defaults sit under /service, and the two above sit under /user.
     */
    OAUTH_GET_CORP_TOKEN("qywx.api.endpoint.oauth.get_corp_token", "/service/get_corp_token", EndpointCategory.OAUTH),
    OAUTH_GET_PERMANENT_CODE("qywx.api.endpoint.oauth.get_permanent_code", "/service/get_permanent_code", EndpointCategory.OAUTH);

    /**
     * Key looked up in properties merged from application, application-<env>, qywx and qywx-<env>
     * files, in that order. A later file overwrites an earlier one, so a qywx-<env>.properties
     * entry wins.
     */
    private final String propertyKey;
    /**
     * Returned only when the key is missing from every loaded file. A key present with an empty
     * value yields that empty value, not this default.
     */
    private final String defaultValue;
    private final EndpointCategory category;

    /**
     * Constructor for API endpoint enum
     * 
     * @param propertyKey Property key
     * @param defaultValue Default value
     * @param category Endpoint category
     */
    ApiEndpoint(String propertyKey, String defaultValue, EndpointCategory category) {
        // The constructor stores its arguments without checks. Each constant supplies all three
        // values as literals.
        this.propertyKey = propertyKey;
        this.defaultValue = defaultValue;
        this.category = category;
    }

    /**
     * Get property key
     * 
     * @return Property key
     */
    public String getPropertyKey() {
        return propertyKey;
    }

    /**
     * Get default value
     * 
     * @return Default value
     */
    public String getDefaultValue() {
        // Gives the built-in path, not the one in effect. PropertyLoader.getEndpointProperty
        // returns the override-aware value.
        return defaultValue;
    }

    /**
     * Get endpoint category
     * 
     * @return Endpoint category
     */
    public EndpointCategory getCategory() {
        // The shown code never uses the category to pick a path. It is exposed here for grouping
        // only.
        return category;
    }
}
