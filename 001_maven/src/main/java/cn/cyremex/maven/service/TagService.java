/*
 * Wraps the client's tag operations. Each public method builds an endpoint path or request body,
 * records the call with logMethodCall, and hands the request to one of the inherited helpers
 * (create, update, delete, retrieve) along with the expected response type. On success it logs the
 * result; on ApiException it logs the error and rethrows it. The class keeps no state of its own,
 * so calls need no particular order. Membership changes all go through /tag/addtagusers or
 * /tag/deltagusers, with user ids, department ids or both in one body, and reads use /tag/get and
 * /tag/list.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.QYWXResponse;
import cn.cyremex.maven.model.Tag;
import cn.cyremex.maven.model.TagCollection;
import cn.cyremex.maven.model.TagMemberResponse;

import java.util.HashMap;
import java.util.Map;

public class TagService extends BaseService {
    /**
     * The client is passed only to BaseService; this class holds no reference of its own.
     */
    public TagService(QYWXClient client) {
        super(client);
    }
    
    /**
     * 创建标签
     * @param tag 标签信息
     * @return 创建成功的标签信息
     * @throws ApiException API调用异常
     */
    public Tag createTag(Tag tag) throws ApiException {
        // methodParams exists only for logging; the Tag object itself is sent as the request body.
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tag", tag);
        logMethodCall("createTag", methodParams);
        try {
            Tag result = create("/tag/create", tag, Tag.class);
            logMethodResult("createTag", result);
            return result;
        } catch (ApiException e) {
            // Only ApiException is logged here; runtime exceptions from the helper propagate
            // without a logMethodError entry.
            logMethodError("createTag", e);
            throw e;
        }
    }
    
    /**
     * 更新标签
     * @param tag 标签信息
     * @throws ApiException API调用异常
     */
    public void updateTag(Tag tag) throws ApiException {
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tag", tag);
        logMethodCall("updateTag", methodParams);
        try {
            // Void.class means the response body is not returned, so logMethodResult receives
            // null.
            update("/tag/update", tag, Void.class);
            logMethodResult("updateTag", null);
        } catch (ApiException e) {
            logMethodError("updateTag", e);
            throw e;
        }
    }
    
    /**
     * 删除标签
     * @param tagId 标签ID
     * @throws ApiException API调用异常
     */
    public void deleteTag(int tagId) throws ApiException {
        // The id travels in the query string, e.g. tagId 12 gives "/tag/delete?tagid=12"; an int
        // needs no encoding.
        String endpoint = "/tag/delete?tagid=" + tagId;
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        logMethodCall("deleteTag", methodParams);
        try {
            delete(endpoint, Void.class);
            logMethodResult("deleteTag", null);
        } catch (ApiException e) {
            logMethodError("deleteTag", e);
            throw e;
        }
    }
    
    /**
     * 获取标签信息
     * @param tagId 标签ID
     * @return 标签信息
     * @throws ApiException API调用异常
     */
    public Tag getTag(int tagId) throws ApiException {
        String endpoint = "/tag/get?tagid=" + tagId;
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        logMethodCall("getTag", methodParams);
        try {
            // A null response skips the id check below and is returned as null.
            Tag tag = retrieve(endpoint, Tag.class);
            // 如果返回的标签ID无效，使用当前请求的ID
            if (tag != null && !tag.hasValidId()) {
                tag.setTagid(tagId);
            }
            logMethodResult("getTag", tag);
            return tag;
        } catch (ApiException e) {
            logMethodError("getTag", e);
            throw e;
        }
    }
    
    /**
     * 获取全部标签列表
     * @return 标签列表
     * @throws ApiException API调用异常
     */
    public TagCollection getTagList() throws ApiException {
        String endpoint = "/tag/list";
        // The empty map still produces a call log entry, since this method takes no arguments.
        Map<String, Object> methodParams = new HashMap<>();
        logMethodCall("getTagList", methodParams);
        try {
            TagCollection result = retrieve(endpoint, TagCollection.class);
            logMethodResult("getTagList", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getTagList", e);
            throw e;
        }
    }
    
    /**
     * 向标签中添加成员
     * @param tagId 标签ID
     * @param userIds 用户ID列表
     * @return 响应结果
     * @throws ApiException API调用异常
     */
    public QYWXResponse addTagUsers(int tagId, String[] userIds) throws ApiException {
        // The body and the log map are separate maps with the same entries; the arrays go in as
        // given, null or empty included, unlike addTagMembers.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tagid", tagId);
        requestBody.put("userlist", userIds);
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        methodParams.put("userlist", userIds);
        logMethodCall("addTagUsers", methodParams);
        try {
            // The response is read as QYWXResponse rather than a tag type.
            QYWXResponse result = create("/tag/addtagusers", requestBody, QYWXResponse.class);
            logMethodResult("addTagUsers", result);
            return result;
        } catch (ApiException e) {
            logMethodError("addTagUsers", e);
            throw e;
        }
    }
    
    /**
     * 向标签中添加部门
     * @param tagId 标签ID
     * @param partyIds 部门ID列表
     * @return 响应结果
     * @throws ApiException API调用异常
     */
    public QYWXResponse addTagParties(int tagId, Integer[] partyIds) throws ApiException {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tagid", tagId);
        requestBody.put("partylist", partyIds);
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        methodParams.put("partylist", partyIds);
        logMethodCall("addTagParties", methodParams);
        try {
            // This uses the same endpoint as addTagUsers; only the key partylist distinguishes
            // departments from users.
            QYWXResponse result = create("/tag/addtagusers", requestBody, QYWXResponse.class);
            logMethodResult("addTagParties", result);
            return result;
        } catch (ApiException e) {
            logMethodError("addTagParties", e);
            throw e;
        }
    }
    
    /**
     * 从标签中删除成员
     * @param tagId 标签ID
     * @param userIds 用户ID列表
     * @return 响应结果
     * @throws ApiException API调用异常
     */
    public QYWXResponse delTagUsers(int tagId, String[] userIds) throws ApiException {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tagid", tagId);
        requestBody.put("userlist", userIds);
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        methodParams.put("userlist", userIds);
        logMethodCall("delTagUsers", methodParams);
        try {
            // Removal is sent through the create helper, with the deltagusers path selecting the
            // operation.
            QYWXResponse result = create("/tag/deltagusers", requestBody, QYWXResponse.class);
            logMethodResult("delTagUsers", result);
            return result;
        } catch (ApiException e) {
            logMethodError("delTagUsers", e);
            throw e;
        }
    }
    
    /**
     * 从标签中删除部门
     * @param tagId 标签ID
     * @param partyIds 部门ID列表
     * @return 响应结果
     * @throws ApiException API调用异常
     */
    public QYWXResponse delTagParties(int tagId, Integer[] partyIds) throws ApiException {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tagid", tagId);
        requestBody.put("partylist", partyIds);
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        methodParams.put("partylist", partyIds);
        logMethodCall("delTagParties", methodParams);
        try {
            // Shares /tag/deltagusers with delTagUsers, differing only in the partylist key.
            QYWXResponse result = create("/tag/deltagusers", requestBody, QYWXResponse.class);
            logMethodResult("delTagParties", result);
            return result;
        } catch (ApiException e) {
            logMethodError("delTagParties", e);
            throw e;
        }
    }
    
    /**
     * 获取标签成员
     * @param tagId 标签ID
     * @return 标签成员列表
     * @throws ApiException API调用异常
     */
    public TagMemberResponse getTagMembers(int tagId) throws ApiException {
        // This hits the same endpoint as getTag but reads the response as TagMemberResponse, and
        // does no id backfill.
        String endpoint = "/tag/get?tagid=" + tagId;
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        logMethodCall("getTagMembers", methodParams);
        try {
            TagMemberResponse result = retrieve(endpoint, TagMemberResponse.class);
            logMethodResult("getTagMembers", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getTagMembers", e);
            throw e;
        }
    }
    
    /**
     * 添加标签成员
     * @param tagId 标签ID
     * @param userIds 用户ID列表
     * @param partyIds 部门ID列表
     * @return 添加结果
     * @throws ApiException API调用异常
     */
    public TagMemberResponse addTagMembers(int tagId, String[] userIds, Integer[] partyIds) throws ApiException {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tagid", tagId);
        // Null or empty arrays are left out of the body. For example, userIds {} and partyIds {3}
        // give a body with only tagid and partylist.
        if (userIds != null && userIds.length > 0) {
            requestBody.put("userlist", userIds);
        }
        if (partyIds != null && partyIds.length > 0) {
            requestBody.put("partylist", partyIds);
        }
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        // The log map keeps the raw arguments, null or empty included, so the log shows what the
        // caller passed even when the body omits it.
        methodParams.put("userlist", userIds);
        methodParams.put("partylist", partyIds);
        logMethodCall("addTagMembers", methodParams);
        try {
            TagMemberResponse result = create("/tag/addtagusers", requestBody, TagMemberResponse.class);
            logMethodResult("addTagMembers", result);
            return result;
        } catch (ApiException e) {
            logMethodError("addTagMembers", e);
            throw e;
        }
    }
    
    /**
     * 删除标签成员
     * @param tagId 标签ID
     * @param userIds 用户ID列表
     * @param partyIds 部门ID列表
     * @return 删除结果
     * @throws ApiException API调用异常
     */
    public TagMemberResponse removeTagMembers(int tagId, String[] userIds, Integer[] partyIds) throws ApiException {
        // This mirrors addTagMembers, with the same omission of null or empty lists, but posts to
        // /tag/deltagusers.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("tagid", tagId);
        if (userIds != null && userIds.length > 0) {
            requestBody.put("userlist", userIds);
        }
        if (partyIds != null && partyIds.length > 0) {
            requestBody.put("partylist", partyIds);
        }
        Map<String, Object> methodParams = new HashMap<>();
        methodParams.put("tagid", tagId);
        methodParams.put("userlist", userIds);
        methodParams.put("partylist", partyIds);
        logMethodCall("removeTagMembers", methodParams);
        try {
            TagMemberResponse result = create("/tag/deltagusers", requestBody, TagMemberResponse.class);
            logMethodResult("removeTagMembers", result);
            return result;
        } catch (ApiException e) {
            logMethodError("removeTagMembers", e);
            throw e;
        }
    }
}
