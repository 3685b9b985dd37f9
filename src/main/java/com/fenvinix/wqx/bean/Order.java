package com.fenvinix.wqx.bean;

/**
 * The bargain order from bargain/getBargain; its id and number go into the price-cut link.
 */
public class Order {
    private int id;
    private String ordernum;

    public int getId() {
        return id;
    }

    public String getOrdernum() {
        return ordernum;
    }
}
