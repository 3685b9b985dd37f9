/*
 * Read-only holder for an order record in which every field, including amount, ids and time, is
 * kept as a String. It has no setters and no constructor arguments, so its fields can only be
 * filled by code that writes private fields directly, such as a JSON mapper.
 */
package com.fenvinix.wqx.bean;

public class IndentBean {
    private String amount;
    private String bid;
    private String goodstitle;
    private String id;
    private String now_time;
    private String orderNum;
    private String pid;
    private String state;
    private String uid;

    public String getAmount() {
        return amount;
    }

    public String getBid() {
        return bid;
    }

    public String getGoodstitle() {
        return goodstitle;
    }

    public String getId() {
        return id;
    }

    public String getNow_time() {
        return now_time;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPid() {
        return pid;
    }

    public String getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null', which looks
        // the same as the literal text null.
        return "IndentBean{" +
                "amount='" + amount + '\'' +
                ", bid='" + bid + '\'' +
                ", goodstitle='" + goodstitle + '\'' +
                ", id='" + id + '\'' +
                ", now_time='" + now_time + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", pid='" + pid + '\'' +
                ", state='" + state + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
