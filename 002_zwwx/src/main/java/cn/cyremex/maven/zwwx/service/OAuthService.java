/*
 * Exchanges a web-authorization code for user information by appending it to a user/getuserinfo
 * endpoint and calling the inherited retrieve, with logging before and after the call.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.OauthUserInfoResponse;

/**
 * 网页授权服务类，处理OAuth授权相关功能
 */
public class OAuthService extends BaseService {
    
    public OAuthService(ZWWXClient client) {
        super(client);
    }

    
    /**
     * 根据授权码获取用户信息
     * @param code 授权码
     * @return 用户信息响应
     * @throws ApiException 当API调用失败时抛出
     */
    public OauthUserInfoResponse getUserInfoByCode(String code) throws ApiException {
        // A null or empty code fails with IllegalArgumentException before any logging or request.
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("code cannot be null or empty");
        }
        
        logMethodCall("getUserInfoByCode", "Parameters:\n" +
            "  code: " + code
        );
        
        // The code is appended to the query string unchanged, without URL encoding.
        String endpoint = "user/getuserinfo?code=" + code;
        OauthUserInfoResponse response = retrieve(endpoint, OauthUserInfoResponse.class);
        
        logMethodResult("getUserInfoByCode", "OauthUserInfoResponse.class", response);
        return response;
    }
    

}
