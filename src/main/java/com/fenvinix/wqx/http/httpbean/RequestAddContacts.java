/*
 * Request bean that adds one list string, set through setList, to BaseBean.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestAddContacts extends BaseBean {
    private String list;

    public void setList(String list) {
        this.list = list;
    }
}
