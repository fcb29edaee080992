/*
 * Represents a tag with its id, its name, and member lists of user ids and department ids, bound
 * from the JSON keys tagid, tagname, userlist and partylist. Two checks report whether the id and
 * the name are usable. toString is overridden to print the fields directly instead of using the
 * JSON form inherited from ZWWXObject.
 */
package cn.cyremex.maven.zwwx.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 标签对象，用于表示标签信息
 */
public class Tag extends ZWWXObject {

    @JsonProperty("tagid")
    private Integer tagId;

    @JsonProperty("tagname")
    private String tagName;

    @JsonProperty("userlist")
    private List<String> userList;

    @JsonProperty("partylist")
    private List<Integer> partyList;

    /**
     * 检查标签ID是否有效
     * @return 是否有效
     */
    public boolean hasValidId() {
        // Null, zero and negative ids all count as invalid: 0 gives false, 5 gives true.
        return tagId != null && tagId > 0;
    }

    /**
     * 检查标签名称是否有效
     * @return 是否有效
     */
    public boolean hasValidName() {
        // Only null and the empty string fail; a name made of spaces passes, since isEmpty does
        // not trim.
        return tagName != null && !tagName.isEmpty();
    }

    /**
     * 获取标签ID
     * @return 标签ID
     */
    public Integer getTagId() {
        return tagId;
    }

    /**
     * 获取标签名称
     * @return 标签名称
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 获取标签成员用户ID列表
     * @return 用户ID列表
     */
    public List<String> getUserList() {
        return userList;
    }

    /**
     * 获取标签成员部门ID列表
     * @return 部门ID列表
     */
    public List<Integer> getPartyList() {
        return partyList;
    }

    /**
     * 设置标签ID
     * @param tagId 标签ID
     */
    @JsonProperty("tagid")
    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    /**
     * 设置标签名称
     * @param tagName 标签名称
     */
    @JsonProperty("tagname")
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * 设置标签成员用户ID列表
     * @param userList 用户ID列表
     */
    @JsonProperty("userlist")
    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    /**
     * 设置标签成员部门ID列表
     * @param partyList 部门ID列表
     */
    @JsonProperty("partylist")
    public void setPartyList(List<Integer> partyList) {
        this.partyList = partyList;
    }

    @Override
    public String toString() {
        // Null lists print as "null" here rather than being left out as in the base JSON toString.
        return "Tag(tagId=" + this.getTagId() + ", tagName=" + this.getTagName() + ", userList=" + this.getUserList() + ", partyList=" + this.getPartyList() + ")";
    }
}
