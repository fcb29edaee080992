/*
 * Fetches the JS-API ticket through the client and turns it into a page signature.
 * generateSignature checks the URL, calls getJsapiTicket for a ticket, and puts the client's corp
 * ID under the key appId. It then hands the ticket, the URL and that map to SignatureUtils and
 * returns the map it gets back. Every public method wraps its client call in the inherited logging
 * helpers.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.TicketResponseDto;
import cn.cyremex.maven.zwwx.util.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JS-API ticket和签名服务类
 * 提供获取JS-API ticket和生成JS-API签名的功能
 */
public class JSAPIService extends BaseService {
    
    public JSAPIService(ZWWXClient client) {
        super(client);
    }
    
    /**
     * 获取jsapi_ticket
     * 
     * @return jsapi_ticket
     * @throws ApiException API调用异常
     */
    public String getJsapiTicket() throws ApiException {
        logMethodCall("getJsapiTicket", "Parameters: None");
        // Delegates straight to the client. When reached from generateSignature, it writes its own
        // pair of log entries inside that call's entries.
        String result = client.getJsapiTicket();
        logMethodResult("getJsapiTicket", "String", result);
        return result;
    }
    
    /**
     * 获取jsapi_ticket响应信息
     * 
     * @return 获取jsapi_ticket响应
     * @throws ApiException API调用异常
     */
    public TicketResponseDto getJsapiTicketResponse() throws ApiException {
        logMethodCall("getJsapiTicketResponse", "Parameters: None");
        TicketResponseDto result = client.getJsapiTicketResponse();
        logMethodResult("getJsapiTicketResponse", "TicketResponseDto", result);
        return result;
    }
    
    /**
     * 生成JS-API签名
     * 使用jsapi_ticket和页面URL生成签名，并附带appId（企业ID）
     * 
     * @param url 调用JS-API页面的URL
     * @return 签名结果Map
     * @throws ApiException API调用异常
     */
    public Map<String, String> generateSignature(String url) throws ApiException {
        // Checked before anything is logged or fetched. A null or empty URL fails with
        // IllegalArgumentException rather than an ApiException, and no ticket request is made.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        
        logMethodCall("generateSignature", "Parameters:\n  url: " + url);
        
        // 获取jsapi_ticket
        String jsapiTicket = getJsapiTicket();
        
        // 准备额外参数（appId）
        Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("appId", client.getCorpId());
        
        // 生成签名
        Map<String, String> result = SignatureUtils.generateSignature(
            jsapiTicket, url, additionalParams);
        
        logMethodResult("generateSignature", "Map<String, String>", result);
        return result;
    }
}
