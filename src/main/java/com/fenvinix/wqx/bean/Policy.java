/*
 * Read-only record of an img string with integer id, ty and user_id; it has no setters.
 */
package com.fenvinix.wqx.bean;

public class Policy {
	private String img;
	private int id;
	private int ty;
	private int user_id;

	public String getImg() {
		return img;
	}

	public int getTy() {
		return ty;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getId() {
		return id;
	}
}
