/*
 * Sends application messages of seven kinds through the client. A fluent builder collects
 * recipients and content, then its execute calls the matching protected send method, which wraps
 * the values in a message model and passes it to send. Builders come from the factory methods at
 * the end, and each is bound to the service that created it. send fills in a missing agent ID from
 * the client and hands the message to the inherited create call with the message/send endpoint.
 * Recipient sets are joined with "|" into the strings the model holds, and an empty set becomes
 * null.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.MessageDto;
import cn.cyremex.maven.zwwx.model.message.FileMessage;
import cn.cyremex.maven.zwwx.model.message.ImageMessage;
import cn.cyremex.maven.zwwx.model.message.Message;
import cn.cyremex.maven.zwwx.model.message.NewsMessage;
import cn.cyremex.maven.zwwx.model.message.TextCardMessage;
import cn.cyremex.maven.zwwx.model.message.TextMessage;
import cn.cyremex.maven.zwwx.model.message.VideoMessage;
import cn.cyremex.maven.zwwx.model.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 消息服务类，提供各种消息发送功能
 */
public class MessageService extends BaseService {
    
    /**
     * The client goes to the base class; the inherited `client` used below for the agent ID is not
     * declared in this class.
     */
    public MessageService(ZWWXClient client) {
        super(client);
    }
    

    
    /**
     * 发送消息的基本方法
     * @param message 消息对象
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto send(Message message) throws ApiException {
        // The log text is built before the agent ID is filled, so it shows the message as the
        // caller passed it, including a null or 0 agent ID.
        logMethodCall("send", "Parameters:\n" +
            "  message: " + message
        );
        
        // Both null and 0 count as unset; a message arriving with agentid 0 leaves with the
        // client's agent ID. The typed send methods below already set it from the client, so this
        // fallback only changes messages handed to send directly. The caller's object is modified
        // in place.
        if (message.getAgentid() == null || message.getAgentid() == 0) {
            message.setAgentid(client.getAgentId());
        }
        
        // The message and the message/send endpoint go to the inherited create, whose result is
        // typed as MessageDto; an ApiException from it is not caught here and reaches the caller.
        MessageDto response = create("message/send", message, MessageDto.class);
        logMethodResult("send", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送文本消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param content 消息内容
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendText(String touser, String toparty, String totag, String content) throws ApiException {
        // All parameters are logged as received, so a recipient left empty by a builder prints as
        // "null".
        logMethodCall("sendText", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  content: " + content
        );
        
        // Each typed send method has the same shape: copy the three recipient strings, set the
        // agent ID from the client, wrap the payload in its nested type, then delegate to send.
        // Any recipient string may be null, which is what the builders pass when a set is empty.
        TextMessage message = new TextMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        // Because the ID is set here, the fallback in send can only set the same client value
        // again.
        message.setAgentid(client.getAgentId());
        // content is not checked, so a builder that never called content(...) sends a Text wrapper
        // holding null.
        message.setText(new TextMessage.Text(content));
        
        MessageDto response = send(message);
        logMethodResult("sendText", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送图片消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param mediaId 图片媒体ID
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendImage(String touser, String toparty, String totag, String mediaId) throws ApiException {
        logMethodCall("sendImage", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  mediaId: " + mediaId
        );
        
        // Same construction as sendText, with the media ID wrapped in Image; a null mediaId is
        // passed on unchanged.
        ImageMessage message = new ImageMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        message.setAgentid(client.getAgentId());
        message.setImage(new ImageMessage.Image(mediaId));
        
        MessageDto response = send(message);
        logMethodResult("sendImage", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送语音消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param mediaId 语音媒体ID
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendVoice(String touser, String toparty, String totag, String mediaId) throws ApiException {
        logMethodCall("sendVoice", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  mediaId: " + mediaId
        );
        
        // Same construction as sendImage, with the Voice wrapper.
        VoiceMessage message = new VoiceMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        message.setAgentid(client.getAgentId());
        message.setVoice(new VoiceMessage.Voice(mediaId));
        
        MessageDto response = send(message);
        logMethodResult("sendVoice", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送视频消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param mediaId 视频媒体ID
     * @param title 视频标题
     * @param description 视频描述
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendVideo(String touser, String toparty, String totag, String mediaId, String title, String description) throws ApiException {
        logMethodCall("sendVideo", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  mediaId: " + mediaId + "\n" +
            "  title: " + title + "\n" +
            "  description: " + description
        );
        
        // mediaId, title and description go into the Video wrapper in that argument order; null
        // values are not filtered out.
        VideoMessage message = new VideoMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        message.setAgentid(client.getAgentId());
        message.setVideo(new VideoMessage.Video(mediaId, title, description));
        
        MessageDto response = send(message);
        logMethodResult("sendVideo", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送文件消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param mediaId 文件媒体ID
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendFile(String touser, String toparty, String totag, String mediaId) throws ApiException {
        logMethodCall("sendFile", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  mediaId: " + mediaId
        );
        
        // Same construction as sendImage, with the File wrapper.
        FileMessage message = new FileMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        message.setAgentid(client.getAgentId());
        message.setFile(new FileMessage.File(mediaId));
        
        MessageDto response = send(message);
        logMethodResult("sendFile", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送文本卡片消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param title 卡片标题
     * @param description 卡片描述
     * @param url 点击跳转URL
     * @param btntxt 按钮文字
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendTextCard(String touser, String toparty, String totag, String title, String description, String url, String btntxt) throws ApiException {
        logMethodCall("sendTextCard", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  title: " + title + "\n" +
            "  description: " + description + "\n" +
            "  url: " + url + "\n" +
            "  btntxt: " + btntxt
        );
        
        // The four card fields go into TextCard in constructor order title, description, url,
        // btntxt; the builder's btnText setter supplies the last one.
        TextCardMessage message = new TextCardMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        message.setAgentid(client.getAgentId());
        message.setTextcard(new TextCardMessage.TextCard(title, description, url, btntxt));
        
        MessageDto response = send(message);
        logMethodResult("sendTextCard", "MessageDto", response);
        return response;
    }
    
    /**
     * 发送图文消息
     * @param touser 接收用户
     * @param toparty 接收部门
     * @param totag 接收标签
     * @param articles 图文消息列表
     * @return 发送结果
     * @throws ApiException 当API调用失败时抛出
     */
    protected MessageDto sendNews(String touser, String toparty, String totag, List<NewsArticle> articles) throws ApiException {
        logMethodCall("sendNews", "Parameters:\n" +
            "  touser: " + touser + "\n" +
            "  toparty: " + toparty + "\n" +
            "  totag: " + totag + "\n" +
            "  articles: " + articles
        );
        
        // Recipients and agent ID are set as in the other send methods; only the payload differs,
        // since it has to be assembled from the caller's article list.
        NewsMessage message = new NewsMessage();
        message.setTouser(touser);
        message.setToparty(toparty);
        message.setTotag(totag);
        message.setAgentid(client.getAgentId());
        
        // News is an inner class of NewsMessage, so constructing it needs an enclosing instance; a
        // separate NewsMessage is created only for that, and the resulting news object is attached
        // to message after the loop.
        NewsMessage.News news = new NewsMessage().new News();
        List<NewsMessage.News.Article> newsArticles = new ArrayList<>();
        
        // articles must not be null, or the loop throws NullPointerException. An empty list yields
        // a news payload with an empty article list, and the input order is kept.
        for (NewsArticle article : articles) {
            // Article is in turn an inner class of News, so each pass creates a temporary News
            // from message just to construct the Article; only the Article is kept.
            NewsMessage.News.Article newsArticle = message.new News().new Article();
            newsArticle.setTitle(article.getTitle());
            newsArticle.setDescription(article.getDescription());
            newsArticle.setUrl(article.getUrl());
            newsArticle.setPicurl(article.getPicurl());
            newsArticles.add(newsArticle);
        }
        
        // The list is attached after it is filled, and news is then set on the message that send
        // receives.
        news.setArticles(newsArticles);
        message.setNews(news);
        
        MessageDto response = send(message);
        logMethodResult("sendNews", "MessageDto", response);
        return response;
    }
    
    /**
     * 新闻文章类
     */
    public static class NewsArticle {
        private String title;
        private String description;
        private String url;
        private String picurl;
        
        /**
         * Leaves all four fields null, for filling through the setters.
         */
        public NewsArticle() {}
        
        public NewsArticle(String title, String description, String url, String picurl) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.picurl = picurl;
        }
        
        public String getTitle() {
            return title;
        }
        
        public void setTitle(String title) {
            this.title = title;
        }
        
        public String getDescription() {
            return description;
        }
        
        public void setDescription(String description) {
            this.description = description;
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public String getPicurl() {
            return picurl;
        }
        
        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }
    }
    
    /**
     * 消息构建器基类，提供流式消息构建方法
     */
    public static abstract class MessageBuilder<T extends MessageBuilder<T>> {
        protected final MessageService service;
        protected final Set<String> toUsers = new LinkedHashSet<>();      // 使用LinkedHashSet防止重复且保持顺序
        protected final Set<Integer> toParties = new LinkedHashSet<>();   // 使用LinkedHashSet防止重复且保持顺序
        protected final Set<Integer> toTags = new LinkedHashSet<>();      // 使用LinkedHashSet防止重复且保持顺序
        
        protected MessageBuilder(MessageService service) {
            this.service = service;
        }
        
        /**
         * The cast is unchecked, but each builder below declares itself as T, so it holds for
         * them.
         */
        @SuppressWarnings("unchecked")
        protected final T self() {
            return (T) this;
        }
        
        /**
         * 添加接收用户列表
         * @param users 用户列表
         * @return 构建器本身
         */
        public T toUser(List<String> users) {
            // A null list is ignored. Every add is cumulative and never replaces recipients added
            // earlier.
            if (users != null) {
                toUsers.addAll(users);
            }
            return self();
        }
        
        /**
         * 添加接收用户数组
         * @param users 用户数组
         * @return 构建器本身
         */
        public T toUser(String... users) {
            // A call with one String, such as toUser("a"), picks the single-String overload
            // because Java prefers non-varargs matches. This one handles two or more names or an
            // explicit array, and ignores a null array.
            if (users != null) {
                toUsers.addAll(Arrays.asList(users));
            }
            return self();
        }
        
        /**
         * 添加接收用户
         * @param user 用户ID
         * @return 构建器本身
         */
        public T toUser(String user) {
            // A null user is skipped, so toUser((String) null) leaves the set unchanged.
            if (user != null) {
                toUsers.add(user);
            }
            return self();
        }
        
        /**
         * 添加接收部门列表
         * @param parties 部门列表
         * @return 构建器本身
         */
        public T toParty(List<Integer> parties) {
            // Same rule as toUser: a null list is ignored and department IDs add to those already
            // present.
            if (parties != null) {
                toParties.addAll(parties);
            }
            return self();
        }
        
        /**
         * 添加接收部门数组
         * @param parties 部门数组
         * @return 构建器本身
         */
        public T toParty(Integer... parties) {
            // toParty(2, 5, 2) stores 2 and 5 once each, in that order.
            if (parties != null) {
                toParties.addAll(Arrays.asList(parties));
            }
            return self();
        }
        
        /**
         * 添加接收部门
         * @param party 部门ID
         * @return 构建器本身
         */
        public T toParty(Integer party) {
            // A null department ID is skipped.
            if (party != null) {
                toParties.add(party);
            }
            return self();
        }
        
        /**
         * 添加接收标签列表
         * @param tags 标签列表
         * @return 构建器本身
         */
        public T toTag(List<Integer> tags) {
            // Tags follow the same null and accumulation rules as users and departments.
            if (tags != null) {
                toTags.addAll(tags);
            }
            return self();
        }
        
        /**
         * 添加接收标签数组
         * @param tags 标签数组
         * @return 构建器本身
         */
        public T toTag(Integer... tags) {
            if (tags != null) {
                toTags.addAll(Arrays.asList(tags));
            }
            return self();
        }
        
        /**
         * 添加接收标签
         * @param tag 标签ID
         * @return 构建器本身
         */
        public T toTag(Integer tag) {
            if (tag != null) {
                toTags.add(tag);
            }
            return self();
        }
        
        /**
         * 获取用户字符串，用于API调用
         * @return 用户字符串
         */
        protected String getUserString() {
            // An empty set gives null rather than an empty string, so the send methods leave that
            // recipient field unset. Adding "u1" and then "u2" gives "u1|u2".
            return toUsers.isEmpty() ? null : String.join("|", toUsers);
        }
        
        /**
         * 获取部门字符串，用于API调用
         * @return 部门字符串
         */
        protected String getPartyString() {
            // IDs are turned into text and then joined; after toParty(2, 5, 2) this returns "2|5".
            return toParties.isEmpty() ? null : toParties.stream()
                .map(String::valueOf)
                .collect(Collectors.joining("|"));
        }
        
        /**
         * 获取标签字符串，用于API调用
         * @return 标签字符串
         */
        protected String getTagString() {
            // Same joining as getPartyString; for tags 7 and 9 it returns "7|9".
            return toTags.isEmpty() ? null : toTags.stream()
                .map(String::valueOf)
                .collect(Collectors.joining("|"));
        }
        
        /**
         * 获取接收用户列表（副本）
         * @return 用户ID列表
         */
        public List<String> getToUsers() {
            // A new list is returned each time, so changing it does not touch the builder's set.
            return new ArrayList<>(toUsers);
        }
        
        /**
         * 获取接收部门列表（副本）
         * @return 部门ID列表
         */
        public List<Integer> getToParties() {
            return new ArrayList<>(toParties);
        }
        
        /**
         * 获取接收标签列表（副本）
         * @return 标签ID列表
         */
        public List<Integer> getToTags() {
            return new ArrayList<>(toTags);
        }
        
        /**
         * Each subclass passes the three joined strings and its own fields to its send method. The
         * builder is not reset, so calling execute again sends the same content to the same
         * recipients again.
         */
        public abstract MessageDto execute() throws ApiException;
    }
    
    /**
     * 文本消息构建器
     */
    public static class TextMessageBuilder extends MessageBuilder<TextMessageBuilder> {
        /**
         * Stays null until content(...) is called and is sent as-is.
         */
        private String content;
        
        public TextMessageBuilder(MessageService service) {
            super(service);
        }
        
        public TextMessageBuilder content(String content) {
            this.content = content;
            return this;
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            return service.sendText(getUserString(), getPartyString(), getTagString(), content);
        }
    }
    
    /**
     * 图片消息构建器
     */
    public static class ImageMessageBuilder extends MessageBuilder<ImageMessageBuilder> {
        /**
         * Stays null unless mediaId(...) is called.
         */
        private String mediaId;
        
        public ImageMessageBuilder(MessageService service) {
            super(service);
        }
        
        public ImageMessageBuilder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            return service.sendImage(getUserString(), getPartyString(), getTagString(), mediaId);
        }
    }
    
    /**
     * 语音消息构建器
     */
    public static class VoiceMessageBuilder extends MessageBuilder<VoiceMessageBuilder> {
        private String mediaId;
        
        public VoiceMessageBuilder(MessageService service) {
            super(service);
        }
        
        public VoiceMessageBuilder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            return service.sendVoice(getUserString(), getPartyString(), getTagString(), mediaId);
        }
    }
    
    /**
     * 视频消息构建器
     */
    public static class VideoMessageBuilder extends MessageBuilder<VideoMessageBuilder> {
        /**
         * Any of these three left unset reaches sendVideo as null.
         */
        private String mediaId;
        private String title;
        private String description;
        
        public VideoMessageBuilder(MessageService service) {
            super(service);
        }
        
        public VideoMessageBuilder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }
        
        public VideoMessageBuilder title(String title) {
            this.title = title;
            return this;
        }
        
        public VideoMessageBuilder description(String description) {
            this.description = description;
            return this;
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            return service.sendVideo(getUserString(), getPartyString(), getTagString(), mediaId, title, description);
        }
    }
    
    /**
     * 文件消息构建器
     */
    public static class FileMessageBuilder extends MessageBuilder<FileMessageBuilder> {
        private String mediaId;
        
        public FileMessageBuilder(MessageService service) {
            super(service);
        }
        
        public FileMessageBuilder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            return service.sendFile(getUserString(), getPartyString(), getTagString(), mediaId);
        }
    }
    
    /**
     * 文本卡片消息构建器
     */
    public static class TextCardMessageBuilder extends MessageBuilder<TextCardMessageBuilder> {
        /**
         * Unset card fields are passed to sendTextCard as null.
         */
        private String title;
        private String description;
        private String url;
        private String btntxt;
        
        public TextCardMessageBuilder(MessageService service) {
            super(service);
        }
        
        public TextCardMessageBuilder title(String title) {
            this.title = title;
            return this;
        }
        
        public TextCardMessageBuilder description(String description) {
            this.description = description;
            return this;
        }
        
        public TextCardMessageBuilder url(String url) {
            this.url = url;
            return this;
        }
        
        public TextCardMessageBuilder btnText(String btntxt) {
            this.btntxt = btntxt;
            return this;
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            return service.sendTextCard(getUserString(), getPartyString(), getTagString(), title, description, url, btntxt);
        }
    }
    
    /**
     * 图文消息构建器
     */
    public static class NewsMessageBuilder extends MessageBuilder<NewsMessageBuilder> {
        /**
         * The list starts empty and never holds null, so sendNews never receives a null list from
         * this builder. Articles keep the order in which addArticle was called.
         */
        private final List<NewsArticle> articles = new ArrayList<>();
        
        public NewsMessageBuilder(MessageService service) {
            super(service);
        }
        
        public NewsMessageBuilder addArticle(NewsArticle article) {
            // Null articles are skipped, so they never reach the copy loop in sendNews.
            if (article != null) {
                articles.add(article);
            }
            return this;
        }
        
        /**
         * Wraps the four values in a NewsArticle and reuses the single-argument overload, so the
         * article is appended in call order.
         */
        public NewsMessageBuilder addArticle(String title, String description, String url, String picurl) {
            NewsArticle article = new NewsArticle(title, description, url, picurl);
            return addArticle(article);
        }
        
        @Override
        public MessageDto execute() throws ApiException {
            // The builder's own list is passed, not a copy; sendNews only reads it.
            return service.sendNews(getUserString(), getPartyString(), getTagString(), articles);
        }
    }
    
    /**
     * 创建文本消息构建器
     */
    public TextMessageBuilder text() {
        // Every factory call returns a fresh builder, so recipients and content from one message
        // never carry into another.
        return new TextMessageBuilder(this);
    }
    
    /**
     * 创建图片消息构建器
     */
    public ImageMessageBuilder image() {
        return new ImageMessageBuilder(this);
    }
    
    /**
     * 创建语音消息构建器
     */
    public VoiceMessageBuilder voice() {
        return new VoiceMessageBuilder(this);
    }
    
    /**
     * 创建视频消息构建器
     */
    public VideoMessageBuilder video() {
        return new VideoMessageBuilder(this);
    }
    
    /**
     * 创建文件消息构建器
     */
    public FileMessageBuilder file() {
        return new FileMessageBuilder(this);
    }
    
    /**
     * 创建文本卡片消息构建器
     */
    public TextCardMessageBuilder textCard() {
        return new TextCardMessageBuilder(this);
    }
    

    /**
     * 创建图文消息构建器
     */
    public NewsMessageBuilder news() {
        return new NewsMessageBuilder(this);
    }
}
