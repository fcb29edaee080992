/*
 * Result of a batch external-contact lookup, adding two lists to the shared QYWXResponse fields:
 * the external user ids and the full contact records.
 */
package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信外部联系人集合对象
 * 用于表示批量获取外部联系人信息的返回结果
 */
public class ExternalContactCollection extends QYWXResponse{
    
    /**
     * 外部联系人的userid列表
     */
    private List<String> external_userid;
    
    /**
     * 外部联系人列表
     */
    private List<ExternalContact> external_contact_list;
    
    /**
     * 获取外部联系人的userid列表
     *
     * @return 外部联系人的userid列表
     */
    public List<String> getExternal_userid() {
        // Both lists are held as given without copying, and a reply that lacks the key leaves the
        // field null rather than an empty list.
        return external_userid;
    }
    
    /**
     * 获取外部联系人列表
     *
     * @return 外部联系人列表
     */
    public List<ExternalContact> getExternal_contact_list() {
        return external_contact_list;
    }
    
    /**
     * 设置外部联系人的userid列表
     *
     * @param external_userid 外部联系人的userid列表
     */
    public void setExternal_userid(List<String> external_userid) {
        this.external_userid = external_userid;
    }
    
    /**
     * 设置外部联系人列表
     *
     * @param external_contact_list 外部联系人列表
     */
    public void setExternal_contact_list(List<ExternalContact> external_contact_list) {
        this.external_contact_list = external_contact_list;
    }
    
}
