/*
 * A voice message: the constructor sets msgtype to voice, and the media_id goes in the nested
 * voice object.
 */
package cn.cyremex.maven.model.message;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    private Voice voice;

    public VoiceMessage() {
        setMsgtype("voice");
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    /**
     * 语音媒体文件
     */
    public static class Voice {
        private String media_id;

        /**
         * media_id has no setter; it is fixed here.
         */
        public Voice(String media_id) {
            this.media_id = media_id;
        }

        public String getMedia_id() {
            return media_id;
        }
    }
}
