package com.fenvinix.wqx.bean;

/**
 * 任务，task/list 的 list.list 与 task/filist 的 tasklist 中的一项
 */
public class Task {
	/**
	 * Task description; the field name is spelled as the server sends it.
	 */
	private String tsakdes;
	/**
	 * Reward in yuan.
	 */
	private int top;
	/**
	 * 101-106, picks the screen the row's button opens.
	 */
	private int code;
	/**
	 * Task name.
	 */
	private String n;

	public String getTsakdes() {
		return tsakdes;
	}

	public int getTop() {
		return top;
	}

	public int getCode() {
		return code;
	}

	public String getN() {
		return n;
	}
}
