package com.fenvinix.wqx.bean;

/**
 * One purchase/exchange record of a goods (shop/goodsRecord): who, when, and the avatar path.
 */
public class GoodsList {
    private String name;
    private String create_at;
    private String img;

    public String getName() {
        return name;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getImg() {
        return img;
    }
}
