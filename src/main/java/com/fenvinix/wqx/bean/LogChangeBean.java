/*
 * Carries only a response code string, reachable both as a public field and through its accessors.
 */
package com.fenvinix.wqx.bean;

/**手机号码登录返回后注册或登录成功
 */
public class LogChangeBean {
	public String code;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
