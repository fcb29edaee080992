/*
 * Holds one application's data as returned by the API, and also carries an agent list or a single
 * nested agent, on top of the shared ZWWXResponse fields. Jackson maps the snake_case JSON keys
 * onto the fields. Because of NON_NULL, fields left null are left out when the object is
 * serialized. The nested Builder creates one AgentDto up front, and each chained call writes into
 * that same instance. build() then hands that instance back.
 */
package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息 DTO
 * 
 * <p>
 * 封装应用 API 接口的响应数据。
 * 支持获取应用列表、获取单个应用信息等操作。
 * </p>
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgentDto extends ZWWXResponse {
    
    /**
     * 应用 ID
     */
    private Integer agentid;
    
    /**
     * 应用名称
     */
    private String name;
    
    /**
     * 应用方形头像 URL
     */
    @JsonProperty("square_logo_url")
    private String squareLogoUrl;
    
    /**
     * 应用详情
     */
    private String description;
    
    /**
     * 是否允许访问成员基本信息
     */
    @JsonProperty("allow_userinfos")
    private Integer allowUserinfos;
    
    /**
     * 是否允许访问部门基本信息
     */
    @JsonProperty("allow_partys")
    private Integer allowPartys;
    
    /**
     * 是否允许访问标签基本信息
     */
    @JsonProperty("allow_tags")
    private Integer allowTags;
    
    /**
     * 应用是否被禁用
     */
    private Integer close;
    
    /**
     * 可信域名
     */
    @JsonProperty("redirect_domain")
    private String redirectDomain;
    
    /**
     * 是否上报地理位置
     */
    @JsonProperty("report_location_flag")
    private Integer reportLocationFlag;
    
    /**
     * 是否上报成员进入应用通知
     */
    @JsonProperty("isreportenter")
    private Integer isReportenter;
    
    /**
     * 应用主页 URL
     */
    @JsonProperty("home_url")
    private String homeUrl;
    
    /**
     * 应用列表
     */
    @JsonProperty("agentlist")
    private List<AgentDto> agentList;
    
    /**
     * 单个应用信息
     */
    private AgentDto agent;
    
    /**
     * 创建 AgentDto 构建器
     * 
     * @return AgentDto 构建器实例
     */
    public static Builder builder() {
        // Each call returns a new Builder with its own empty AgentDto, so separate builders never
        // share state.
        return new Builder();
    }
    
    /**
     * AgentDto 构建器类
     */
    public static class Builder {
        /**
         * Every setter writes into this one instance, and build() returns it without copying.
         * Setter calls made after build() therefore still change the object already returned, and
         * calling build() twice yields the same object.
         */
        private final AgentDto dto;
        
        public Builder() {
            this.dto = new AgentDto();
        }
        
        public Builder agentid(Integer agentid) {
            dto.setAgentid(agentid);
            return this;
        }
        
        public Builder name(String name) {
            dto.setName(name);
            return this;
        }
        
        public Builder squareLogoUrl(String squareLogoUrl) {
            dto.setSquareLogoUrl(squareLogoUrl);
            return this;
        }
        
        public Builder description(String description) {
            dto.setDescription(description);
            return this;
        }
        
        public Builder allowUserinfos(Integer allowUserinfos) {
            dto.setAllowUserinfos(allowUserinfos);
            return this;
        }
        
        public Builder allowPartys(Integer allowPartys) {
            dto.setAllowPartys(allowPartys);
            return this;
        }
        
        public Builder allowTags(Integer allowTags) {
            dto.setAllowTags(allowTags);
            return this;
        }
        
        public Builder close(Integer close) {
            dto.setClose(close);
            return this;
        }
        
        public Builder redirectDomain(String redirectDomain) {
            dto.setRedirectDomain(redirectDomain);
            return this;
        }
        
        public Builder reportLocationFlag(Integer reportLocationFlag) {
            dto.setReportLocationFlag(reportLocationFlag);
            return this;
        }
        
        public Builder isReportenter(Integer isReportenter) {
            dto.setIsReportenter(isReportenter);
            return this;
        }
        
        public Builder homeUrl(String homeUrl) {
            dto.setHomeUrl(homeUrl);
            return this;
        }
        
        /**
         * The list is created only when the first non-null agent arrives. With no agents added it
         * stays null and is omitted from JSON. Null arguments are skipped, so
         * addAgent(a).addAgent(null).addAgent(b) gives the list [a, b].
         */
        public Builder addAgent(AgentDto agent) {
            if (agent != null) {
                if (dto.getAgentList() == null) {
                    dto.setAgentList(new ArrayList<>());
                }
                dto.getAgentList().add(agent);
            }
            return this;
        }
        
        /**
         * This replaces any earlier nested agent. Unlike addAgent, a null argument is stored,
         * which clears the field.
         */
        public Builder agent(AgentDto agent) {
            dto.setAgent(agent);
            return this;
        }
        
        /**
         * Nothing is validated here; any field that was never set remains null.
         */
        public AgentDto build() {
            return dto;
        }
    }
}
