package com.fenvinix.wqx.http.httpbean;

/**
 * Goods id for bargain/getBargain; goods id and order id for order/payOrder.
 */
public class RequestBill extends BaseBean {
    private String goods_id;
    private String id;
    private String order_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
