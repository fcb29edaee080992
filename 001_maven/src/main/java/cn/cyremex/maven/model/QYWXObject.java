/*
 * Base for the API model types. It keeps the raw JSON node that a response was parsed from beside
 * the typed fields; transient keeps it out of Java serialization.
 */
package cn.cyremex.maven.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 企业微信API对象基类
 * 所有企业微信API相关对象的基类，提供通用功能
 */
public abstract class QYWXObject {
    
    /**
     * 原始JSON对象
     * 存储从API响应中解析的原始JSON对象
     */
    private transient JsonNode rawJsonObject;
    
    /**
     * 获取原始JSON对象
     *
     * @return 原始JSON对象
     */
    public JsonNode getRawJsonNode() {
        return rawJsonObject;
    }
    
    /**
     * 设置原始JSON对象
     *
     * @param rawJsonObject 原始JSON对象
     */
    public void setRawJsonObject(JsonNode rawJsonObject) {
        this.rawJsonObject = rawJsonObject;
    }
}
