package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信外部联系人备注信息对象
 * 用于表示企业微信中外部联系人的备注信息
 */
public class ExternalContactRemark extends QYWXObject {
    
    /**
     * 企业服务人员的userid
     */
    private String userid;
    
    /**
     * 外部联系人的userid
     */
    private String external_userid;
    
    /**
     * 此用户对外部联系人的备注
     */
    private String remark;
    
    /**
     * 此用户对外部联系人的描述
     */
    private String description;
    
    /**
     * 此用户对外部联系人备注的所属公司名称
     */
    private String remark_company;
    
    /**
     * 此用户对外部联系人备注的手机号
     */
    private List<String> remark_mobiles;
    
    /**
     * 备注图片mediaid
     */
    private List<String> remark_pic_mediaid;
    
    /**
     * 获取企业服务人员的userid
     *
     * @return 企业服务人员的userid
     */
    public String getUserid() {
        // userid is the staff member and external_userid is the contact. Both are stored without
        // any check.
        return userid;
    }
    
    /**
     * 获取外部联系人的userid
     *
     * @return 外部联系人的userid
     */
    public String getExternal_userid() {
        return external_userid;
    }
    
    /**
     * 获取此用户对外部联系人的备注
     *
     * @return 此用户对外部联系人的备注
     */
    public String getRemark() {
        return remark;
    }
    
    /**
     * 获取此用户对外部联系人的描述
     *
     * @return 此用户对外部联系人的描述
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * 获取此用户对外部联系人备注的所属公司名称
     *
     * @return 此用户对外部联系人备注的所属公司名称
     */
    public String getRemark_company() {
        // The company field here is named remark_company, while FollowInfo uses remark_corp_name.
        return remark_company;
    }
    
    /**
     * 获取此用户对外部联系人备注的手机号
     *
     * @return 此用户对外部联系人备注的手机号
     */
    public List<String> getRemark_mobiles() {
        // remark_mobiles is a List here, but a single String in ExternalContact.FollowInfo.
        return remark_mobiles;
    }
    
    /**
     * 获取备注图片mediaid
     *
     * @return 备注图片mediaid
     */
    public List<String> getRemark_pic_mediaid() {
        // Media ids are plain Strings. The list is stored and returned by reference, and is null
        // when absent.
        return remark_pic_mediaid;
    }
    
    /**
     * 设置企业服务人员的userid
     *
     * @param userid 企业服务人员的userid
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    /**
     * 设置外部联系人的userid
     *
     * @param external_userid 外部联系人的userid
     */
    public void setExternal_userid(String external_userid) {
        this.external_userid = external_userid;
    }
    
    /**
     * 设置此用户对外部联系人的备注
     *
     * @param remark 此用户对外部联系人的备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    /**
     * 设置此用户对外部联系人的描述
     *
     * @param description 此用户对外部联系人的描述
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * 设置此用户对外部联系人备注的所属公司名称
     *
     * @param remark_company 此用户对外部联系人备注的所属公司名称
     */
    public void setRemark_company(String remark_company) {
        this.remark_company = remark_company;
    }
    
    /**
     * 设置此用户对外部联系人备注的手机号
     *
     * @param remark_mobiles 此用户对外部联系人备注的手机号
     */
    public void setRemark_mobiles(List<String> remark_mobiles) {
        this.remark_mobiles = remark_mobiles;
    }
    
    /**
     * 设置备注图片mediaid
     *
     * @param remark_pic_mediaid 备注图片mediaid
     */
    public void setRemark_pic_mediaid(List<String> remark_pic_mediaid) {
        // The given list is stored by reference, not copied.
        this.remark_pic_mediaid = remark_pic_mediaid;
    }
    
}
