/*
 * Extends ZWWXResponse with two string values, msgid and response_code, each read and written
 * through its own getter and setter with no checks or conversion.
 */
package cn.cyremex.maven.zwwx.model.message;

import cn.cyremex.maven.zwwx.model.ZWWXResponse;

/**
 * Response model for message sending APIs
 */
public class MessageResponse extends ZWWXResponse {
    private String msgid;
    /**
     * The accessors keep this underscore spelling (getResponse_code, setResponse_code), so
     * renaming the field means renaming them as well.
     */
    private String response_code;

    public String getMsgid() {
        return msgid;
    }

    public String getResponse_code() {
        return response_code;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }
}
