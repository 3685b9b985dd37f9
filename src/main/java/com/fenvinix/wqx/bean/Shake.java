package com.fenvinix.wqx.bean;

/**
 * 摇一摇红包记录，yyy/record 返回的 list.list 中的一行
 */
public class Shake {
	/**
	 * Amount won, kept as the text the server sent.
	 */
	private String reward;
	/**
	 * Time of the shake, shown as sent.
	 */
	private String create_at;

	public String getReward() {
		return reward;
	}

	public String getCreate_at() {
		return create_at;
	}
}
