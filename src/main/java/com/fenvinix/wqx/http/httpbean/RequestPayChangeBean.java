/*
 * Request bean with the strings oldp and newp, set independently through two setters, with no
 * getters.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestPayChangeBean extends BaseBean {
    private String oldp;
    private String newp;

    public void setNewp(String newp) {
        this.newp = newp;
    }

    public void setOldp(String oldp) {
        this.oldp = oldp;
    }
}
