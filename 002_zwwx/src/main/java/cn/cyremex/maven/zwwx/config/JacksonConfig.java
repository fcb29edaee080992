package cn.cyremex.maven.zwwx.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson配置
 * 整个SDK共用一个ObjectMapper
 */
public class JacksonConfig {

    /**
     * API answers carry keys that no model holds, so unknown keys are ignored; null fields are
     * left out of request bodies.
     */
    private static final ObjectMapper INSTANCE = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private JacksonConfig() {
    }

    /**
     * 获取共享的ObjectMapper
     *
     * @return ObjectMapper实例
     */
    public static ObjectMapper getInstance() {
        return INSTANCE;
    }
}
