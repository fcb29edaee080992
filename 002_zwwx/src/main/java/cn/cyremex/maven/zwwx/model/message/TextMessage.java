/*
 * Text message whose constructor sets msgtype to "text". The nested Text wraps the content string
 * that is sent.
 */
package cn.cyremex.maven.zwwx.model.message;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 文本消息
 */
@Getter
@Setter
public class TextMessage extends Message {

    private Text text;

    public TextMessage() {
        setMsgtype("text");
    }

    /**
     * 文本消息内容
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Text {
        private String content;
    }
}
