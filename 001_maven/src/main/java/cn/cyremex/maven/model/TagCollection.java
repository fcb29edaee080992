/*
 * Carries the taglist of a tag list answer beside the inherited errcode and errmsg.
 */
package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信标签集合对象
 * 用于表示获取标签列表的返回结果
 */
public class TagCollection extends QYWXResponse {

    /**
     * 标签列表
     */
    private List<Tag> taglist;

    /**
     * 获取标签列表
     * @return 标签列表
     */
    public List<Tag> getTaglist() {
        return taglist;
    }

    /**
     * 设置标签列表
     * @param taglist 标签列表
     */
    public void setTaglist(List<Tag> taglist) {
        this.taglist = taglist;
    }

    @Override
    public String toString() {
        // Overrides the inherited text, so only taglist is printed.
        return "TagCollection(taglist=" + getTaglist() + ")";
    }
}
