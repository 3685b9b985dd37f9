/*
 * Request bean holding the strings spic, epic and p, each set through its own setter, with no
 * getters.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestDriver extends BaseBean {
    private String spic;
    private String epic;
    private String p;

    public void setEpic(String epic) {
        this.epic = epic;
    }

    /**
     * Writes the spic field; there is no field named pic.
     */
    public void setPic(String pic) {
        this.spic = pic;
    }

    public void setP(String p) {
        this.p = p;
    }
}
