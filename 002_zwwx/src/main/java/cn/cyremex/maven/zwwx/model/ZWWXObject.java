/*
 * Base class for the models. It shares one ObjectMapper from JacksonConfig for a JSON-form
 * toString and leaves null fields out of serialization through NON_NULL. It can also hold a
 * JsonNode of raw JSON for reading fields the subclass does not declare.
 */
package cn.cyremex.maven.zwwx.model;

import cn.cyremex.maven.zwwx.config.JacksonConfig;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * API对象基类
 * 所有模型对象的基类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class ZWWXObject {

    /**
     * A single static mapper is shared by every instance of every subclass.
     */
    private static final ObjectMapper objectMapper = JacksonConfig.getInstance();

    /**
     * 存储原始JSON对象，用于动态访问任意字段
     */
    private transient JsonNode rawJsonObject;

    /**
     * 获取原始JSON对象
     * @return 原始JSON对象
     */
    public JsonNode getRawJsonObject() {
        return rawJsonObject;
    }

    @Override
    public String toString() {
        try {
            return objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // If serialization throws, toString falls back to the simple class name, "@", and the
            // hash code in hex.
            return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * 设置原始JSON对象
     * @param rawJsonObject 原始JSON对象
     */
    public void setRawJsonObject(JsonNode rawJsonObject) {
        // The node is stored as given, with no copy made.
        this.rawJsonObject = rawJsonObject;
    }
}
