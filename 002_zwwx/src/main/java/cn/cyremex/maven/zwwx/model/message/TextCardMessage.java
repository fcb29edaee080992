/*
 * Text-card message whose constructor fixes msgtype to "textcard". The nested TextCard holds
 * title, description, url and btntxt, and with no @JsonProperty each field keeps its own name as
 * the JSON key.
 */
package cn.cyremex.maven.zwwx.model.message;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 文本卡片消息
 */
@Getter
@Setter
public class TextCardMessage extends Message {

    private TextCard textcard;

    public TextCardMessage() {
        setMsgtype("textcard");
    }

    /**
     * 文本卡片：标题、描述、点击后跳转的链接和按钮文字
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TextCard {
        private String title;
        private String description;
        private String url;
        private String btntxt;
    }
}
