/*
 * A markdown message: the constructor sets msgtype to markdown, and the text goes in the nested
 * markdown object's content.
 */
package cn.cyremex.maven.model.message;

/**
 * Markdown消息
 */
public class MarkdownMessage extends Message {

    private Markdown markdown;

    public MarkdownMessage() {
        setMsgtype("markdown");
    }

    public Markdown getMarkdown() {
        return markdown;
    }

    public void setMarkdown(Markdown markdown) {
        this.markdown = markdown;
    }

    /**
     * Markdown内容
     */
    public static class Markdown {
        private String content;

        /**
         * content has no setter; build a new Markdown to change it.
         */
        public Markdown(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
