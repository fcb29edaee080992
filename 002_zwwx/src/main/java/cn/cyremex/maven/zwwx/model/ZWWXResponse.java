/*
 * Base class for API responses. It adds errcode and errmsg, which are read from JSON but never
 * written back out, plus isSuccess to test the code.
 */
package cn.cyremex.maven.zwwx.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * API响应基类，所有API响应对象的父类
 */
public class ZWWXResponse extends ZWWXObject{

    /**
     * WRITE_ONLY lets Jackson set this from input JSON but skips it when serializing, so toString
     * does not show it.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private int errcode;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String errmsg;

    /**
     * 判断请求是否成功
     * @return 是否成功
     */
    @JsonIgnore
    public boolean isSuccess() {
        // errcode is a primitive int that defaults to 0, so a response whose JSON lacks errcode
        // counts as success; @JsonIgnore keeps this method from being emitted as a success
        // property.
        return errcode == 0;
    }

    /**
     * 获取错误码
     * @return 错误码
     */
    public int getErrcode() {
        return errcode;
    }

    /**
     * 获取错误信息
     * @return 错误信息
     */
    public String getErrmsg() {
        return errmsg;
    }

    /**
     * 设置错误码
     * @param errcode 错误码
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * 设置错误信息
     * @param errmsg 错误信息
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
