/*
 * Request bean that adds one pwd string, set through setPwd.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestSetPassword extends BaseBean {
    private String pwd;

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
