package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 票据响应 DTO
 *
 * <p>
 * 封装 jsapi_ticket 和应用 ticket 接口的响应数据：ticket 及其有效期（秒）。
 * </p>
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TicketResponseDto extends ZWWXResponse {

    /**
     * 票据
     */
    private String ticket;

    /**
     * 有效期（秒）
     */
    @JsonProperty("expires_in")
    private Integer expiresIn;
}
