package com.fenvinix.wqx.http.httpbean;

/**
 * SMS code check. pwd is sent only by registration; the password reset leaves it null.
 */
public class RequestValCode extends BaseBean {
    private String p;
    private String code;
    private String pwd;
    private String ty;

    public void setP(String p) {
        this.p = p;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }
}
