package cn.cyremex.maven.model;

/**
 * 企业微信群聊成员信息对象
 * 用于表示企业微信群聊中的成员信息
 */
public class ChatMember extends QYWXObject {
    
    /**
     * 群成员ID
     */
    private String userid;
    
    /**
     * 群成员类型
     */
    private String type;
    
    /**
     * 入群时间
     */
    private String join_time;
    
    /**
     * 入群方式
     */
    private String join_scene;

    /**
     * 获取群成员ID
     *
     * @return 群成员ID
     */
    public String getUserid() {
        // join_time is held as a String here, unlike Chat's Long create_time. Callers must convert
        // it themselves.
        return userid;
    }

    /**
     * 获取群成员类型
     *
     * @return 群成员类型
     */
    public String getType() {
        // type and join_scene are also plain Strings, and no set of allowed values is enforced
        // here.
        return type;
    }

    /**
     * 获取入群时间
     *
     * @return 入群时间
     */
    public String getJoin_time() {
        return join_time;
    }

    /**
     * 获取入群方式
     *
     * @return 入群方式
     */
    public String getJoin_scene() {
        return join_scene;
    }
    
    /**
     * 设置群成员ID
     *
     * @param userid 群成员ID
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    /**
     * 设置群成员类型
     *
     * @param type 群成员类型
     */
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * 设置入群时间
     *
     * @param join_time 入群时间
     */
    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }
    
    /**
     * 设置入群方式
     *
     * @param join_scene 入群方式
     */
    public void setJoin_scene(String join_scene) {
        this.join_scene = join_scene;
    }
}
