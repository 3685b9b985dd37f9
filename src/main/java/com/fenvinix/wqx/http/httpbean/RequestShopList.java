/*
 * Extends RequestList with one type string, set through setType.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestShopList extends RequestList {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
