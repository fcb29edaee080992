/*
 * Voice message whose constructor fixes msgtype to "voice". The nested Voice carries only the
 * media id, which is serialized under the JSON key media_id.
 */
package cn.cyremex.maven.zwwx.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 语音消息
 */
@Getter
@Setter
public class VoiceMessage extends Message {

    private Voice voice;

    public VoiceMessage() {
        setMsgtype("voice");
    }

    /**
     * 语音媒体文件
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Voice {
        @JsonProperty("media_id")
        private String mediaId;
    }
}
