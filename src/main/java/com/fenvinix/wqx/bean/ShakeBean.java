/*
 * Result of one shake. code and state have setters, while reward has only a getter, so reward can
 * only be filled from outside the class's methods. toString prints reward without quotes.
 */
package com.fenvinix.wqx.bean;

/**
 * 摇一摇后返回的数据
 */
public class ShakeBean {
	int code;
	int state;
	String reward;

	public void setCode(int code) {
		this.code = code;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCode() {
		return code;
	}

	public int getState() {
		return state;
	}

	public String getReward() {
		return reward;
	}

	@Override
	public String toString() {
		return "ShakeBean{" +
				"code=" + code +
				", state=" + state +
				", reward=" + reward +
				'}';
	}
}
