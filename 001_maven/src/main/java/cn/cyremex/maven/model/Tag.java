package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信标签对象
 * 用于表示企业微信中的标签
 */
public class Tag extends QYWXObject {
    /**
     * 标签ID
     */
    private Integer tagid;

    /**
     * 标签名称
     */
    private String tagname;

    /**
     * 标签中包含的成员的userid列表
     */
    private List<String> userlist;

    /**
     * 标签中包含的部门id列表
     */
    private List<Integer> partylist;

    /**
     * 检查标签ID是否有效
     * 
     * @return 如果标签ID存在且大于0，则返回true
     */
    public boolean hasValidId() {
        // null, 0 and negative ids are all treated as invalid. For example, tagid 5 is valid and
        // tagid 0 is not.
        return tagid != null && tagid > 0;
    }
    
    /**
     * 检查标签名称是否有效
     * 
     * @return 如果标签名称不为空，则返回true
     */
    public boolean hasValidName() {
        // Only null and "" are rejected. A name of spaces alone passes.
        return tagname != null && !tagname.isEmpty();
    }

    /**
     * 获取标签ID
     * @return 标签ID
     */
    public Integer getTagid() {
        return tagid;
    }

    /**
     * 获取标签名称
     * @return 标签名称
     */
    public String getTagname() {
        return tagname;
    }

    /**
     * 获取标签中包含的成员的userid列表
     * @return 成员userid列表
     */
    public List<String> getUserlist() {
        return userlist;
    }

    /**
     * 获取标签中包含的部门id列表
     * @return 部门id列表
     */
    public List<Integer> getPartylist() {
        return partylist;
    }

    /**
     * 设置标签ID
     * @param tagid 标签ID
     */
    public void setTagid(Integer tagid) {
        this.tagid = tagid;
    }

    /**
     * 设置标签名称
     * @param tagname 标签名称
     */
    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    /**
     * 设置标签中包含的成员的userid列表
     * @param userlist 成员userid列表
     */
    public void setUserlist(List<String> userlist) {
        this.userlist = userlist;
    }

    /**
     * 设置标签中包含的部门id列表
     * @param partylist 部门id列表
     */
    public void setPartylist(List<Integer> partylist) {
        this.partylist = partylist;
    }
    
    @Override
    public String toString() {
        // Lists are printed with their own toString, and null fields print as "null".
        return "Tag(tagid=" + getTagid() + ", tagname=" + getTagname() + 
               ", userlist=" + getUserlist() + ", partylist=" + getPartylist() + ")";
    }
}
