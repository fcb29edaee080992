/*
 * News message whose constructor sets msgtype to "news". Its content is a News holding a list of
 * Article entries.
 */
package cn.cyremex.maven.zwwx.model.message;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 图文消息
 */
@Getter
@Setter
public class NewsMessage extends Message {

    private News news;

    public NewsMessage() {
        setMsgtype("news");
    }

    /**
     * 图文消息内容：图文列表
     */
    @Getter
    @Setter
    public class News {
        /**
         * News and Article are inner, not static, classes, so each instance needs an enclosing
         * one, for example message.new News().
         */
        private List<Article> articles;

        /**
         * 一条图文：标题、描述、点击后跳转的链接和图片链接
         */
        @Getter
        @Setter
        public class Article {
            private String title;
            private String description;
            private String url;
            private String picurl;
        }
    }
}
