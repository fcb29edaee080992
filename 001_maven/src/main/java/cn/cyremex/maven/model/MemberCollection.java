/*
 * Carries the userlist of a member list answer beside the inherited errcode and errmsg.
 */
package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信成员集合对象
 * 用于表示获取部门成员列表的返回结果
 */
public class MemberCollection extends QYWXResponse {

    /**
     * 成员列表
     */
    private List<Member> userlist;

    /**
     * 获取成员列表
     * @return 成员列表
     */
    public List<Member> getUserlist() {
        // Null when no userlist key was read.
        return userlist;
    }

    /**
     * 设置成员列表
     * @param userlist 成员列表
     */
    public void setUserlist(List<Member> userlist) {
        this.userlist = userlist;
    }

    @Override
    public String toString() {
        // Only userlist is printed; errcode and errmsg are left out.
        return "MemberCollection(userlist=" + getUserlist() + ")";
    }
}
