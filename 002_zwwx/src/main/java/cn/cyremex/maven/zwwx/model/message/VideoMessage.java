/*
 * Video message whose constructor sets msgtype to "video". The nested Video holds the media id,
 * serialized as media_id, plus a title and description that keep their own key names.
 */
package cn.cyremex.maven.zwwx.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 视频消息
 */
@Getter
@Setter
public class VideoMessage extends Message {

    private Video video;

    public VideoMessage() {
        setMsgtype("video");
    }

    /**
     * 视频媒体文件，以及可选的标题和描述
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Video {
        @JsonProperty("media_id")
        private String mediaId;
        private String title;
        private String description;
    }
}
