/*
 * Carries a tag's id, name, member ids and department ids in both directions, and for listing
 * responses holds the tags in the nested taglist. @JsonProperty maps fields to the JSON keys
 * tagid, tagname, userlist and partylist, and null fields are left out when serialized. Builder
 * assembles requests: id and name go straight into its one TagDto, while members and departments
 * are staged in the builder's own lists and copied in at build time.
 */
package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签信息 DTO
 *
 * <p>
 * 封装标签的创建、更新、成员增删和查询接口的数据：标签ID、名称、成员ID列表和部门ID列表；
 * tag/list 的响应放在 taglist 中。
 * </p>
 *
 * @see ZWWXResponse
 */
@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
public class TagDto extends ZWWXResponse {

    /**
     * 标签ID
     */
    @JsonProperty("tagid")
    private Integer tagId;

    /**
     * 标签名称
     */
    @JsonProperty("tagname")
    private String tagName;

    /**
     * 标签成员ID列表
     */
    @JsonProperty("userlist")
    private List<String> userList;

    /**
     * 标签部门ID列表
     */
    @JsonProperty("partylist")
    private List<Integer> partyList;

    /**
     * 标签列表（tag/list）
     */
    private List<TagDto> taglist;

    /**
     * 检查标签ID是否有效
     *
     * @return 如果标签ID大于0返回true，否则返回false
     */
    public boolean hasValidId() {
        // Null and non-positive ids both give false, so 0 or -3 fail and 1 passes.
        return tagId != null && tagId > 0;
    }

    /**
     * 检查标签名称是否有效
     *
     * @return 如果标签名称非空返回true，否则返回false
     */
    public boolean hasValidName() {
        // Only null and the empty string fail, so a single space still counts as a valid name.
        return tagName != null && !tagName.isEmpty();
    }

    /**
     * 创建 Builder 对象
     *
     * @return Builder 对象
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 标签成员
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TagUser {
        /**
         * 成员UserID
         */
        private String userid;

        /**
         * 成员名称
         */
        private String name;
    }

    /**
     * 标签信息构建器
     *
     * <p>
     * 成员和部门先收集在构建器中，仅在添加过时才写入 DTO。
     * </p>
     */
    public static class Builder {
        /**
         * The builder owns one TagDto, and build returns that same instance, so a second build
         * gives back the same object with refreshed lists.
         */
        private final TagDto tagDto = new TagDto();
        private final List<String> users = new ArrayList<>();
        private final List<Integer> parties = new ArrayList<>();

        public Builder tagid(Integer tagId) {
            tagDto.setTagId(tagId);
            return this;
        }

        public Builder tagname(String tagName) {
            tagDto.setTagName(tagName);
            return this;
        }

        public Builder addUser(String userId) {
            users.add(userId);
            return this;
        }

        /**
         * A null varargs array is ignored, but null elements inside a non-null array are added as
         * they are.
         */
        public Builder addUsers(String... userIds) {
            if (userIds != null) {
                users.addAll(Arrays.asList(userIds));
            }
            return this;
        }

        public Builder addParty(Integer partyId) {
            parties.add(partyId);
            return this;
        }

        public Builder addParties(Integer... partyIds) {
            if (partyIds != null) {
                parties.addAll(Arrays.asList(partyIds));
            }
            return this;
        }

        /**
         * 构建 TagDto 实例
         *
         * @return TagDto 对象
         */
        public TagDto build() {
            // An empty staging list leaves the DTO field null, so NON_NULL drops its key: calling
            // only addUser("a") yields userlist ["a"] and no partylist.
            if (!users.isEmpty()) {
                // A copy is stored, so addUser calls after build don't change the list already in
                // the DTO.
                tagDto.setUserList(new ArrayList<>(users));
            }
            if (!parties.isEmpty()) {
                tagDto.setPartyList(new ArrayList<>(parties));
            }
            return tagDto;
        }
    }
}
