package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 访问令牌响应 DTO
 *
 * <p>
 * 封装 gettoken 接口的响应数据：access_token 及其有效期（秒）。
 * </p>
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AccessTokenResponseDto extends ZWWXResponse {

    /**
     * 访问令牌
     */
    @JsonProperty("access_token")
    private String accessToken;

    /**
     * 有效期（秒）
     */
    @JsonProperty("expires_in")
    private Integer expiresIn;
}
