package com.fenvinix.wqx.http.httpbean;

/**
 * order/nextOne: the goods id, the amount to pay and the red-packet offset.
 */
public class RequestPayNext extends BaseBean {
    private String id;
    private String price;
    private String hongbao_price;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setHongbao_price(String hongbao_price) {
        this.hongbao_price = hongbao_price;
    }
}
