/*
 * Carries one member record, or a batch of records in userlist, as JSON, and converts it to and
 * from the Member model. Jackson reads and writes the fields through the getters and setters.
 * @JsonProperty maps snake_case keys such as avatar_url onto camelCase fields, and the class-level
 * NON_NULL rule drops null fields from output. toMember and fromMember copy thirty fields one by
 * one, while toInvite, userlist, initPwd and isNotify exist only on this class. The nested Builder
 * fills one MemberDto through its setters and attaches any collected members as userlist when
 * build is called. Within this class, the static ObjectMapper from JacksonConfig is used only by
 * toString.
 */
package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.config.JacksonConfig;
import cn.cyremex.maven.zwwx.model.Member;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 成员数据传输对象
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MemberDto extends ZWWXResponse {

    // 单例静态变量
    private static final ObjectMapper objectMapper = JacksonConfig.getInstance();

    // 通用成员字段
    private String userid;

    /**
     * Checked by hasValidName. An empty string counts as invalid there but is still serialized,
     * because NON_NULL drops only nulls, not empty strings.
     */
    private String name;

    /**
     * One of the two values hasValidContactInfo accepts as contact information; telephone is not
     * considered there.
     */
    private String mobile;

    /**
     * Integer ids. hasValidDepartment only checks that this list is non-null and non-empty, never
     * what it contains.
     */
    private List<Integer> department;

    /**
     * Passed to and from Member alongside department; nothing in this class checks that the two
     * lists have the same length.
     */
    private List<Integer> order;

    private String position;

    private String gender;

    private String email;

    private Integer isleader;

    private Integer enable;

    /**
     * The JSON key differs from the Java name, so this annotation and the one on the setter both
     * carry avatar_mediaid. A key avatar_mediaid with value m1 in incoming JSON sets this field to
     * m1.
     */
    @JsonProperty("avatar_mediaid")
    private String avatarMediaid;

    @JsonProperty("avatar_url")
    private String avatarUrl;

    private String telephone;

    private String alias;

    private String address;

    /**
     * Free-form map whose values Jackson fills with whatever JSON types it finds, such as strings,
     * numbers, nested maps or lists. The conversions pass the map itself, not a copy.
     */
    private Map<String, Object> extattr;

    private Integer status;

    @JsonProperty("qr_code")
    private String qrCode;

    @JsonProperty("external_position")
    private String externalPosition;

    /**
     * Exists only on the DTO. Neither toMember nor fromMember copies it, so a round trip through
     * Member brings it back as null.
     */
    @JsonProperty("to_invite")
    private Boolean toInvite;

    /**
     * Uses Member's own nested type, so both conversions hand it across without any field mapping.
     */
    @JsonProperty("external_profile")
    private Member.ExternalProfile externalProfile;

    @JsonProperty("hide_mobile")
    private Integer hideMobile;

    @JsonProperty("english_name")
    private String englishName;

    @JsonProperty("open_userid")
    private String openUserid;

    /**
     * A single id kept apart from the department list; nothing here checks that it also appears in
     * department.
     */
    @JsonProperty("main_department")
    private Integer mainDepartment;

    private List<String> positions;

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

    /**
     * Nested records of the same type, set by Builder.build from its collected members. Neither
     * conversion touches this field, and when it is null NON_NULL leaves the userlist key out.
     */
    private List<MemberDto> userlist;

    /**
     * Like isNotify below, this is accepted by the constructor, setter and Builder but is not
     * copied by toMember or fromMember.
     */
    @JsonProperty("initpwd")
    private String initPwd;

    @JsonProperty("isnotify")
    private Integer isNotify;


    @Override
    public String toString() {
        // Serializes the whole object through the shared mapper, so printing or logging an
        // instance yields its JSON form with null fields left out.
        try {
            return objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // The fallback uses the ClassName@hex form of Object.toString, for example MemberDto
            // followed by the hex hash, so toString never passes JsonProcessingException on to the
            // caller.
            return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * 检查对象是否包含有效的用户ID
     *
     * @return 如果用户ID有效则返回true，否则返回false
     */
    public boolean hasValidUserId() {
        // Only null and the zero-length string fail. An id made of three spaces passes, because
        // isEmpty checks length, not content.
        return userid != null && !userid.isEmpty();
    }

    /**
     * 检查对象是否包含有效的用户名
     *
     * @return 如果用户名有效则返回true，否则返回false
     */
    public boolean hasValidName() {
        // Same rule as hasValidUserId, applied to name, so a whitespace-only name also passes.
        return name != null && !name.isEmpty();
    }

    /**
     * 检查对象是否包含有效的联系方式（手机号或邮箱）
     *
     * @return 如果手机号或邮箱有效则返回true，否则返回false
     */
    public boolean hasValidContactInfo() {
        // Either value alone is enough. A null mobile with a non-empty email returns true, while
        // both null or empty return false; telephone and bizMail are not consulted.
        return (mobile != null && !mobile.isEmpty()) || (email != null && !email.isEmpty());
    }

    /**
     * 检查对象是否包含有效的部门信息
     *
     * @return 如果部门列表有效则返回true，否则返回false
     */
    public boolean hasValidDepartment() {
        // A list holding a single null element, or a department id of 0, still returns true, since
        // only the size is checked.
        return department != null && !department.isEmpty();
    }

    /**
     * 将DTO转换为Member对象
     *
     * @return 转换后的Member对象
     */
    public Member toMember() {
        // Builds a new Member and hands each shared field across as it is, lists and maps
        // included. toInvite, userlist, initPwd and isNotify have no counterpart and never reach
        // the Member.
        Member member = new Member();
        member.setUserid(this.userid);
        member.setName(this.name);
        member.setMobile(this.mobile);
        member.setDepartment(this.department);
        member.setOrder(this.order);
        member.setPosition(this.position);
        member.setGender(this.gender);
        member.setEmail(this.email);
        member.setIsleader(this.isleader);
        member.setEnable(this.enable);
        member.setAvatarMediaid(this.avatarMediaid);
        member.setAvatarUrl(this.avatarUrl);
        member.setTelephone(this.telephone);
        member.setAlias(this.alias);
        member.setAddress(this.address);
        member.setExtattr(this.extattr);
        member.setStatus(this.status);
        member.setQrCode(this.qrCode);
        member.setExternalPosition(this.externalPosition);
        member.setExternalProfile(this.externalProfile);
        member.setHideMobile(this.hideMobile);
        member.setEnglishName(this.englishName);
        member.setOpenUserid(this.openUserid);
        member.setMainDepartment(this.mainDepartment);
        member.setPositions(this.positions);
        member.setIsLeaderInDept(this.isLeaderInDept);
        member.setDirectLeader(this.directLeader);
        member.setBizMail(this.bizMail);
        member.setBizMailAlias(this.bizMailAlias);
        member.setCountryCode(this.countryCode);
        // No validation runs here; a DTO with every field null still yields a Member, so checks
        // such as hasValidUserId must be called separately beforehand.
        return member;
    }

    /**
     * 从Member对象创建MemberDto对象
     *
     * @param member Member对象
     * @return 转换后的MemberDto对象
     */
    public static MemberDto fromMember(Member member) {
        // A null Member maps to null rather than to an empty DTO. fromMembers relies on this, so a
        // list of m1 and null becomes dto1 and null with positions kept.
        if (member == null) {
            return null;
        }

        // Fields that Member does not provide (toInvite, userlist, initPwd, isNotify) stay null on
        // the new DTO and are therefore omitted when it is serialized.
        MemberDto dto = new MemberDto();
        dto.setUserid(member.getUserid());
        dto.setName(member.getName());
        dto.setMobile(member.getMobile());
        dto.setDepartment(member.getDepartment());
        dto.setOrder(member.getOrder());
        dto.setPosition(member.getPosition());
        dto.setGender(member.getGender());
        dto.setEmail(member.getEmail());
        dto.setIsleader(member.getIsleader());
        dto.setEnable(member.getEnable());
        dto.setAvatarMediaid(member.getAvatarMediaid());
        dto.setAvatarUrl(member.getAvatarUrl());
        dto.setTelephone(member.getTelephone());
        dto.setAlias(member.getAlias());
        dto.setAddress(member.getAddress());
        dto.setExtattr(member.getExtattr());
        dto.setStatus(member.getStatus());
        dto.setQrCode(member.getQrCode());
        dto.setExternalPosition(member.getExternalPosition());
        dto.setExternalProfile(member.getExternalProfile());
        dto.setHideMobile(member.getHideMobile());
        dto.setEnglishName(member.getEnglishName());
        dto.setOpenUserid(member.getOpenUserid());
        dto.setMainDepartment(member.getMainDepartment());
        dto.setPositions(member.getPositions());
        dto.setIsLeaderInDept(member.getIsLeaderInDept());
        dto.setDirectLeader(member.getDirectLeader());
        dto.setBizMail(member.getBizMail());
        dto.setBizMailAlias(member.getBizMailAlias());
        dto.setCountryCode(member.getCountryCode());
        return dto;
    }

    /**
     * 创建MemberDto构建器
     *
     * @return MemberDto构建器实例
     */
    public static Builder builder() {
        // Each call returns an independent Builder holding its own new MemberDto, so two builders
        // never share state.
        return new Builder();
    }

    /**
     * 将Member列表转换为MemberDto列表
     *
     * @param members Member对象列表
     * @return 转换后的MemberDto列表
     */
    public static List<MemberDto> fromMembers(List<Member> members) {
        // A null list yields a new empty ArrayList, so callers can iterate over or add to the
        // result without a null check.
        if (members == null) {
            return new ArrayList<>();
        }
        // Keeps element order and size, mapping each element through fromMember, which turns null
        // elements into null entries.
        return members.stream()
                .map(MemberDto::fromMember)
                .collect(Collectors.toList());
    }

    /**
     * 将MemberDto列表转换为Member列表
     *
     * @param dtos MemberDto对象列表
     * @return 转换后的Member列表
     */
    public static List<Member> toMembers(List<MemberDto> dtos) {
        // A null list yields a new empty ArrayList, as in fromMembers.
        if (dtos == null) {
            return new ArrayList<>();
        }
        // Unlike fromMembers, a null element is not tolerated here: calling MemberDto::toMember on
        // a null element throws NullPointerException and stops the whole conversion.
        return dtos.stream()
                .map(MemberDto::toMember)
                .collect(Collectors.toList());
    }

    // Getters
    public String getUserid() {
        // Getters return the stored objects themselves, so changing a returned list or map changes
        // this DTO as well.
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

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

    public Map<String, Object> getExtattr() {
        return extattr;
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

    /**
     * Jackson links this getter to the field annotated to_invite, so output uses the key to_invite
     * rather than toInvite.
     */
    public Boolean getToInvite() {
        return toInvite;
    }

    public Member.ExternalProfile getExternalProfile() {
        return externalProfile;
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

    public List<MemberDto> getUserlist() {
        return userlist;
    }

    /**
     * Serialized under the key initpwd whenever it is non-null, including in the text produced by
     * toString.
     */
    public String getInitPwd() {
        return initPwd;
    }

    public Integer getIsNotify() {
        return isNotify;
    }

    // Setters
    public void setUserid(String userid) {
        // Setters store the argument directly, without copying or validation. Builder and
        // fromMember fill the DTO only through these methods.
        this.userid = userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public void setExtattr(Map<String, Object> extattr) {
        this.extattr = extattr;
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

    /**
     * toInvite is set only here, by the constructor or by the Builder, never by fromMember.
     */
    @JsonProperty("to_invite")
    public void setToInvite(Boolean toInvite) {
        this.toInvite = toInvite;
    }

    @JsonProperty("external_profile")
    public void setExternalProfile(Member.ExternalProfile externalProfile) {
        this.externalProfile = externalProfile;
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

    /**
     * Replaces the nested list outright. Builder.build calls this with a copy of its collected
     * members.
     */
    public void setUserlist(List<MemberDto> userlist) {
        this.userlist = userlist;
    }

    /**
     * Binds the all-lowercase JSON key initpwd to the camelCase Java name; isnotify below works
     * the same way.
     */
    @JsonProperty("initpwd")
    public void setInitPwd(String initPwd) {
        this.initPwd = initPwd;
    }

    @JsonProperty("isnotify")
    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    // 无参构造函数
    public MemberDto() {
    }

    // 全参构造函数
    public MemberDto(String userid, String name, String mobile, List<Integer> department, List<Integer> order,
                     String position, String gender, String email, Integer isleader, Integer enable, String avatarMediaid,
                     String avatarUrl, String telephone, String alias, String address, Map<String, Object> extattr,
                     Integer status, String qrCode, String externalPosition, Boolean toInvite, Member.ExternalProfile externalProfile,
                     Integer hideMobile, String englishName, String openUserid, Integer mainDepartment, List<String> positions,
                     List<Integer> isLeaderInDept, List<String> directLeader, String bizMail, List<String> bizMailAlias,
                     String countryCode, List<MemberDto> userlist, String initPwd, Integer isNotify) {
        // Arguments bind purely by position across 34 parameters. Swapping two neighbouring
        // arguments of the same type, such as position and gender, compiles and stores the values
        // in the wrong fields.
        this.userid = userid;
        this.name = name;
        this.mobile = mobile;
        this.department = department;
        this.order = order;
        this.position = position;
        this.gender = gender;
        this.email = email;
        this.isleader = isleader;
        this.enable = enable;
        this.avatarMediaid = avatarMediaid;
        this.avatarUrl = avatarUrl;
        this.telephone = telephone;
        this.alias = alias;
        this.address = address;
        this.extattr = extattr;
        this.status = status;
        this.qrCode = qrCode;
        this.externalPosition = externalPosition;
        this.toInvite = toInvite;
        this.externalProfile = externalProfile;
        this.hideMobile = hideMobile;
        this.englishName = englishName;
        this.openUserid = openUserid;
        this.mainDepartment = mainDepartment;
        this.positions = positions;
        this.isLeaderInDept = isLeaderInDept;
        this.directLeader = directLeader;
        this.bizMail = bizMail;
        this.bizMailAlias = bizMailAlias;
        this.countryCode = countryCode;
        // Unlike Builder.build, this stores the given userlist reference as it is, with no copy.
        this.userlist = userlist;
        this.initPwd = initPwd;
        this.isNotify = isNotify;
    }

    /**
     * MemberDto构建器类
     * 提供类型安全的方式构建MemberDto实例
     */
    public static class Builder {
        /**
         * The single instance that every chained call writes into and that build returns. It is
         * never replaced, so each build call on one Builder returns the same object.
         */
        private final MemberDto dto;
        /**
         * Collects nested members until build is called; it is kept apart from dto.userlist so
         * that nothing is attached while the builder is still in use.
         */
        private final List<MemberDto> members;

        /**
         * 构造函数，初始化dto和members
         */
        public Builder() {
            // Starting state: an empty DTO with every field null and no collected members.
            this.dto = new MemberDto();
            this.members = new ArrayList<>();
        }

        /**
         * 设置userid字段
         * @param userid
         * @return
         */
        public Builder userid(String userid) {
            // Each field method calls the matching setter and returns this, so calls can be
            // chained in any order. A repeated call keeps the last value: name a followed by name
            // b leaves b.
            this.dto.setUserid(userid);
            return this;
        }

        /**
         * 设置name字段
         * @param name
         * @return
         */
        public Builder name(String name) {
            this.dto.setName(name);
            return this;
        }

        /**
         * 设置mobile字段
         * @param mobile
         * @return
         */
        public Builder mobile(String mobile) {
            this.dto.setMobile(mobile);
            return this;
        }

        /**
         * 设置department字段
         * @param department
         * @return
         */
        public Builder department(List<Integer> department) {
            this.dto.setDepartment(department);
            return this;
        }

        /**
         * 设置order字段
         * @param order
         * @return
         */
        public Builder order(List<Integer> order) {
            this.dto.setOrder(order);
            return this;
        }

        /**
         * 设置position字段
         * @param position
         * @return
         */
        public Builder position(String position) {
            this.dto.setPosition(position);
            return this;
        }

        /**
         * 设置gender字段
         * @param gender
         * @return
         */
        public Builder gender(String gender) {
            this.dto.setGender(gender);
            return this;
        }

        /**
         * 设置email字段
         * @param email
         * @return
         */
        public Builder email(String email) {
            this.dto.setEmail(email);
            return this;
        }

        /**
         * 设置isleader字段
         * @param isleader
         * @return
         */
        public Builder isleader(Integer isleader) {
            this.dto.setIsleader(isleader);
            return this;
        }

        /**
         * 设置enable字段
         * @param enable
         * @return
         */
        public Builder enable(Integer enable) {
            this.dto.setEnable(enable);
            return this;
        }

        /**
         * 设置avatarMediaid字段
         * @param avatarMediaId
         * @return
         */
        public Builder avatarMediaid(String avatarMediaId) {
            this.dto.setAvatarMediaid(avatarMediaId);
            return this;
        }

        /**
         * 设置avatarUrl字段
         * @param avatarUrl
         * @return
         */
        public Builder avatarUrl(String avatarUrl) {
            this.dto.setAvatarUrl(avatarUrl);
            return this;
        }

        /**
         * 设置telephone字段
         * @param telephone
         * @return
         */
        public Builder telephone(String telephone) {
            this.dto.setTelephone(telephone);
            return this;
        }

        /**
         * 设置alias字段
         * @param alias
         * @return
         */
        public Builder alias(String alias) {
            this.dto.setAlias(alias);
            return this;
        }

        /**
         * 设置address字段
         * @param address
         * @return
         */
        public Builder address(String address) {
            this.dto.setAddress(address);
            return this;
        }

        /**
         * 设置extattr字段
         * @param extattr
         * @return
         */
        public Builder extattr(Map<String, Object> extattr) {
            this.dto.setExtattr(extattr);
            return this;
        }

        /**
         * 设置status字段
         * @param status
         * @return
         */
        public Builder status(Integer status) {
            this.dto.setStatus(status);
            return this;
        }

        /**
         * 设置qrCode字段
         * @param qrCode
         * @return
         */
        public Builder qrCode(String qrCode) {
            this.dto.setQrCode(qrCode);
            return this;
        }

        /**
         * 设置externalPosition字段
         * @param externalPosition
         * @return
         */
        public Builder externalPosition(String externalPosition) {
            this.dto.setExternalPosition(externalPosition);
            return this;
        }

        /**
         * 设置toInvite字段
         * @param toInvite
         * @return
         */
        public Builder toInvite(Boolean toInvite) {
            this.dto.setToInvite(toInvite);
            return this;
        }

        /**
         * 设置externalProfile字段
         * @param externalProfile
         * @return
         */
        public Builder externalProfile(Member.ExternalProfile externalProfile) {
            this.dto.setExternalProfile(externalProfile);
            return this;
        }

        /**
         * 设置initPwd字段
         * @param initPwd
         * @return
         */
        public Builder initPwd(String initPwd) {
            // Sets a field that exists only on the DTO and is not carried over by toMember.
            this.dto.setInitPwd(initPwd);
            return this;
        }

        /**
         * 设置hideMobile字段
         * @param hideMobile
         * @return
         */
        public Builder hideMobile(Integer hideMobile) {
            this.dto.setHideMobile(hideMobile);
            return this;
        }

        /**
         * 设置englishName字段
         * @param englishName
         * @return
         */
        public Builder englishName(String englishName) {
            this.dto.setEnglishName(englishName);
            return this;
        }

        /**
         * 设置openUserId字段
         * @param openUserId
         * @return
         */
        public Builder openUserId(String openUserId) {
            this.dto.setOpenUserid(openUserId);
            return this;
        }

        /**
         * 设置mainDepartment字段
         * @param mainDepartment
         * @return
         */
        public Builder mainDepartment(Integer mainDepartment) {
            this.dto.setMainDepartment(mainDepartment);
            return this;
        }

        /**
         * 设置positions字段
         * @param positions
         * @return
         */
        public Builder positions(List<String> positions) {
            this.dto.setPositions(positions);
            return this;
        }

        /**
         * 设置isLeaderInDept字段
         * @param isLeaderInDept
         * @return
         */
        public Builder isLeaderInDept(List<Integer> isLeaderInDept) {
            this.dto.setIsLeaderInDept(isLeaderInDept);
            return this;
        }

        /**
         * 设置directLeader字段
         * @param directLeader
         * @return
         */
        public Builder directLeader(List<String> directLeader) {
            this.dto.setDirectLeader(directLeader);
            return this;
        }

        /**
         * 设置bizMail字段
         * @param bizMail
         * @return
         */
        public Builder bizMail(String bizMail) {
            this.dto.setBizMail(bizMail);
            return this;
        }

        /**
         * 设置bizMailAlias字段
         * @param bizMailAlias
         * @return
         */
        public Builder bizMailAlias(List<String> bizMailAlias) {
            this.dto.setBizMailAlias(bizMailAlias);
            return this;
        }

        /**
         * 设置countryCode字段
         * @param countryCode
         * @return
         */
        public Builder countryCode(String countryCode) {
            this.dto.setCountryCode(countryCode);
            return this;
        }

        /**
         * 设置isNotify字段
         * @param isNotify
         * @return
         */
        public Builder isNotify(Integer isNotify) {
            // Like initPwd, this is a DTO-only field with no Member counterpart.
            this.dto.setIsNotify(isNotify);
            return this;
        }

        /**
         * 添加单个MemberDto到members列表
         * @param member
         * @return
         */
        public Builder addMember(MemberDto member) {
            // A null member is skipped, so addMember(null) leaves both the collected list and the
            // later userlist unchanged.
            if (member != null) {
                this.members.add(member);
            }
            return this;
        }

        /**
         * 添加多个MemberDto到members列表
         * @param members
         * @return
         */
        public Builder addMembers(List<MemberDto> members) {
            if (members != null) {
                // Only a null list is skipped. Null elements inside a non-null list are added as
                // they are, so a list of a and null adds two entries.
                this.members.addAll(members);
            }
            return this;
        }

        /**
         * 构建MemberDto实例
         * @return
         */
        public MemberDto build() {
            // 如果members列表不为空，则设置到dto的userlist字段
            if (!this.members.isEmpty()) {
                // A new copy is stored, so members added after build do not appear in the returned
                // userlist until build is called again, which replaces it. With no members added,
                // userlist stays null and is omitted from JSON.
                this.dto.setUserlist(new ArrayList<>(this.members));
            }
            // Returns the Builder's own DTO rather than a copy, so chained calls made after build
            // change an object the caller already holds.
            return this.dto;
        }
    }
}
