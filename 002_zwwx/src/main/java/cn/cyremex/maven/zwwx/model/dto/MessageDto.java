package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 消息发送结果 DTO
 *
 * <p>
 * 封装 message/send 接口的响应数据：消息ID，以及无效的成员、部门和标签（多个用“|”分隔）。
 * </p>
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MessageDto extends ZWWXResponse {

    /**
     * 消息ID
     */
    private String msgid;

    /**
     * 无效的成员ID
     */
    private String invaliduser;

    /**
     * 无效的部门ID
     */
    private String invalidparty;

    /**
     * 无效的标签ID
     */
    private String invalidtag;
}
