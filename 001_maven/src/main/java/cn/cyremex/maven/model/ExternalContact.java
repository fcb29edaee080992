package cn.cyremex.maven.model;

import java.util.List;
import java.util.Map;

/**
 * 企业微信外部联系人对象
 * 用于表示企业微信中的外部联系人信息
 */
public class ExternalContact extends QYWXObject {
    /**
     * 外部联系人的userid
     */
    private String external_userid;

    /**
     * 外部联系人名称
     */
    private String name;

    /**
     * 外部联系人职位
     */
    private String position;

    /**
     * 外部联系人头像
     */
    private String avatar;

    /**
     * 外部联系人所在企业的简称
     */
    private String corp_name;

    /**
     * 外部联系人所在企业的主体名称
     */
    private String corp_full_name;

    /**
     * 外部联系人的类型
     */
    private Integer type;

    /**
     * 外部联系人性别
     */
    private Integer gender;

    /**
     * 外部联系人在微信开放平台的唯一身份标识
     */
    private String unionid;

    /**
     * 外部联系人的自定义展示信息
     */
    private ExternalProfile external_profile;

    /**
     * 获取外部联系人的userid
     *
     * @return 外部联系人的userid
     */
    public String getExternal_userid() {
        // All fields mirror JSON keys in snake_case. The accessor names keep the underscore so the
        // bean property names match those keys.
        return external_userid;
    }

    /**
     * 获取外部联系人名称
     *
     * @return 外部联系人名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取外部联系人职位
     *
     * @return 外部联系人职位
     */
    public String getPosition() {
        return position;
    }

    /**
     * 获取外部联系人头像
     *
     * @return 外部联系人头像
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 获取外部联系人所在企业的简称
     *
     * @return 外部联系人所在企业的简称
     */
    public String getCorp_name() {
        return corp_name;
    }

    /**
     * 获取外部联系人所在企业的主体名称
     *
     * @return 外部联系人所在企业的主体名称
     */
    public String getCorp_full_name() {
        return corp_full_name;
    }

    /**
     * 获取外部联系人的类型
     *
     * @return 外部联系人的类型
     */
    public Integer getType() {
        // type and gender are boxed Integers, so an absent field reads as null. Unboxing without a
        // check throws NullPointerException.
        return type;
    }

    /**
     * 获取外部联系人性别
     *
     * @return 外部联系人性别
     */
    public Integer getGender() {
        return gender;
    }

    /**
     * 获取外部联系人在微信开放平台的唯一身份标识
     *
     * @return 外部联系人在微信开放平台的唯一身份标识
     */
    public String getUnionid() {
        return unionid;
    }

    /**
     * 获取外部联系人的自定义展示信息
     *
     * @return 外部联系人的自定义展示信息
     */
    public ExternalProfile getExternal_profile() {
        // external_profile is null when the payload has no profile. Callers must check it before
        // reading nested fields.
        return external_profile;
    }

    /**
     * 此外部联系人关联的跟进员信息
     */
    private FollowInfo follow_info;

    /**
     * 获取此外部联系人关联的跟进员信息
     *
     * @return 此外部联系人关联的跟进员信息
     */
    public FollowInfo getFollow_info() {
        // The nested object is returned as stored, so changes through it alter this contact.
        return follow_info;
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
     * 设置外部联系人名称
     *
     * @param name 外部联系人名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置外部联系人职位
     *
     * @param position 外部联系人职位
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 设置外部联系人头像
     *
     * @param avatar 外部联系人头像
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 设置外部联系人所在企业的简称
     *
     * @param corp_name 外部联系人所在企业的简称
     */
    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    /**
     * 设置外部联系人所在企业的主体名称
     *
     * @param corp_full_name 外部联系人所在企业的主体名称
     */
    public void setCorp_full_name(String corp_full_name) {
        this.corp_full_name = corp_full_name;
    }

    /**
     * 设置外部联系人的类型
     *
     * @param type 外部联系人的类型
     */
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * 设置外部联系人性别
     *
     * @param gender 外部联系人性别
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * 设置外部联系人在微信开放平台的唯一身份标识
     *
     * @param unionid 外部联系人在微信开放平台的唯一身份标识
     */
    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * 设置外部联系人的自定义展示信息
     *
     * @param external_profile 外部联系人的自定义展示信息
     */
    public void setExternal_profile(ExternalProfile external_profile) {
        this.external_profile = external_profile;
    }

    /**
     * 设置此外部联系人关联的跟进员信息
     *
     * @param follow_info 此外部联系人关联的跟进员信息
     */
    public void setFollow_info(FollowInfo follow_info) {
        this.follow_info = follow_info;
    }

    /**
     * 跟进员信息类
     */
    public static class FollowInfo {
        /**
         * 此跟进员对应的备注名
         */
        private String remark;

        /**
         * 添加此外部联系人的描述
         */
        private String description;

        /**
         * 跟进员添加外部联系人的时间
         */
        private Long createtime;

        /**
         * 标签ID列表
         */
        private List<String> tag_id;

        /**
         * 此跟进员对应的备注公司
         */
        private String remark_corp_name;

        /**
         * 此跟进员对应的备注手机号码
         */
        private String remark_mobiles;

        /**
         * 企业自定义的state参数
         */
        private String state;

        /**
         * 此跟进员的userid
         */
        private String userid;

        /**
         * 获取此跟进员对应的备注名
         *
         * @return 此跟进员对应的备注名
         */
        public String getRemark() {
            // FollowInfo is a plain static class and does not extend QYWXObject, so it carries no
            // raw JSON node of its own.
            return remark;
        }

        /**
         * 获取添加此外部联系人的描述
         *
         * @return 添加此外部联系人的描述
         */
        public String getDescription() {
            return description;
        }

        /**
         * 获取跟进员添加外部联系人的时间
         *
         * @return 跟进员添加外部联系人的时间
         */
        public Long getCreatetime() {
            // createtime is a boxed Long and stays null when the field is absent.
            return createtime;
        }

        /**
         * 获取标签ID列表
         *
         * @return 标签ID列表
         */
        public List<String> getTag_id() {
            // tag_id is a list of String ids, returned without copying. It is null, not empty,
            // when the field is absent.
            return tag_id;
        }

        /**
         * 获取此跟进员对应的备注公司
         *
         * @return 此跟进员对应的备注公司
         */
        public String getRemark_corp_name() {
            return remark_corp_name;
        }

        /**
         * 获取此跟进员对应的备注手机号码
         *
         * @return 此跟进员对应的备注手机号码
         */
        public String getRemark_mobiles() {
            // remark_mobiles is a single String here, while ExternalContactRemark holds the
            // same-named field as a List.
            return remark_mobiles;
        }

        /**
         * 获取企业自定义的state参数
         *
         * @return 企业自定义的state参数
         */
        public String getState() {
            return state;
        }

        /**
         * 获取此跟进员的userid
         *
         * @return 此跟进员的userid
         */
        public String getUserid() {
            return userid;
        }

        /**
         * 设置此跟进员对应的备注名
         *
         * @param remark 此跟进员对应的备注名
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * 设置添加此外部联系人的描述
         *
         * @param description 添加此外部联系人的描述
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * 设置跟进员添加外部联系人的时间
         *
         * @param createtime 跟进员添加外部联系人的时间
         */
        public void setCreatetime(Long createtime) {
            this.createtime = createtime;
        }

        /**
         * 设置标签ID列表
         *
         * @param tag_id 标签ID列表
         */
        public void setTag_id(List<String> tag_id) {
            // The given list is stored by reference, so later changes by the caller are visible
            // here.
            this.tag_id = tag_id;
        }

        /**
         * 设置此跟进员对应的备注公司
         *
         * @param remark_corp_name 此跟进员对应的备注公司
         */
        public void setRemark_corp_name(String remark_corp_name) {
            this.remark_corp_name = remark_corp_name;
        }

        /**
         * 设置此跟进员对应的备注手机号码
         *
         * @param remark_mobiles 此跟进员对应的备注手机号码
         */
        public void setRemark_mobiles(String remark_mobiles) {
            this.remark_mobiles = remark_mobiles;
        }

        /**
         * 设置企业自定义的state参数
         *
         * @param state 企业自定义的state参数
         */
        public void setState(String state) {
            this.state = state;
        }

        /**
         * 设置此跟进员的userid
         *
         * @param userid 此跟进员的userid
         */
        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
    
    /**
     * 外部联系人自定义展示信息类
     */
    public static class ExternalProfile {
        /**
         * 外部联系人所在企业的简称
         */
        private String external_corp_name;
        
        /**
         * 视频号属性
         */
        private WechatChannels wechat_channels;
        
        /**
         * 外部联系人自定义字段列表
         */
        private List<ExternalAttribute> external_attr;
        
        /**
         * 获取外部联系人所在企业的简称
         *
         * @return 外部联系人所在企业的简称
         */
        public String getExternal_corp_name() {
            // ExternalProfile, WechatChannels and ExternalAttribute are plain static classes
            // without the raw JSON node of QYWXObject.
            return external_corp_name;
        }
        
        /**
         * 获取视频号属性
         *
         * @return 视频号属性
         */
        public WechatChannels getWechat_channels() {
            // wechat_channels is null when the profile has no such block.
            return wechat_channels;
        }
        
        /**
         * 获取外部联系人自定义字段列表
         *
         * @return 外部联系人自定义字段列表
         */
        public List<ExternalAttribute> getExternal_attr() {
            // The attribute list is returned as stored, not copied.
            return external_attr;
        }
        
        /**
         * 设置外部联系人所在企业的简称
         *
         * @param external_corp_name 外部联系人所在企业的简称
         */
        public void setExternal_corp_name(String external_corp_name) {
            this.external_corp_name = external_corp_name;
        }
        
        /**
         * 设置视频号属性
         *
         * @param wechat_channels 视频号属性
         */
        public void setWechat_channels(WechatChannels wechat_channels) {
            this.wechat_channels = wechat_channels;
        }
        
        /**
         * 设置外部联系人自定义字段列表
         *
         * @param external_attr 外部联系人自定义字段列表
         */
        public void setExternal_attr(List<ExternalAttribute> external_attr) {
            this.external_attr = external_attr;
        }
    }
    
    /**
     * 视频号属性类
     */
    public static class WechatChannels {
        /**
         * 昵称
         */
        private String nickname;
        
        /**
         * 状态
         */
        private Integer status;
        
        /**
         * 获取昵称
         *
         * @return 昵称
         */
        public String getNickname() {
            return nickname;
        }
        
        /**
         * 获取状态
         *
         * @return 状态
         */
        public Integer getStatus() {
            // status is boxed and stays null when absent.
            return status;
        }
        
        /**
         * 设置昵称
         *
         * @param nickname 昵称
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
        
        /**
         * 设置状态
         *
         * @param status 状态
         */
        public void setStatus(Integer status) {
            this.status = status;
        }
    }
    
    /**
     * 外部联系人自定义字段类
     */
    public static class ExternalAttribute {
        /**
         * 属性类型
         */
        private Integer type;
        
        /**
         * 属性名称
         */
        private String name;
        
        /**
         * 文本类型属性
         */
        private Map<String, String> text;
        
        /**
         * 网页类型属性
         */
        private Map<String, String> web;
        
        /**
         * 小程序属性
         */
        private Map<String, String> miniprogram;
        
        /**
         * 获取属性类型
         *
         * @return 属性类型
         */
        public Integer getType() {
            // The type value is not checked against text, web or miniprogram. Any of those maps
            // may be null regardless of type.
            return type;
        }
        
        /**
         * 获取属性名称
         *
         * @return 属性名称
         */
        public String getName() {
            return name;
        }
        
        /**
         * 获取文本类型属性
         *
         * @return 文本类型属性
         */
        public Map<String, String> getText() {
            // Each of text, web and miniprogram is a String-to-String map. This class does not fix
            // which keys it holds.
            return text;
        }
        
        /**
         * 获取网页类型属性
         *
         * @return 网页类型属性
         */
        public Map<String, String> getWeb() {
            return web;
        }
        
        /**
         * 获取小程序属性
         *
         * @return 小程序属性
         */
        public Map<String, String> getMiniprogram() {
            return miniprogram;
        }
        
        /**
         * 设置属性类型
         *
         * @param type 属性类型
         */
        public void setType(Integer type) {
            this.type = type;
        }
        
        /**
         * 设置属性名称
         *
         * @param name 属性名称
         */
        public void setName(String name) {
            this.name = name;
        }
        
        /**
         * 设置文本类型属性
         *
         * @param text 文本类型属性
         */
        public void setText(Map<String, String> text) {
            this.text = text;
        }
        
        /**
         * 设置网页类型属性
         *
         * @param web 网页类型属性
         */
        public void setWeb(Map<String, String> web) {
            this.web = web;
        }
        
        /**
         * 设置小程序属性
         *
         * @param miniprogram 小程序属性
         */
        public void setMiniprogram(Map<String, String> miniprogram) {
            this.miniprogram = miniprogram;
        }
    }
}
