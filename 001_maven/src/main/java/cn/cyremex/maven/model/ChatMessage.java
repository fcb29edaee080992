/*
 * A text message aimed at a group chat, carrying the chat id and a body that reuses
 * TextMessage.Text.
 */
package cn.cyremex.maven.model;

import cn.cyremex.maven.model.message.Message;
import cn.cyremex.maven.model.message.TextMessage;

/**
 * 企业微信群消息对象
 * 用于表示发送到企业微信群聊的文本消息
 */
public class ChatMessage extends Message  {
    /**
     * 群聊ID
     */
    private String chatid;

    // 复用 TextMessage 的 Text 实现
    private TextMessage.Text text;

    public ChatMessage() {
        // Set at construction so a new instance already declares the type that matches its text
        // field.
        setMsgtype("text");
    }

    // Getters and Setters
    public String getChatid() {
        return chatid;
    }



    public TextMessage.Text getText() {
        return text;
    }
    public void setChatid(String chatid) {
        this.chatid = chatid;
    }


    public void setText(TextMessage.Text text) {
        this.text = text;
    }
}
