/*
 * Checks a local file against per-type size and extension rules, then uploads it as the multipart
 * field media to media/upload, with the MediaType value as the type query parameter. getMedia
 * reads a stored file back as raw bytes from media/get. Both methods log the call first and
 * validate their arguments. They build the request with client.createRequest and send it with
 * client.request, which parses the reply into the type it is given. Validation failures raise
 * InvalidRequestException before any network call.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.http.HttpRequest;
import cn.cyremex.maven.zwwx.model.dto.MediaUploadResponseDto;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 媒体文件服务类
 * 处理上传下载资源相关的 API 调用
 */
public class MediaService extends BaseService {
    
    /**
     * 媒体文件类型枚举
     */
    public enum MediaType {
        /**
         * Each constant carries the lowercase name sent in the type query. toString returns the
         * same string, so log lines read image rather than IMAGE.
         */
        IMAGE("image"),
        VOICE("voice"),
        VIDEO("video"),
        FILE("file");
        
        private final String value;
        
        MediaType(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
        
        @Override
        public String toString() {
            return value;
        }
    }
    
    public MediaService(ZWWXClient client) {
        super(client);
    }
    
    /**
     * 上传媒体文件
     * 
     * @param type 媒体文件类型，分别有图片（image）、语音（voice）、视频（video），普通文件（file）
     * @param file 要上传的文件
     * @return 媒体上传响应信息
     * @throws ApiException API 调用异常
     */
    public MediaUploadResponseDto uploadMedia(MediaType type, File file) throws ApiException {
        // Logged before validation. The file name is read null-safely, so a null file still logs
        // as null before the check below rejects it.
        logMethodCall("uploadMedia", "Parameters:\n  type: " + type + "\n  file: " + (file != null ? file.getName() : "null"));
        
        // 参数验证
        if (type == null) {
            throw new InvalidRequestException("Media type cannot be null");
        }
        if (file == null) {
            throw new InvalidRequestException("File cannot be null");
        }
        // Existence, regular-file status and readability are checked in that order, and each
        // message includes the absolute path. A directory passes exists but fails isFile.
        if (!file.exists()) {
            throw new InvalidRequestException("File does not exist: " + file.getAbsolutePath());
        }
        if (!file.isFile()) {
            throw new InvalidRequestException("Not a file: " + file.getAbsolutePath());
        }
        if (!file.canRead()) {
            throw new InvalidRequestException("Cannot read file: " + file.getAbsolutePath());
        }
        
        long fileSize = file.length();
        
        // 文件大小验证（至少 5 字节）
        if (fileSize < 5) {
            // Applies to every type before the per-type limits, so a file of 0 to 4 bytes is
            // rejected.
            throw new InvalidRequestException("File size must be at least 5 bytes");
        }
        
        // 根据媒体类型验证文件大小和格式
        String fileName = file.getName().toLowerCase(Locale.ROOT);
        // InvalidRequestException from the checks is rethrown unchanged. Any other exception
        // raised while validating is wrapped with its message, so callers see one exception type.
        try {
            switch (type) {
                case IMAGE:
                    // 图片：最大 2MB，JPG 和 PNG
                    if (fileSize > 2L * 1024 * 1024) {
                        // 2L * 1024 * 1024 is 2,097,152 bytes. The test is strictly greater-than,
                        // so a file of exactly that size is accepted.
                        throw new InvalidRequestException("Image file size must not exceed 2MB");
                    }
                    // Only the lowercased name is checked, so PHOTO.JPG passes and the file
                    // content is not inspected.
                    if (!fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg") && !fileName.endsWith(".png")) {
                        throw new InvalidRequestException("Image file must be in JPG or PNG format");
                    }
                    break;
                case VOICE:
                    // 语音：最大 2MB，AMR 格式
                    if (fileSize > 2L * 1024 * 1024) {
                        throw new InvalidRequestException("Voice file size must not exceed 2MB");
                    }
                    if (!fileName.endsWith(".amr")) {
                        throw new InvalidRequestException("Voice file must be in AMR format");
                    }
                    break;
                case VIDEO:
                    // 视频：最大 10MB，MP4 格式
                    if (fileSize > 10L * 1024 * 1024) {
                        // The 10 MB limit here is 10,485,760 bytes.
                        throw new InvalidRequestException("Video file size must not exceed 10MB");
                    }
                    if (!fileName.endsWith(".mp4")) {
                        throw new InvalidRequestException("Video file must be in MP4 format");
                    }
                    break;
                case FILE:
                    // 普通文件：最大 20MB
                    if (fileSize > 20L * 1024 * 1024) {
                        // 20,971,520 bytes. FILE has no extension rule, so any name is allowed.
                        throw new InvalidRequestException("File size must not exceed 20MB");
                    }
                    break;
                default:
                    // Reached only if a constant is added to MediaType without a matching case
                    // here.
                    throw new InvalidRequestException("Unsupported media type: " + type);
            }
        } catch (InvalidRequestException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidRequestException("Failed to validate file: " + e.getMessage(), e);
        }
        
        String endpoint = "media/upload" + "?type=" + type.getValue();
        
        // 构建multipart/form-data参数
        Map<String, Object> params = new HashMap<>();
        // The File object itself is the value, keyed by the form field name media.
        params.put("media", file);
        
        // 构建请求并添加参数
        HttpRequest request = client.createRequest(HttpRequest.Method.POST, endpoint);
        request.setParams(params);
        // 移除默认的Content-Type请求头
        request.removeHeader("Content-Type");
        
        // 发送请求并解析响应
        MediaUploadResponseDto result = client.request(request, MediaUploadResponseDto.class);
        logMethodResult("uploadMedia", "MediaUploadResponseDto", result);
        return result;
    }
    
    /**
     * 下载媒体文件
     * 通过媒体文件的media_id来获取该媒体文件的二进制内容。
     * 
     * @param mediaId 媒体文件ID
     * @return 媒体文件的二进制内容（字节数组）
     * @throws ApiException API 调用异常
     */
    public byte[] getMedia(String mediaId) throws ApiException {
        logMethodCall("getMedia", "Parameters:\n  mediaId: " + mediaId);
        
        if (mediaId == null || mediaId.isEmpty()) {
            throw new InvalidRequestException("Media ID cannot be null or empty");
        }
        
        // mediaId is appended to the query string as given, after the emptiness check above.
        String endpoint = "media/get" + "?media_id=" + mediaId;
        
        // 构建请求
        HttpRequest request = client.createRequest(HttpRequest.Method.GET, endpoint);
        
        // 发送请求，直接返回字节数组
        byte[] result = client.request(request, byte[].class);
        // Logs only the byte count, so the binary content never goes to the log.
        logMethodResult("getMedia", "byte[]", result.length + " bytes");
        return result;
    }
}
