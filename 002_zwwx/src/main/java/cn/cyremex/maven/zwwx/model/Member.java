/*
 * Carries one member's details as Jackson reads them from JSON, including lists for department,
 * order, positions and leaders, a free-form extattr map and a nested ExternalProfile. Snake_case
 * keys bind through @JsonProperty placed on both field and setter, and other fields match their
 * JSON key by name. The nested static types ExternalProfile, WechatChannels and ExternalAttribute
 * model the external profile block. Unlike Member they do not extend ZWWXObject, so they hold no
 * raw JSON node, use the default Object toString, and do not get its class-level NON_NULL setting.
 * No method validates or derives anything.
 */
package cn.cyremex.maven.zwwx.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * 成员信息对象
 * 用于表示成员详细信息
 */
public class Member extends ZWWXObject {

    private String userid;

    private String name;

    private String mobile;

    /**
     * department and order are separate lists; nothing here checks that they have equal length, so
     * code pairing them by index must guard against a mismatch.
     */
    private List<Integer> department;

    private List<Integer> order;

    private String position;

    private String gender;

    private String email;

    /**
     * isleader, enable, hideMobile, mainDepartment and status are Integer, so a missing key stays
     * null rather than 0 and callers must null-check before unboxing.
     */
    private Integer isleader;

    private Integer enable;

    private List<String> positions;

    /**
     * Kept as its own list of Integer; no code here relates its entries to the department list.
     */
    @JsonProperty("is_leader_in_dept")
    private List<Integer> isLeaderInDept;

    @JsonProperty("direct_leader")
    private List<String> directLeader;

    @JsonProperty("biz_mail")
    private String bizMail;

    @JsonProperty("biz_mail_alias")
    private List<String> bizMailAlias;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("avatar_mediaid")
    private String avatarMediaid;

    @JsonProperty("avatar_url")
    private String avatarUrl;

    private String telephone;

    private String alias;

    private String address;

    @JsonProperty("hide_mobile")
    private Integer hideMobile;

    @JsonProperty("english_name")
    private String englishName;

    @JsonProperty("open_userid")
    private String openUserid;

    @JsonProperty("main_department")
    private Integer mainDepartment;

    /**
     * Binds to the nested ExternalProfile class; when the key is absent the field stays null, so
     * readers must check it before walking into its parts.
     */
    @JsonProperty("external_profile")
    private ExternalProfile externalProfile;

    private Integer status;

    @JsonProperty("qr_code")
    private String qrCode;

    @JsonProperty("external_position")
    private String externalPosition;

    /**
     * Accepts any JSON object as a Map of String to Object, so nested values arrive as whatever
     * types the mapper builds (maps, lists, strings, numbers) and need casting by the reader.
     */
    private Map<String, Object> extattr;

    // Getters
    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Getters hand back the stored list itself, not a copy, so a caller that modifies it changes
     * this Member.
     */
    public List<Integer> getDepartment() {
        return department;
    }

    public List<Integer> getOrder() {
        return order;
    }

    public String getPosition() {
        return position;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public Integer getIsleader() {
        return isleader;
    }

    public Integer getEnable() {
        return enable;
    }

    public List<String> getPositions() {
        return positions;
    }

    public List<Integer> getIsLeaderInDept() {
        return isLeaderInDept;
    }

    public List<String> getDirectLeader() {
        return directLeader;
    }

    public String getBizMail() {
        return bizMail;
    }

    public List<String> getBizMailAlias() {
        return bizMailAlias;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAvatarMediaid() {
        return avatarMediaid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAlias() {
        return alias;
    }

    public String getAddress() {
        return address;
    }

    public Integer getHideMobile() {
        return hideMobile;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getOpenUserid() {
        return openUserid;
    }

    public Integer getMainDepartment() {
        return mainDepartment;
    }

    public ExternalProfile getExternalProfile() {
        return externalProfile;
    }

    public Integer getStatus() {
        return status;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getExternalPosition() {
        return externalPosition;
    }

    public Map<String, Object> getExtattr() {
        return extattr;
    }

    // Setters
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Setters keep the caller's list reference, so later changes to that list show through this
     * object.
     */
    public void setDepartment(List<Integer> department) {
        this.department = department;
    }

    public void setOrder(List<Integer> order) {
        this.order = order;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsleader(Integer isleader) {
        this.isleader = isleader;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setPositions(List<String> positions) {
        this.positions = positions;
    }

    @JsonProperty("is_leader_in_dept")
    public void setIsLeaderInDept(List<Integer> isLeaderInDept) {
        this.isLeaderInDept = isLeaderInDept;
    }

    @JsonProperty("direct_leader")
    public void setDirectLeader(List<String> directLeader) {
        this.directLeader = directLeader;
    }

    @JsonProperty("biz_mail")
    public void setBizMail(String bizMail) {
        this.bizMail = bizMail;
    }

    @JsonProperty("biz_mail_alias")
    public void setBizMailAlias(List<String> bizMailAlias) {
        this.bizMailAlias = bizMailAlias;
    }

    @JsonProperty("country_code")
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @JsonProperty("avatar_mediaid")
    public void setAvatarMediaid(String avatarMediaid) {
        this.avatarMediaid = avatarMediaid;
    }

    @JsonProperty("avatar_url")
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("hide_mobile")
    public void setHideMobile(Integer hideMobile) {
        this.hideMobile = hideMobile;
    }

    @JsonProperty("english_name")
    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    @JsonProperty("open_userid")
    public void setOpenUserid(String openUserid) {
        this.openUserid = openUserid;
    }

    @JsonProperty("main_department")
    public void setMainDepartment(Integer mainDepartment) {
        this.mainDepartment = mainDepartment;
    }

    @JsonProperty("external_profile")
    public void setExternalProfile(ExternalProfile externalProfile) {
        this.externalProfile = externalProfile;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonProperty("qr_code")
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    @JsonProperty("external_position")
    public void setExternalPosition(String externalPosition) {
        this.externalPosition = externalPosition;
    }

    public void setExtattr(Map<String, Object> extattr) {
        this.extattr = extattr;
    }

    /**
     * 外部联系人配置
     */
    public static class ExternalProfile {
        
        /**
         * As in Member, the snake_case name is placed on both the field and its setter.
         */
        @JsonProperty("external_corp_name")
        private String externalCorpName;

        /**
         * Binds the wechat_channels object to the WechatChannels class below, which holds only a
         * nickname and a status.
         */
        @JsonProperty("wechat_channels")
        private WechatChannels wechatChannels;

        /**
         * Holds ExternalAttribute entries; it is null when the key is missing and an empty list
         * when the JSON array is empty.
         */
        @JsonProperty("external_attr")
        private List<ExternalAttribute> externalAttr;

        // Getters and Setters
        public String getExternalCorpName() {
            return externalCorpName;
        }

        public WechatChannels getWechatChannels() {
            return wechatChannels;
        }

        public List<ExternalAttribute> getExternalAttr() {
            return externalAttr;
        }

        @JsonProperty("external_corp_name")
        public void setExternalCorpName(String externalCorpName) {
            this.externalCorpName = externalCorpName;
        }

        @JsonProperty("wechat_channels")
        public void setWechatChannels(WechatChannels wechatChannels) {
            this.wechatChannels = wechatChannels;
        }

        @JsonProperty("external_attr")
        public void setExternalAttr(List<ExternalAttribute> externalAttr) {
            this.externalAttr = externalAttr;
        }

        /**
         * 视频号信息
         */
        public static class WechatChannels {
            /**
             * No annotations: nickname and status bind by name to JSON keys of the same spelling.
             */
            private String nickname;
            private Integer status;

            public String getNickname() {
                return nickname;
            }

            public Integer getStatus() {
                return status;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }
        }

        /**
         * 外部属性
         */
        public static class ExternalAttribute {
            /**
             * type is stored as given; nothing here ties its value to which of text, web or
             * miniprogram is filled, so any of the three maps may be null.
             */
            private Integer type;
            private String name;
            private Map<String, String> text;
            private Map<String, String> web;
            /**
             * text and web are Map of String to String while miniprogram is Map of String to
             * Object, so only miniprogram can hold nested JSON objects.
             */
            private Map<String, Object> miniprogram;

            public Integer getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public Map<String, String> getText() {
                return text;
            }

            public Map<String, String> getWeb() {
                return web;
            }

            public Map<String, Object> getMiniprogram() {
                return miniprogram;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setText(Map<String, String> text) {
                this.text = text;
            }

            public void setWeb(Map<String, String> web) {
                this.web = web;
            }

            public void setMiniprogram(Map<String, Object> miniprogram) {
                this.miniprogram = miniprogram;
            }
        }
    }
}
