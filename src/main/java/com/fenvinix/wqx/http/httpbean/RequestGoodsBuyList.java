/*
 * Extends RequestList with one id string, set through setId.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestGoodsBuyList extends RequestList {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
