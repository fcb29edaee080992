/*
 * Holds the answer to a media upload: its type, media_id and created_at, beside the inherited
 * errcode and errmsg.
 */
package cn.cyremex.maven.model.media;

import cn.cyremex.maven.model.QYWXResponse;

/**
 * 企业微信媒体文件对象
 * 用于表示上传临时素材的返回结果
 */
public class Media extends QYWXResponse {

    /**
     * 媒体文件类型
     */
    private String type;

    /**
     * 媒体文件上传后获取的唯一标识
     */
    private String media_id;

    /**
     * 媒体文件上传时间戳
     */
    private String created_at;

    public String getType() {
        return type;
    }

    /**
     * The underscored getter name yields the bean property media_id, matching the JSON key without
     * an annotation.
     */
    public String getMedia_id() {
        return media_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    @Override
    public String toString() {
        // ConfigurationAndExampleTest matches the start of this text, so changing its format
        // breaks that test.
        return "Media(type=" + getType() + ", media_id=" + getMedia_id() + ", created_at=" + getCreated_at() + ")";
    }
}
