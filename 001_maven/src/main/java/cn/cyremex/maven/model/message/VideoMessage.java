/*
 * A video message: the constructor sets msgtype to video, and the nested Video holds the media_id
 * plus a title and description.
 */
package cn.cyremex.maven.model.message;

/**
 * 视频消息
 */
public class VideoMessage extends Message {

    private Video video;

    public VideoMessage() {
        setMsgtype("video");
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * 视频媒体文件，以及可选的标题和描述
     */
    public static class Video {
        private String media_id;
        /**
         * title and description may stay null; a NON_NULL mapper such as JacksonConfig's then
         * omits them from the body.
         */
        private String title;
        private String description;

        public String getMedia_id() {
            return media_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Video has no constructor argument, so media_id must be set here.
         */
        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
