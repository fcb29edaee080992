/*
 * A text message: the constructor sets msgtype to text, and the words go in the nested text
 * object's content.
 */
package cn.cyremex.maven.model.message;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    private Text text;

    public TextMessage() {
        setMsgtype("text");
    }

    public Text getText() {
        return text;
    }

    public void setText(Text text) {
        this.text = text;
    }

    /**
     * 文本消息内容
     */
    public static class Text {
        private String content;

        /**
         * content can only be set here.
         */
        public Text(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
