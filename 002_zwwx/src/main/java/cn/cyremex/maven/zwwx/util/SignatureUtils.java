/*
 * Builds JS-SDK signatures. generateSignature makes a fresh nonce and timestamp, joins them with
 * the ticket and url in a fixed key order, and hashes that string with the private sha1Hex helper.
 */
package cn.cyremex.maven.zwwx.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * JS-SDK签名工具
 */
public class SignatureUtils {

    private SignatureUtils() {
    }

    /**
     * 生成JS-SDK签名
     * signature 为 "jsapi_ticket=T&amp;noncestr=N&amp;timestamp=S&amp;url=U" 的SHA-1十六进制值，
     * 随机串和时间戳每次新生成
     *
     * @param ticket jsapi_ticket或应用ticket
     * @param url 调用JS-SDK页面的URL
     * @param additionalParams 一并返回的其他参数，可为null
     * @return 包含timestamp、noncestr、signature、url以及所有其他参数的Map
     */
    public static Map<String, String> generateSignature(String ticket, String url, Map<String, String> additionalParams) {
        // A random UUID with its hyphens removed gives a 32-character lowercase hex nonce.
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Dividing by 1000 turns milliseconds into whole seconds since the epoch.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String toSign = "jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp + "&url=" + url;

        Map<String, String> result = new HashMap<>();
        if (additionalParams != null) {
            // Extra parameters are copied in first, so a caller key named timestamp, noncestr,
            // signature or url is overwritten by the computed value.
            result.putAll(additionalParams);
        }
        result.put("timestamp", timestamp);
        result.put("noncestr", nonceStr);
        result.put("signature", sha1Hex(toSign));
        result.put("url", url);
        return result;
    }

    private static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each byte as two lowercase hex digits, with negative bytes taken as
                // unsigned, so a 20-byte SHA-1 digest becomes 40 characters and byte 0x0a prints
                // as 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 is not available", e);
        }
    }
}
