package cn.cyremex.maven.zwwx.model.dto;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 媒体文件上传响应 DTO
 * 
 * <p>
 * 封装媒体文件上传API的响应数据，用于接收微信API返回的媒体文件信息。
 * </p>
 * 
 * <p>
 * 主要功能：
 * </p>
 * <ul>
 * <li>封装媒体文件上传响应的基本信息</li>
 * <li>包含媒体文件类型、媒体ID和上传时间</li>
 * <li>继承 ZWWXResponse 基类，处理微信API通用响应</li>
 * <li>支持 JSON 序列化和反序列化</li>
 * </ul>
 * 
 * <p>
 * 使用示例：
 * </p>
 * 
 * <pre>
 * // 从 JSON 字符串创建
 * MediaUploadResponseDto response = new ObjectMapper().readValue(json, MediaUploadResponseDto.class);
 * 
 * // 获取媒体文件信息
 * String mediaId = response.getMediaId();
 * String type = response.getType();
 * String createAt = response.getCreateAt();
 * </pre>
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MediaUploadResponseDto extends ZWWXResponse {

    /**
     * 媒体文件类型
     */
    private String type;

    /**
     * 媒体文件上传后获取的唯一标识
     */
    @JsonProperty("media_id")
    private String mediaId;

    /**
     * 媒体文件上传时间戳
     */
    @JsonProperty("created_at")
    private String createAt;
}
