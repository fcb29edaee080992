package cn.cyremex.maven.model;

/**
 * 企业微信API响应基类
 * 所有API响应对象的父类，携带错误码和错误信息
 */
public class QYWXResponse extends QYWXObject {

    /**
     * 错误码，0表示成功
     */
    private int errcode;

    /**
     * 错误信息
     */
    private String errmsg;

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
    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * 设置错误信息
     * @param errmsg 错误信息
     */
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(errcode=" + errcode + ", errmsg=" + errmsg + ")";
    }
}
