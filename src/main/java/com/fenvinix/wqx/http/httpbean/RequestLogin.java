/*
 * Request bean with the strings p and pwd, each set by its own setter and never read back here.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestLogin extends BaseBean {
    private String p;
    private String pwd;

    public void setP(String p) {
        this.p = p;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
