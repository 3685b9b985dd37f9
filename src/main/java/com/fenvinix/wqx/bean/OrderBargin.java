package com.fenvinix.wqx.bean;

/**
 * One friend's price cut on an order: who helped and the amount cut (decimal text).
 */
public class OrderBargin {
    private String money;
    private String ph;

    public String getMoney() {
        return money;
    }

    public String getPh() {
        return ph;
    }
}
