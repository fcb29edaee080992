package cn.cyremex.maven.zwwx.model.message;

import cn.cyremex.maven.zwwx.model.ZWWXObject;

import lombok.Getter;
import lombok.Setter;

/**
 * 应用消息基类
 * 持有接收者、消息类型和应用ID；各消息类型在构造时设置自己的msgtype
 */
@Getter
@Setter
public class Message extends ZWWXObject {

    /**
     * 接收消息的成员，多个用'|'分隔，"@all"表示全部成员
     */
    private String touser;

    /**
     * 接收消息的部门id，多个用'|'分隔
     */
    private String toparty;

    /**
     * 接收消息的标签id，多个用'|'分隔
     */
    private String totag;

    /**
     * 消息类型
     */
    private String msgtype;

    /**
     * 企业应用的id，null或0表示未设置
     */
    private Integer agentid;
}
