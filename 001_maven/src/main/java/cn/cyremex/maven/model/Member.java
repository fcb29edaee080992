package cn.cyremex.maven.model;

import java.util.List;

/**
 * 企业微信成员对象
 * 用于表示企业微信中的成员
 */
public class Member extends QYWXObject {
    /**
     * 成员UserID
     */
    private String userid;

    /**
     * 成员名称
     */
    private String name;

    /**
     * 成员所属部门id列表
     */
    private List<Integer> department;

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 职务信息
     */
    private String position;

    /**
     * 性别，1表示男性，2表示女性
     */
    private String gender;

    /**
     * 获取成员UserID
     * @return 成员UserID
     */
    public String getUserid() {
        return userid;
    }

    /**
     * 获取成员名称
     * @return 成员名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取成员所属部门id列表
     * @return 部门id列表
     */
    public List<Integer> getDepartment() {
        return department;
    }

    /**
     * 获取手机号码
     * @return 手机号码
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 获取邮箱
     * @return 邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 获取职务信息
     * @return 职务信息
     */
    public String getPosition() {
        return position;
    }

    /**
     * 获取性别
     * @return 性别
     */
    public String getGender() {
        return gender;
    }

    /**
     * 设置成员UserID
     * @param userid 成员UserID
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 设置成员名称
     * @param name 成员名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置成员所属部门id列表
     * @param department 部门id列表
     */
    public void setDepartment(List<Integer> department) {
        this.department = department;
    }

    /**
     * 设置手机号码
     * @param mobile 手机号码
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 设置邮箱
     * @param email 邮箱
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 设置职务信息
     * @param position 职务信息
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 设置性别
     * @param gender 性别
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "Member(userid=" + getUserid() + ", name=" + getName() + ", department=" + getDepartment()
                + ", mobile=" + getMobile() + ", email=" + getEmail() + ", position=" + getPosition()
                + ", gender=" + getGender() + ")";
    }
}
