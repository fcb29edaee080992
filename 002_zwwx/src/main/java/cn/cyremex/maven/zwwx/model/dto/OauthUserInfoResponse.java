package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 网页授权用户信息响应
 *
 * <p>
 * 封装 user/getuserinfo 接口的响应数据：成员 UserID 和 user_ticket。
 * </p>
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OauthUserInfoResponse extends ZWWXResponse {

    /**
     * 成员UserID
     */
    private String userid;

    /**
     * 成员票据，可用于获取成员详情
     */
    @JsonProperty("user_ticket")
    private String userTicket;
}
