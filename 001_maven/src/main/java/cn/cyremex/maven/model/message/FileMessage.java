/*
 * A file message: the constructor sets msgtype to file, and the media_id goes in the nested file
 * object.
 */
package cn.cyremex.maven.model.message;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    private File file;

    public FileMessage() {
        setMsgtype("file");
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * 文件媒体文件
     */
    public static class File {
        private String media_id;

        /**
         * The only way to set media_id; there is no setter.
         */
        public File(String media_id) {
            this.media_id = media_id;
        }

        public String getMedia_id() {
            return media_id;
        }
    }
}
