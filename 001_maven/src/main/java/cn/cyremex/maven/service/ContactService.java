/*
 * Reads two pieces of directory-level information through GET requests with no body: the server IP
 * ranges and the department ID list. Each method logs an empty parameter map, which BaseService
 * prints as Parameters: None, and then logs the Map result. On ApiException it logs the error and
 * rethrows it.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类，用于处理企业微信通讯录基础信息查询。
 */
public class ContactService extends BaseService {

    public ContactService(QYWXClient client) {
        super(client);
    }

    /**
     * 获取企业微信服务器的IP段。
     *
     * @return 企业微信服务器IP段列表
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> getCallbackIp() throws ApiException {
        // Log method call
        Map<String, Object> params = new HashMap<>();
        logMethodCall("getCallbackIp", params);
        
        try {
            // Same path as CallbackService.getCallbackIp, but this version also reports failures
            // through logMethodError before rethrowing.
            Map<String, Object> result = retrieve("/getcallbackip", Map.class);
            
            // Log method result
            logMethodResult("getCallbackIp", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getCallbackIp", e);
            // The ApiException reaches the caller unchanged. When logging is enabled it has
            // already been logged, both by BaseService.request and by logMethodError above.
            throw e;
        }
    }

    /**
     * 获取部门ID列表。
     *
     * @return 部门ID列表
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> getDepartmentIds() throws ApiException {
        // Log method call
        Map<String, Object> params = new HashMap<>();
        logMethodCall("getDepartmentIds", params);
        
        try {
            Map<String, Object> result = retrieve("/department/list_ids", Map.class);
            
            // Log method result
            logMethodResult("getDepartmentIds", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getDepartmentIds", e);
            throw e;
        }
    }
}
