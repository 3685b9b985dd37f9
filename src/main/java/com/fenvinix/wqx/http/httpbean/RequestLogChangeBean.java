/*
 * Request bean carrying the strings pwd and oldpwd, each set by its own setter, with no getters.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestLogChangeBean extends BaseBean {
    private String pwd;
    private String oldpwd;

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setOldpwd(String oldpwd) {
        this.oldpwd = oldpwd;
    }
}
