package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信群聊信息对象
 * 用于表示企业微信中的群聊
 */
public class Chat extends QYWXObject {
    /**
     * 群聊ID
     */
    private String chatid;

    /**
     * 群名
     */
    private String name;

    /**
     * 群主ID
     */
    private String owner;

    /**
     * 成员ID列表
     */
    private List<String> userlist;

    /**
     * 群状态
     */
    private Integer status;

    /**
     * 群创建时间
     */
    private Long create_time;

    /**
     * 群公告
     */
    private String notice;

    /**
     * 获取群聊ID
     * @return 群聊ID
     */
    public String getChatid() {
        // Field and accessor names keep the JSON snake_case spelling, such as create_time, so the
        // bean properties match the payload keys.
        return chatid;
    }

    /**
     * 获取群名
     * @return 群名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取群主ID
     * @return 群主ID
     */
    public String getOwner() {
        return owner;
    }

    /**
     * 获取成员ID列表
     * @return 成员ID列表
     */
    public List<String> getUserlist() {
        // The list is returned as stored, not copied. It is null when the field was absent.
        return userlist;
    }

    /**
     * 获取群状态
     * @return 群状态
     */
    public Integer getStatus() {
        // status and create_time are boxed, so a missing field stays null instead of becoming 0.
        return status;
    }

    /**
     * 获取群创建时间
     * @return 群创建时间
     */
    public Long getCreate_time() {
        return create_time;
    }

    /**
     * 获取群公告
     * @return 群公告
     */
    public String getNotice() {
        return notice;
    }

    /**
     * 设置群聊ID
     * @param chatid 群聊ID
     */
    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    /**
     * 设置群名
     * @param name 群名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置群主ID
     * @param owner 群主ID
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * 设置成员ID列表
     * @param userlist 成员ID列表
     */
    public void setUserlist(List<String> userlist) {
        this.userlist = userlist;
    }

    /**
     * 设置群状态
     * @param status 群状态
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 设置群创建时间
     * @param create_time 群创建时间
     */
    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    /**
     * 设置群公告
     * @param notice 群公告
     */
    public void setNotice(String notice) {
        this.notice = notice;
    }
}
