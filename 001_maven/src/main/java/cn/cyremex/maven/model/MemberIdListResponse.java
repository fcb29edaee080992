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
     * 分页，是否还有更多数据
     */
    private Boolean next_cursor;
    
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
     * 获取分页，是否还有更多数据
     *
     * @return 分页，是否还有更多数据
     */
    public Boolean getNext_cursor() {
        // next_cursor is a Boolean, so this getter can return null. Check it before unboxing.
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
     * 设置分页，是否还有更多数据
     *
     * @param next_cursor 分页，是否还有更多数据
     */
    public void setNext_cursor(Boolean next_cursor) {
        this.next_cursor = next_cursor;
    }
    
}
