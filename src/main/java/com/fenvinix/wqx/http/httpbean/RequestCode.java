/*
 * Request bean with two string fields, p and ty, each set through its own setter and never read
 * back here.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestCode extends BaseBean {
    private String p;
    private String ty;

    public void setP(String p) {
        this.p = p;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }
}
