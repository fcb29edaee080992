/*
 * An image message: the constructor sets msgtype to image, matching the image key its payload is
 * written under.
 */
package cn.cyremex.maven.model.message;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    private Image image;

    public ImageMessage() {
        setMsgtype("image");
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * 图片媒体文件
     */
    public static class Image {
        private String media_id;

        /**
         * media_id is set only here; the class has no setter.
         */
        public Image(String media_id) {
            this.media_id = media_id;
        }

        public String getMedia_id() {
            return media_id;
        }
    }
}
