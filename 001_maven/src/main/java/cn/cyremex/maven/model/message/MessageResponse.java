package cn.cyremex.maven.model.message;

import cn.cyremex.maven.model.QYWXResponse;

/**
 * Result of a message send: adds msgid, invaliduser and response_code to the common fields inherited from
 * QYWXResponse.
 */
public class MessageResponse extends QYWXResponse{
	
	
	private String msgid;
	
	private String response_code;
	
	/**
	 * 无效的成员ID，多个用“|”分隔。
	 */
	private String invaliduser;
	
	public String getInvaliduser(){
		return invaliduser;
	}
	
	public void setInvaliduser(String invaliduser){
		this.invaliduser = invaliduser;
	}
	
	public String getMsgid(){
		return msgid;
	}
	
	public String getResponse_code(){
		return response_code;
	}
	
	public void setMsgid(String msgid){
		this.msgid = msgid;
	}
	
	public void setResponse_code(String response_code){
		this.response_code = response_code;
	}
}
