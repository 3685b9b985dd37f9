/*
 * Three account amounts kept as strings with getters only, so callers must parse them before doing
 * arithmetic. toString quotes each one, so null shows as 'null'.
 */
package com.fenvinix.wqx.bean;

/**
 * 用户账号
 */
public class UserAcountBean {
	private String income_amount;
	private String usable_amount;
	private String wait_amount;

	public String getIncome_amount() {
		return income_amount;
	}

	public String getUsable_amount() {
		return usable_amount;
	}

	public String getWait_amount() {
		return wait_amount;
	}

	@Override
	public String toString() {
		return "UserAcountBean{" +
				"income_amount='" + income_amount + '\'' +
				", usable_amount='" + usable_amount + '\'' +
				", wait_amount='" + wait_amount + '\'' +
				'}';
	}
}
