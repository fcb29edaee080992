/*
 * A text card message: the constructor sets msgtype to textcard; the card's four text fields are
 * set on a nested TextCard.
 */
package cn.cyremex.maven.model.message;

/**
 * 文本卡片消息
 */
public class TextCardMessage extends Message {

    private TextCard textcard;

    public TextCardMessage() {
        setMsgtype("textcard");
    }

    public TextCard getTextcard() {
        return textcard;
    }

    public void setTextcard(TextCard textcard) {
        this.textcard = textcard;
    }

    /**
     * 卡片内容：标题、描述、跳转链接和按钮文字
     */
    public static class TextCard {
        /**
         * Unlike the other payloads this one has a no-argument constructor, so every field starts
         * null and is set one by one.
         */
        private String title;
        private String description;
        private String url;
        /**
         * A null btntxt is left out by a NON_NULL mapper such as JacksonConfig's.
         */
        private String btntxt;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getBtntxt() {
            return btntxt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBtntxt(String btntxt) {
            this.btntxt = btntxt;
        }
    }
}
