/*
 * Calls the identity and authorization endpoints of the remote API. Each method first rejects a
 * null or empty argument with IllegalArgumentException, before any logging or request takes place.
 * After that it follows the shared pattern: log the call, delegate to an inherited helper, log the
 * result, and log then rethrow any ApiException. getUserInfo sends its code in the query string,
 * while the others send a one-entry body through create. getCorpTokenPermanent writes a masked
 * value to the log map in place of its argument.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * OAuth相关服务类
 * 提供与企业微信OAuth认证相关的功能
 */
public class OAuthService extends BaseService {

    public OAuthService(QYWXClient client) {
        super(client);
    }

    /**
     * 获取访问用户身份
     * @param code OAuth2回调返回的code
     * @return 用户身份信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getUserInfo(String code) throws ApiException {
        // Only null and "" are rejected; a whitespace-only code such as "  " passes and is sent as
        // is.
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("code cannot be null or empty");
        }
        
        // The code is appended as given, so "abc" gives "/user/getuserinfo?code=abc".
        String path = "/user/getuserinfo?code=" + code;
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        logMethodCall("getUserInfo", params);
        try {
            // The response is returned as an untyped map, whatever keys it holds.
            Map<String, Object> result = retrieve(path, Map.class);
            logMethodResult("getUserInfo", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getUserInfo", e);
            throw e;
        }
    }
    
    /**
     * 获取访问用户敏感信息
     * @param userTicket 用户的userTicket
     * @return 用户敏感信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getUserDetail(String userTicket) throws ApiException {
        if (userTicket == null || userTicket.isEmpty()) {
            throw new IllegalArgumentException("userTicket cannot be null or empty");
        }
        
        // Two maps are built: params becomes the request body, and logParams, holding the same
        // value, goes to logMethodCall.
        Map<String, Object> params = new HashMap<>();
        params.put("user_ticket", userTicket);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("user_ticket", userTicket);
        logMethodCall("getUserDetail", logParams);
        try {
            // The user ticket is sent in the body through create, not in the query string.
            Map<String, Object> result = create("/user/getuserdetail", params, Map.class);
            logMethodResult("getUserDetail", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getUserDetail", e);
            throw e;
        }
    }
    
    /**
     * 获取企业凭证
     * @param authCode 授权码
     * @return 授权信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getCorpToken(String authCode) throws ApiException {
        if (authCode == null || authCode.isEmpty()) {
            throw new IllegalArgumentException("authCode cannot be null or empty");
        }
        
        // The auth code is sent in the body and logged unmasked, unlike the permanent code below.
        Map<String, Object> params = new HashMap<>();
        params.put("auth_code", authCode);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("auth_code", authCode);
        logMethodCall("getCorpToken", logParams);
        try {
            // The reply from "/service/get_corp_token" is returned as an untyped map.
            Map<String, Object> result = create("/service/get_corp_token", params, Map.class);
            logMethodResult("getCorpToken", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getCorpToken", e);
            throw e;
        }
    }
    
    /**
     * 获取企业永久授权码
     * @param permanentCode 永久授权码
     * @return 企业永久授权信息
     * @throws ApiException API异常
     */
    public Map<String, Object> getCorpTokenPermanent(String permanentCode) throws ApiException {
        if (permanentCode == null || permanentCode.isEmpty()) {
            throw new IllegalArgumentException("permanentCode cannot be null or empty");
        }
        
        // params carries the real permanent code as the request body and is never passed to
        // logMethodCall.
        Map<String, Object> params = new HashMap<>();
        params.put("permanent_code", permanentCode);
        Map<String, Object> logParams = new HashMap<>();
        // 永久授权码不写入日志
        logParams.put("permanent_code", "***");
        logMethodCall("getCorpTokenPermanent", logParams);
        try {
            // The real code reaches only this request; the masked map is the only copy that goes
            // to the log.
            Map<String, Object> result = create("/service/get_permanent_code", params, Map.class);
            logMethodResult("getCorpTokenPermanent", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getCorpTokenPermanent", e);
            throw e;
        }
    }
}
