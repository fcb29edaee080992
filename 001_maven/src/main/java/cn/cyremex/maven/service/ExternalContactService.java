/*
 * Queries and edits external contacts (customers) and reads corporate tags through the shared
 * BaseService request helpers. Lookups by ID put the ID in the query string and use GET with no
 * body. Batch lookups, remark edits and filtered tag queries send a POST body instead. Each method
 * follows the same sequence: build a parameter map for logging, call the helper, log the result,
 * and on ApiException log the error and rethrow it. Results are deserialized into model classes
 * where one exists, otherwise into a raw Map.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.ExternalContact;
import cn.cyremex.maven.model.ExternalContactCollection;
import cn.cyremex.maven.model.ExternalContactRemark;
import cn.cyremex.maven.model.QYWXResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类，用于处理企业微信外部联系人（客户）相关操作。
 */
public class ExternalContactService extends BaseService {

    public ExternalContactService(QYWXClient client) {
        super(client);
    }

    /**
     * 获取外部联系人列表。
     *
     * @param userid 成员UserID
     * @return 外部联系人列表
     * @throws ApiException 如果请求过程中发生错误
     */
    public ExternalContactCollection getExternalContactList(String userid) throws ApiException {
        // The userid goes into the query string as given. The params map below is only for
        // logging, since retrieve sends no body.
        String path = "/externalcontact/list?userid=" + userid;
        
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        
        // Log method call
        logMethodCall("getExternalContactList", params);
        
        try {
            ExternalContactCollection result = retrieve(path, ExternalContactCollection.class);
            
            // Log method result
            logMethodResult("getExternalContactList", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getExternalContactList", e);
            throw e;
        }
    }

    /**
     * 获取外部联系人详情。
     *
     * @param externalUserid 外部联系人的userid
     * @return 外部联系人详情
     * @throws ApiException 如果请求过程中发生错误
     */
    public ExternalContact getExternalContact(String externalUserid) throws ApiException {
        // The query parameter is named external_userid, and the log key uses the same name so the
        // log lines up with the request.
        String path = "/externalcontact/get?external_userid=" + externalUserid;
        
        Map<String, Object> params = new HashMap<>();
        params.put("external_userid", externalUserid);
        
        // Log method call
        logMethodCall("getExternalContact", params);
        
        try {
            ExternalContact result = retrieve(path, ExternalContact.class);
            
            // Log method result
            logMethodResult("getExternalContact", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getExternalContact", e);
            throw e;
        }
    }

    /**
     * 批量获取客户详情。
     *
     * @param userids 成员ID列表
     * @param cursor 用于分页查询的游标
     * @param limit 返回的最大记录数
     * @return 客户详情信息
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> batchGetExternalContact(String[] userids, String cursor, int limit) throws ApiException {
        // params is the POST body and is kept separate from logParams. The body leaves out cursor
        // when it is null or empty, while the log always shows it, null included.
        Map<String, Object> params = new HashMap<>();
        params.put("userid_list", userids);
        if (cursor != null && !cursor.isEmpty()) {
            params.put("cursor", cursor);
        }
        // limit is sent as given, with no range check in this method.
        params.put("limit", limit);
        
        // Log method call
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("userid_list", userids);
        logParams.put("cursor", cursor);
        logParams.put("limit", limit);
        logMethodCall("batchGetExternalContact", logParams);
        
        try {
            // POST to the batch endpoint. For example, userids {"u1","u2"} with cursor null and
            // limit 100 give a body holding only userid_list and limit.
            Map<String, Object> result = create("/externalcontact/batch/get_by_user", params, Map.class);
            
            // Log method result
            logMethodResult("batchGetExternalContact", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("batchGetExternalContact", e);
            throw e;
        }
    }

    /**
     * 修改客户备注。
     *
     * @param remark 修改的外部联系人备注数据
     * @return 修改结果
     * @throws ApiException 如果请求过程中发生错误
     */
    public QYWXResponse updateExternalContactRemark(ExternalContactRemark remark) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        // The remark is logged under the key remark, but the remark object itself, not this map,
        // is sent as the POST body.
        params.put("remark", remark);
        
        // Log method call
        logMethodCall("updateExternalContactRemark", params);
        
        try {
        	QYWXResponse result = create("/externalcontact/remark", remark, QYWXResponse.class);
            
            // Log method result
            logMethodResult("updateExternalContactRemark", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("updateExternalContactRemark", e);
            throw e;
        }
    }

    /**
     * 获取企业的标签库。
     *
     * @return 企业的标签库
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> getCorpTags() throws ApiException {
        // Log method call
        Map<String, Object> params = new HashMap<>();
        logMethodCall("getCorpTags", params);
        
        try {
            // The no-argument form is a GET with no body, so the request names no tag IDs.
            Map<String, Object> result = retrieve("/externalcontact/get_corp_tag_list", Map.class);
            
            // Log method result
            logMethodResult("getCorpTags", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getCorpTags", e);
            throw e;
        }
    }

    /**
     * 获取指定的企业标签。
     *
     * @param tagIds 标签ID列表
     * @return 标签信息
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> getCorpTags(String[] tagIds) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        // Unlike the no-argument overload, this one POSTs to the same path with a body holding the
        // tag_id array.
        params.put("tag_id", tagIds);
        
        // Log method call
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("tag_id", tagIds);
        logMethodCall("getCorpTags", logParams);
        
        try {
            Map<String, Object> result = create("/externalcontact/get_corp_tag_list", params, Map.class);
            
            // Log method result
            logMethodResult("getCorpTags", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getCorpTags", e);
            throw e;
        }
    }
}
