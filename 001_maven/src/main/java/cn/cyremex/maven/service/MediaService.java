/*
 * Uploads and downloads media files, and fetches avatar and JS-API ticket data, through
 * BaseService. Upload methods check their inputs locally with validateMediaType and validateFile
 * before any logging or request, then pass the File object itself to create as the POST params.
 * Download methods reject a null or empty mediaId and call retrieve with byte[].class. Every
 * public method logs the call and its result, and on ApiException logs the error and rethrows it.
 * The IllegalArgumentException from the checks is not caught here; it reaches the caller before
 * anything is logged.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.config.QYWXConstants;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.media.Media;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业微信媒体文件服务。
 */
public class MediaService extends BaseService {

    public MediaService(QYWXClient client) {
        super(client);
    }

    /**
     * 上传临时媒体文件。
     *
     * @param type 媒体文件类型，分别有图片（image）、语音（voice）、视频（video）和普通文件（file）
     * @param file 要上传的文件
     * @return 媒体文件信息
     * @throws ApiException 如果请求过程中发生错误
     */
    public Media uploadTemporary(String type, File file) throws ApiException {
        // Validation comes first, so a bad type or an unusable file fails with
        // IllegalArgumentException before a URL is built or a request is made.
        validateMediaType(type, new String[]{"image", "voice", "video", "file"});
        validateFile(file);

        // The type goes into the query string. For example, type "image" appends ?type=image to
        // the upload endpoint constant.
        String url = QYWXConstants.ENDPOINT_MEDIA_UPLOAD + "?type=" + type;
        
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Only the file name is logged, not the File object or its contents.
        params.put("file", file.getName());
        
        logMethodCall("uploadTemporary", params);

        try {
            // The File object is passed as params; how it is encoded for the upload is left to the
            // client.
            Media result = create(url, file, Media.class);
            logMethodResult("uploadTemporary", result);
            return result;
        } catch (ApiException e) {
            logMethodError("uploadTemporary", e);
            throw e;
        }
    }

    /**
     * 获取临时媒体文件。
     *
     * @param mediaId 媒体文件ID
     * @return 媒体文件内容（字节数组）
     * @throws ApiException 如果请求过程中发生错误
     */
    public byte[] getTemporary(String mediaId) throws ApiException {
        // An empty id is rejected as well as null, so no request is ever built with an empty
        // media_id value.
        if (mediaId == null || mediaId.isEmpty()) {
            throw new IllegalArgumentException("mediaId cannot be null or empty");
        }

        String url = QYWXConstants.ENDPOINT_MEDIA_GET + "?media_id=" + mediaId;
        
        Map<String, Object> params = new HashMap<>();
        params.put("media_id", mediaId);
        
        logMethodCall("getTemporary", params);

        try {
            // The body is requested as raw bytes rather than parsed as JSON.
            byte[] result = retrieve(url, byte[].class);
            
            // Only the byte count is logged, so binary content never reaches the console. For
            // example, a 2048-byte file logs contentLength=2048.
            Map<String, Object> resultInfo = new HashMap<>();
            resultInfo.put("contentLength", result.length);
            logMethodResult("getTemporary", resultInfo);
            
            return result;
        } catch (ApiException e) {
            logMethodError("getTemporary", e);
            throw e;
        }
    }

    /**
     * 上传图片。
     *
     * @param file 图片文件
     * @return 上传结果
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> uploadImage(File file) throws ApiException {
        // No type check is made for this upload; only the file is validated.
        validateFile(file);

        String url = QYWXConstants.ENDPOINT_MEDIA_UPLOAD_IMG;
        
        Map<String, Object> params = new HashMap<>();
        params.put("file", file.getName());
        
        logMethodCall("uploadImage", params);

        try {
            Map<String, Object> result = create(url, file, Map.class);
            logMethodResult("uploadImage", result);
            return result;
        } catch (ApiException e) {
            logMethodError("uploadImage", e);
            throw e;
        }
    }

    /**
     * 获取用户头像。
     * <p>
     * 该接口用于获取企业微信用户的头像。
     *
     * @param userid 用户ID
     * @return 包含用户头像的Map对象
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, String> getAvatar(String userid) throws ApiException {
        // Rejects a null or empty userid before building the path, in the same way the mediaId
        // checks do elsewhere in this class.
        if (userid == null || userid.isEmpty()) {
            throw new IllegalArgumentException("userid cannot be null or empty");
        }

        String path = "/user/get_avatar?userid=" + userid;
        
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        
        logMethodCall("getAvatar", params);

        try {
            // The response is deserialized as a plain Map and returned as Map<String, String>.
            Map<String, String> result = retrieve(path, Map.class);
            logMethodResult("getAvatar", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getAvatar", e);
            throw e;
        }
    }

    /**
     * 获取jsapi_ticket。
     * <p>
     * 该接口用于获取企业微信的jsapi_ticket。
     *
     * @return 包含jsapi_ticket的Map对象
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> getJsapiTicket() throws ApiException {
        Map<String, Object> params = new HashMap<>();
        
        // An empty map makes logMethodCall print Parameters: None.
        logMethodCall("getJsapiTicket", params);

        try {
            Map<String, Object> result = retrieve("/get_jsapi_ticket", Map.class);
            logMethodResult("getJsapiTicket", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getJsapiTicket", e);
            throw e;
        }
    }

    /**
     * 获取应用的jsapi_ticket_agent_config。
     * <p>
     * 该接口用于获取应用的jsapi_ticket。
     *
     * @param agentId 应用ID
     * @return 包含应用的jsapi_ticket的Map对象
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> getJsapiTicketAgentConfig(int agentId) throws ApiException {
        // type=agent_config is fixed and agentId is appended as a decimal int. For example,
        // 1000002 gives /ticket/get?type=agent_config&agentid=1000002.
        String path = "/ticket/get?type=agent_config&agentid=" + agentId;
        
        Map<String, Object> params = new HashMap<>();
        params.put("agentid", agentId);
        
        logMethodCall("getJsapiTicketAgentConfig", params);

        try {
            Map<String, Object> result = retrieve(path, Map.class);
            logMethodResult("getJsapiTicketAgentConfig", result);
            return result;
        } catch (ApiException e) {
            logMethodError("getJsapiTicketAgentConfig", e);
            throw e;
        }
    }

    /**
     * 上传永久媒体文件。
     *
     * @param type 媒体文件类型，分别有图片（image）、语音（voice）、视频（video）和普通文件（file）
     * @param file 要上传的文件
     * @return 媒体文件信息
     * @throws ApiException 如果请求过程中发生错误
     */
    public Map<String, Object> uploadPermanent(String type, File file) throws ApiException {
        // Same checks as uploadTemporary. This method differs only in the endpoint constant and in
        // returning a raw Map instead of Media.
        validateMediaType(type, new String[]{"image", "voice", "video", "file"});
        validateFile(file);

        String url = QYWXConstants.ENDPOINT_MEDIA_UPLOAD_PERMANENT + "?type=" + type;
        
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("file", file.getName());
        
        logMethodCall("uploadPermanent", params);

        try {
            Map<String, Object> result = create(url, file, Map.class);
            logMethodResult("uploadPermanent", result);
            return result;
        } catch (ApiException e) {
            logMethodError("uploadPermanent", e);
            throw e;
        }
    }

    /**
     * 获取永久媒体文件。
     *
     * @param mediaId 媒体文件ID
     * @return 媒体文件内容（字节数组）
     * @throws ApiException 如果请求过程中发生错误
     */
    public byte[] getPermanent(String mediaId) throws ApiException {
        if (mediaId == null || mediaId.isEmpty()) {
            throw new IllegalArgumentException("mediaId cannot be null or empty");
        }

        String url = QYWXConstants.ENDPOINT_MEDIA_GET_PERMANENT + "?media_id=" + mediaId;
        
        Map<String, Object> params = new HashMap<>();
        params.put("media_id", mediaId);
        
        logMethodCall("getPermanent", params);

        try {
            // Same flow as getTemporary, but against the permanent media endpoint.
            byte[] result = retrieve(url, byte[].class);
            
            Map<String, Object> resultInfo = new HashMap<>();
            resultInfo.put("contentLength", result.length);
            logMethodResult("getPermanent", resultInfo);
            
            return result;
        } catch (ApiException e) {
            logMethodError("getPermanent", e);
            throw e;
        }
    }

    // 验证媒体类型
    private void validateMediaType(String type, String[] validTypes) {
        // Null and empty are rejected with one message before the scan, so an empty type never
        // reaches the loop.
        if (type == null || type.isEmpty()) {
            throw new IllegalArgumentException("Media type cannot be null or empty");
        }

        boolean valid = false;
        for (String validType : validTypes) {
            // equals is case-sensitive, so "Image" or " image" fail and only the exact lowercase
            // names pass. The loop stops at the first match.
            if (validType.equals(type)) {
                valid = true;
                break;
            }
        }

        if (!valid) {
            throw new IllegalArgumentException("Invalid media type: " + type);
        }
    }

    // Validate file
    private void validateFile(File file) {
        // The checks run in order so that each failure gets its own message. A null file is caught
        // before any method is called on it. A missing path then fails exists, a directory fails
        // isFile, and an unreadable file fails canRead.
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null");
        }

        if (!file.exists()) {
            throw new IllegalArgumentException("File does not exist: " + file.getAbsolutePath());
        }

        if (!file.isFile()) {
            throw new IllegalArgumentException("Not a file: " + file.getAbsolutePath());
        }

        if (!file.canRead()) {
            throw new IllegalArgumentException("Cannot read file: " + file.getAbsolutePath());
        }
    }
}
