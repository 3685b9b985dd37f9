/*
 * One balance change entry with a numeric id, while its amount and time stay as strings. It has
 * getters only, and toString quotes every field except id.
 */
package com.fenvinix.wqx.bean;

/**
 * 优支列表(余额列表)
 */
public class WalletDetailBean {
	private long id;
	private String explain;//说明
	private String money;//变动金额
	private String create_at;//时间

	public long getId() {
		return id;
	}

	public String getExplain() {
		return explain;
	}

	public String getMoney() {
		return money;
	}

	public String getCreate_at() {
		return create_at;
	}

	@Override
	public String toString() {
		return "WalletDetailBean{" +
				"id=" + id +
				", explain='" + explain + '\'' +
				", money='" + money + '\'' +
				", create_at='" + create_at + '\'' +
				'}';
	}
}
