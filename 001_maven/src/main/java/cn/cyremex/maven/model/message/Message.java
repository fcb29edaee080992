/*
 * Base of the outgoing message bodies: each subclass sets msgtype in its constructor and adds one
 * payload field whose key matches that msgtype.
 */
package cn.cyremex.maven.model.message;

/**
 * 企业微信应用消息基类
 * 持有接收者、消息类型和应用ID；各消息类型在构造时设置自己的msgtype
 */
public class Message {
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
     * 企业应用的id，0表示未设置
     */
    private int agentid;

    public String getTouser() {
        return touser;
    }

    public String getToparty() {
        return toparty;
    }

    public String getTotag() {
        return totag;
    }

    public String getMsgtype() {
        return msgtype;
    }

    /**
     * A primitive, so it reads 0 when never set and is still written by a mapper that drops only
     * null fields.
     */
    public int getAgentid() {
        return agentid;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public void setToparty(String toparty) {
        this.toparty = toparty;
    }

    public void setTotag(String totag) {
        this.totag = totag;
    }

    /**
     * A later call would make msgtype disagree with the subclass's payload key.
     */
    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setAgentid(int agentid) {
        this.agentid = agentid;
    }
}
