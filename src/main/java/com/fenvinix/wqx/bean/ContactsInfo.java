package com.fenvinix.wqx.bean;

import java.util.ArrayList;
import java.util.List;

public class ContactsInfo {
	private String name;
	private List<String> mobile;

	public ContactsInfo() {
		// Starts as an empty list, so getContactsPhone is non-null until setContactsPhone is given
		// null.
		mobile = new ArrayList<String>();

	}

	/**
	 * 获取姓名
	 * 
	 * @return 返回姓名
	 */
	public String getContactsName() {
		return name;
	}

	/**
	 * 设置姓名
	 * 
	 * @param contactsName
	 *            姓名
	 */
	public void setContactsName(String contactsName) {
		this.name = contactsName;
	}

	/**
	 * 得到手机号码
	 * 
	 * @return 手机号码
	 */
	public List<String> getContactsPhone() {
		// Returns the live list, so callers can add numbers to it directly.
		return mobile;
	}

	/**
	 * 设置手机号码
	 * 
	 * @param contactsPhone
	 *            电话
	 */
	public void setContactsPhone(List<String> contactsPhone) {
		this.mobile = contactsPhone;
	}

}
