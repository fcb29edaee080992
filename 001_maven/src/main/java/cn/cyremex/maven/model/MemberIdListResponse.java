package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信成员ID列表响应对象
 * 用于表示企业微信中获取成员ID列表的返回结果
 */
public class MemberIdListResponse extends QYWXResponse {
    
    /**
     * 成员ID列表
     */
    private List<String> userid;
    
    /**
     * 分页游标，用于获取下一页数据
     */
    private String next_cursor;
    
    /**
     * 获取成员ID列表
     *
     * @return 成员ID列表
     */
    public List<String> getUserid() {
        // userid holds a list of ids despite its singular name, and is null when absent.
        return userid;
    }
    
    /**
     * 获取分页游标
     *
     * @return 分页游标，用于获取下一页数据
     */
    public String getNext_cursor() {
        // null when the reply carries no cursor.
        return next_cursor;
    }
    
    /**
     * 设置成员ID列表
     *
     * @param userid 成员ID列表
     */
    public void setUserid(List<String> userid) {
        this.userid = userid;
    }
    
    /**
     * 设置分页游标
     *
     * @param next_cursor 分页游标，用于获取下一页数据
     */
    public void setNext_cursor(String next_cursor) {
        this.next_cursor = next_cursor;
    }
    
}
