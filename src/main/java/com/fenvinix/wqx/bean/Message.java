package com.fenvinix.wqx.bean;

/**
 * 消息. Filled by Gson from ucentor/msglist (obj.list.list) and ucentor/msgdetail (obj.message).
 */
public class Message {
	private int id;
	private String title;
	private String content;
	private String create_at;// 时间

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_at() {
		return create_at;
	}
}
