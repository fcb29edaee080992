/*
 * Image message whose constructor fixes msgtype to "image". The nested Image carries only the
 * media id, which is serialized under the JSON key media_id.
 */
package cn.cyremex.maven.zwwx.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 图片消息
 */
@Getter
@Setter
public class ImageMessage extends Message {

    private Image image;

    public ImageMessage() {
        setMsgtype("image");
    }

    /**
     * 图片媒体文件
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Image {
        @JsonProperty("media_id")
        private String mediaId;
    }
}
