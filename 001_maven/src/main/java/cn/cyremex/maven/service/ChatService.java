package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.Chat;
import cn.cyremex.maven.model.ChatMessage;
import cn.cyremex.maven.model.QYWXResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类，用于处理企业微信群聊会话相关操作。
 */
public class ChatService extends BaseService {

    public ChatService(QYWXClient client) {
        super(client);
    }

    /**
     * 创建群聊会话。
     *
     * @param chat 群聊数据
     * @return 创建的群聊会话
     * @throws ApiException 如果请求过程中发生错误
     */
    public Chat createChat(Chat chat) throws ApiException {
        // This map is used only for logging and prints Chat via toString(). The request body is
        // the Chat object itself.
        Map<String, Object> params = new HashMap<>();
        params.put("chat", chat);
        
        // Log method call
        logMethodCall("createChat", params);
        
        // With logging on, a failure is reported twice: once by request() and once by
        // logMethodError below.
        try {
            Chat result = create("/appchat/create", chat, Chat.class);
            
            // Log method result
            logMethodResult("createChat", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("createChat", e);
            throw e;
        }
    }

    /**
     * 修改群聊会话。
     *
     * @param chat 更新的群聊数据
     * @return 修改结果
     * @throws ApiException 如果请求过程中发生错误
     */
    public QYWXResponse updateChat(Chat chat) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("chat", chat);
        
        // Log method call
        logMethodCall("updateChat", params);
        
        try {
        	QYWXResponse result = update("/appchat/update", chat, QYWXResponse.class);
            
            // Log method result
            logMethodResult("updateChat", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("updateChat", e);
            throw e;
        }
    }

    /**
     * 获取群聊会话。
     *
     * @param chatid 群聊的id
     * @return 群聊会话详情
     * @throws ApiException 如果请求过程中发生错误
     */
    public Chat getChat(String chatid) throws ApiException {
        // chatid is appended as given, so it must already be valid in a query string.
        String path = "/appchat/get?chatid=" + chatid;
        
        Map<String, Object> params = new HashMap<>();
        params.put("chatid", chatid);
        
        // Log method call
        logMethodCall("getChat", params);
        
        try {
            Chat result = retrieve(path, Chat.class);
            
            // Log method result
            logMethodResult("getChat", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("getChat", e);
            throw e;
        }
    }

    /**
     * 应用推送群聊消息。
     *
     * @param message 群聊消息
     * @return 推送结果
     * @throws ApiException 如果请求过程中发生错误
     */
    public QYWXResponse sendChatMessage(ChatMessage message) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("message", message);
        
        // Log method call
        logMethodCall("sendChatMessage", params);
        
        try {
        	// The body is the message object itself, not the "message" map used for logging.
        	QYWXResponse result = create("/appchat/send", message, QYWXResponse.class);
            
            // Log method result
            logMethodResult("sendChatMessage", result);
            
            return result;
        } catch (ApiException e) {
            // Log error
            logMethodError("sendChatMessage", e);
            throw e;
        }
    }
}
