/*
 * File message whose constructor fixes msgtype to "file". The nested File carries only the media
 * id, which is serialized under the JSON key media_id.
 */
package cn.cyremex.maven.zwwx.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 文件消息
 */
@Getter
@Setter
public class FileMessage extends Message {

    private File file;

    public FileMessage() {
        setMsgtype("file");
    }

    /**
     * 文件媒体文件
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class File {
        @JsonProperty("media_id")
        private String mediaId;
    }
}
