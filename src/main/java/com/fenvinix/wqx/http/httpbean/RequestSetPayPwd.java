/*
 * Request bean with oldp and newp strings; newp is declared after its setter, which Java allows.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestSetPayPwd extends BaseBean {
    private String oldp;

    public void setOldp(String oldp) {
        this.oldp = oldp;
    }

    public void setNewp(String newp) {
        this.newp = newp;
    }

    private String newp;
}
