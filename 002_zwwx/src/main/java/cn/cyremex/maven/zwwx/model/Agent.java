/*
 * Holds one application's details as Jackson binds them from JSON, with snake_case keys such as
 * square_logo_url mapped to camelCase fields through @JsonProperty and the remaining fields
 * matched by name. It is a plain bean: getters return fields as stored and setters overwrite them,
 * with no checks. Being a ZWWXObject, it inherits a toString that prints the object as JSON with
 * null fields left out.
 */
package cn.cyremex.maven.zwwx.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 应用信息对象
 * 用于表示应用详细信息
 */
public class Agent extends ZWWXObject {

    @JsonProperty("agentid")
    private Integer agentid;

    private String name;

    @JsonProperty("square_logo_url")
    private String squareLogoUrl;

    private String description;

    /**
     * Flag-like values are Integer rather than int, so a key absent from the JSON stays null
     * instead of becoming 0 and is then omitted from the toString output.
     */
    @JsonProperty("allow_userinfos")
    private Integer allowUserinfos;

    @JsonProperty("allow_partys")
    private Integer allowPartys;

    @JsonProperty("allow_tags")
    private Integer allowTags;

    /**
     * Unannotated fields such as name, description and close bind to JSON keys spelled exactly
     * like the field.
     */
    private Integer close;

    @JsonProperty("redirect_domain")
    private String redirectDomain;

    @JsonProperty("report_location_flag")
    private Integer reportLocationFlag;

    /**
     * The JSON key isreportenter is all lowercase while the Java property is isReportenter; the
     * annotation bridges the two spellings.
     */
    @JsonProperty("isreportenter")
    private Integer isReportenter;

    @JsonProperty("home_url")
    private String homeUrl;

    // Getters
    public Integer getAgentid() {
        return agentid;
    }

    public String getName() {
        return name;
    }

    public String getSquareLogoUrl() {
        return squareLogoUrl;
    }

    public String getDescription() {
        return description;
    }

    public Integer getAllowUserinfos() {
        return allowUserinfos;
    }

    public Integer getAllowPartys() {
        return allowPartys;
    }

    public Integer getAllowTags() {
        return allowTags;
    }

    public Integer getClose() {
        return close;
    }

    public String getRedirectDomain() {
        return redirectDomain;
    }

    public Integer getReportLocationFlag() {
        return reportLocationFlag;
    }

    public Integer getIsReportenter() {
        return isReportenter;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    // Setters
    @JsonProperty("agentid")
    public void setAgentid(Integer agentid) {
        this.agentid = agentid;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("square_logo_url")
    public void setSquareLogoUrl(String squareLogoUrl) {
        this.squareLogoUrl = squareLogoUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("allow_userinfos")
    public void setAllowUserinfos(Integer allowUserinfos) {
        this.allowUserinfos = allowUserinfos;
    }

    @JsonProperty("allow_partys")
    public void setAllowPartys(Integer allowPartys) {
        this.allowPartys = allowPartys;
    }

    @JsonProperty("allow_tags")
    public void setAllowTags(Integer allowTags) {
        this.allowTags = allowTags;
    }

    public void setClose(Integer close) {
        this.close = close;
    }

    @JsonProperty("redirect_domain")
    public void setRedirectDomain(String redirectDomain) {
        this.redirectDomain = redirectDomain;
    }

    @JsonProperty("report_location_flag")
    public void setReportLocationFlag(Integer reportLocationFlag) {
        this.reportLocationFlag = reportLocationFlag;
    }

    @JsonProperty("isreportenter")
    public void setIsReportenter(Integer isReportenter) {
        this.isReportenter = isReportenter;
    }

    @JsonProperty("home_url")
    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }
}
