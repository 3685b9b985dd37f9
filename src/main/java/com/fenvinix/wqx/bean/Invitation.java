package com.fenvinix.wqx.bean;

/**
 * 邀请记录，uc/myInvite 的 page.list 中的一行
 */
public class Invitation {
	/**
	 * Reward amount, kept as the text the server sent.
	 */
	private String amount;
	/**
	 * Friend's name, null when the friend has not set one.
	 */
	private String fn;
	/**
	 * Friend's phone.
	 */
	private String fph;
	/**
	 * 1 已注册, 2 已上传保单.
	 */
	private int ty;

	public String getAmount() {
		return amount;
	}

	public String getFn() {
		return fn;
	}

	public String getFph() {
		return fph;
	}

	public int getTy() {
		return ty;
	}
}
