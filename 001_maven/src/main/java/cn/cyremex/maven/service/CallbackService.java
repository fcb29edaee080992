/*
 * Wraps three callback endpoints of the QYWX client: reading the callback settings, writing them,
 * and fetching the callback IP ranges. Each method builds a parameter map for logMethodCall, then
 * calls a BaseService helper. The helper is retrieve (GET with no body) or create (POST with the
 * map as body). The method logs the result and returns it deserialized as a raw Map.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

public class CallbackService extends BaseService {

    public CallbackService(QYWXClient client) {
        super(client);
    }

    public Map<String, Object> getCallbackSettings() throws ApiException {
        // Log method call
        Map<String, Object> params = new HashMap<>();
        logMethodCall("getCallbackSettings", params);
        
        // There is no try/catch here. When logging is on, BaseService.request logs a failure and
        // rethrows it to the caller, but logMethodError is never called.
        Map<String, Object> result = retrieve("/callback/get_callback", Map.class);
        
        // Log method result
        logMethodResult("getCallbackSettings", result);
        
        return result;
    }

    public Map<String, Object> setCallbackSettings(String url, String token,
            String encodingAesKey) throws ApiException {
        // This map is both the logged parameters and the POST body. In the log the token value
        // shows as ****** because its key contains "token".
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("token", token);
        params.put("encodingaeskey", encodingAesKey);
        
        // Log method call
        logMethodCall("setCallbackSettings", params);
        
        Map<String, Object> result = create("/callback/set_callback", params, Map.class);
        
        // Log method result
        logMethodResult("setCallbackSettings", result);
        
        return result;
    }

    public Map<String, Object> getCallbackIp() throws ApiException {
        // Log method call
        Map<String, Object> params = new HashMap<>();
        logMethodCall("getCallbackIp", params);
        
        Map<String, Object> result = retrieve("/getcallbackip", Map.class);
        
        // Log method result
        logMethodResult("getCallbackIp", result);
        
        return result;
    }
}
