/*
 * Request bean that adds one id string, set through setId, to BaseBean.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestGoodsDetails extends BaseBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
