/*
 * Holds a response made of a numeric id, a state with an integer code and message, and a data part
 * with a nick name and integer ucid; every part is set and read through plain getters and setters,
 * and none of them checks or derives values.
 */
package com.peltavel.channel.uc;

public class SidInfoResponse {
	
	SidInfoResponseData data;
	long id;
	SidInfoResponseState state;
	
	public SidInfoResponseData getData() {
		return data;
	}
	public long getId() {
		return id;
	}
	public SidInfoResponseState getState() {
		return state;
	}
	public void setData(SidInfoResponseData data) {
		this.data = data;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setState(SidInfoResponseState state) {
		this.state = state;
	}



	/**
	 * This is a non-static inner class, so an instance can only be made through an enclosing
	 * SidInfoResponse; the same holds for SidInfoResponseData.
	 */
	public class SidInfoResponseState {
		int code;
		String msg;
		public int getCode() {
			return code;
		}
		public String getMsg() {
			return msg;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public class SidInfoResponseData {
		
		private String nickName;
		private int ucid;
		
		public String getNickName() {
			return nickName;
		}
		public int getUcid() {
			return ucid;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public void setUcid(int ucid) {
			this.ucid = ucid;
		}

	}
}
