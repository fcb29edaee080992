/*
 * Builds one message object per content kind (text, image, voice, video, file, text card,
 * markdown) and funnels each through send. send posts the object to "/message/send" and decodes
 * the reply as MessageResponse. Each convenience method fills touser, agentid and its payload,
 * then calls send. Because both the convenience method and send log, one message produces two call
 * entries and two result entries, and an ApiException is logged twice under the two method names
 * before it reaches the caller. The only shared state is the client, which supplies the agent id.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.message.FileMessage;
import cn.cyremex.maven.model.message.ImageMessage;
import cn.cyremex.maven.model.message.MarkdownMessage;
import cn.cyremex.maven.model.message.Message;
import cn.cyremex.maven.model.message.MessageResponse;
import cn.cyremex.maven.model.message.TextCardMessage;
import cn.cyremex.maven.model.message.TextMessage;
import cn.cyremex.maven.model.message.VideoMessage;
import cn.cyremex.maven.model.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息相关服务类
 * 提供与企业微信消息推送相关的功能
 */
public class MessageService extends BaseService {

    /**
     * The client gives send and every builder method their agent id through getAgentId.
     */
    public MessageService(QYWXClient client) {
        super(client);
    }

    /**
     * 发送消息
     * @param message 消息体
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse send(Message message) throws ApiException {
        // 设置默认的agentId
        if (message.getAgentid() == 0) {
            // An agentid of 0 counts as unset. The caller's message is changed in place, so it
            // keeps the client's agent id after this call, and any nonzero value the caller set is
            // left as it is.
            message.setAgentid(client.getAgentId());
        }
        
        // The params map serves only the log entry; the message object itself is the request body.
        Map<String, Object> params = new HashMap<>();
        params.put("message", message);
        logMethodCall("send", params);
        try {
            // Every message type shares this one endpoint; the concrete subclass decides which
            // payload field the body carries.
            MessageResponse result = create("/message/send", message, MessageResponse.class);
            logMethodResult("send", result);
            return result;
        } catch (ApiException e) {
            logMethodError("send", e);
            throw e;
        }
    }

    /**
     * 发送文本消息
     * @param touser 接收消息的用户
     * @param content 消息内容
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendText(String touser, String content) throws ApiException {
        // These are logging parameters only; the actual payload is built inside the try block.
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("content", content);
        logMethodCall("sendText", params);
        try {
            TextMessage message = new TextMessage();
            message.setTouser(touser);
            // The agent id is set explicitly here, so the zero check in send leaves this value
            // unchanged.
            message.setAgentid(client.getAgentId());
            message.setText(new TextMessage.Text(content));
            // Routing through send adds send's own log entries. An ApiException is logged there
            // first and logged again below under "sendText".
            MessageResponse result = send(message);
            logMethodResult("sendText", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendText", e);
            throw e;
        }
    }

    /**
     * 发送图片消息
     * @param touser 接收消息的用户
     * @param mediaId 图片媒体文件ID
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendImage(String touser, String mediaId) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("media_id", mediaId);
        logMethodCall("sendImage", params);
        try {
            ImageMessage message = new ImageMessage();
            message.setTouser(touser);
            message.setAgentid(client.getAgentId());
            // The media id is wrapped in an ImageMessage.Image; no upload or check of the id
            // happens here.
            message.setImage(new ImageMessage.Image(mediaId));
            MessageResponse result = send(message);
            logMethodResult("sendImage", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendImage", e);
            throw e;
        }
    }

    /**
     * 发送语音消息
     * @param touser 接收消息的用户
     * @param mediaId 语音媒体文件ID
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendVoice(String touser, String mediaId) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("media_id", mediaId);
        logMethodCall("sendVoice", params);
        try {
            VoiceMessage message = new VoiceMessage();
            message.setTouser(touser);
            message.setAgentid(client.getAgentId());
            // The voice payload takes just the media id, the same shape as the image and file
            // variants.
            message.setVoice(new VoiceMessage.Voice(mediaId));
            MessageResponse result = send(message);
            logMethodResult("sendVoice", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendVoice", e);
            throw e;
        }
    }

    /**
     * 发送视频消息
     * @param touser 接收消息的用户
     * @param mediaId 视频媒体文件ID
     * @param title 视频消息的标题
     * @param description 视频消息的描述
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendVideo(String touser, String mediaId, String title, String description) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("media_id", mediaId);
        params.put("title", title);
        params.put("description", description);
        logMethodCall("sendVideo", params);
        try {
            VideoMessage message = new VideoMessage();
            message.setTouser(touser);
            message.setAgentid(client.getAgentId());
            // Unlike the single-field payloads, Video has no constructor for its fields, so the
            // media id, title and description are set one by one.
            VideoMessage.Video video = new VideoMessage.Video();
            video.setMedia_id(mediaId);
            video.setTitle(title);
            video.setDescription(description);
            message.setVideo(video);
            MessageResponse result = send(message);
            logMethodResult("sendVideo", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendVideo", e);
            throw e;
        }
    }

    /**
     * 发送文件消息
     * @param touser 接收消息的用户
     * @param mediaId 文件媒体文件ID
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendFile(String touser, String mediaId) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("media_id", mediaId);
        logMethodCall("sendFile", params);
        try {
            FileMessage message = new FileMessage();
            message.setTouser(touser);
            message.setAgentid(client.getAgentId());
            // The file payload carries just the media id, wrapped in a FileMessage.File.
            message.setFile(new FileMessage.File(mediaId));
            MessageResponse result = send(message);
            logMethodResult("sendFile", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendFile", e);
            throw e;
        }
    }

    /**
     * 发送文本卡片消息
     * @param touser 接收消息的用户
     * @param title 卡片标题
     * @param description 卡片描述
     * @param url 卡片跳转的链接
     * @param btntxt 按钮文字
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendTextCard(String touser, String title, String description, String url, String btntxt) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("title", title);
        params.put("description", description);
        params.put("url", url);
        params.put("btntxt", btntxt);
        logMethodCall("sendTextCard", params);
        try {
            TextCardMessage message = new TextCardMessage();
            message.setTouser(touser);
            message.setAgentid(client.getAgentId());
            // TextCard is filled through setters; title, description, url and btntxt pass through
            // unchecked, and a null stays null.
            TextCardMessage.TextCard textCard = new TextCardMessage.TextCard();
            textCard.setTitle(title);
            textCard.setDescription(description);
            textCard.setUrl(url);
            textCard.setBtntxt(btntxt);
            message.setTextcard(textCard);
            MessageResponse result = send(message);
            logMethodResult("sendTextCard", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendTextCard", e);
            throw e;
        }
    }

    /**
     * 发送Markdown消息
     * @param touser 接收消息的用户
     * @param content Markdown内容
     * @return 消息发送结果
     * @throws ApiException API异常
     */
    public MessageResponse sendMarkdown(String touser, String content) throws ApiException {
        Map<String, Object> params = new HashMap<>();
        params.put("touser", touser);
        params.put("content", content);
        logMethodCall("sendMarkdown", params);
        try {
            MarkdownMessage message = new MarkdownMessage();
            message.setTouser(touser);
            message.setAgentid(client.getAgentId());
            // The content is wrapped as given, with no escaping or check of the markdown.
            message.setMarkdown(new MarkdownMessage.Markdown(content));
            MessageResponse result = send(message);
            logMethodResult("sendMarkdown", result);
            return result;
        } catch (ApiException e) {
            logMethodError("sendMarkdown", e);
            throw e;
        }
    }
}
