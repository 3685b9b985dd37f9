package com.fenvinix.wqx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One mall goods, parsed by Gson from the goods lists, goods/detail and order/payOrder, and passed
 * between screens as an Intent extra.
 */
public class Goods implements Serializable {
    private int id;
    private String title;
    private String price;       // decimal text, e.g. "1200.00"
    private String detail;
    private int count;          // remaining
    private int total;          // total; sold = total - count
    private float bargaining;   // price-cut figure of the goods
    private long publish_end;   // ms
    private long create_at;     // ms
    private String img;
    private int status;         // -2 cancelled, -1 not reviewed, 1 in effect
    private int ugrId;          // id of the user's purchase record
    /**
     * Never null: the detail screen reads it before the server's copy arrives.
     */
    private List<GoodsDescribe> goodsDescribe = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDetail() {
        return detail;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public float getBargaining() {
        return bargaining;
    }

    public long getPublish_end() {
        return publish_end;
    }

    public long getCreate_at() {
        return create_at;
    }

    public String getImg() {
        return img;
    }

    public int getStatus() {
        return status;
    }

    public int getUgrId() {
        return ugrId;
    }

    public List<GoodsDescribe> getGoodsDescribe() {
        return goodsDescribe;
    }

    /**
     * One description row of the detail screen: a row title and its text.
     */
    public static class GoodsDescribe implements Serializable {
        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
