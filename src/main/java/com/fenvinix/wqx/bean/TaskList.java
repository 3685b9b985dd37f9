package com.fenvinix.wqx.bean;

/**
 * 任务奖励记录，task/filist 的 list.list 中的一行
 */
public class TaskList {
	/**
	 * Reward amount, kept as the text the server sent.
	 */
	private String bonus;
	/**
	 * Time the reward was given, shown as sent.
	 */
	private String creattime;

	public String getBonus() {
		return bonus;
	}

	public String getCreattime() {
		return creattime;
	}
}
