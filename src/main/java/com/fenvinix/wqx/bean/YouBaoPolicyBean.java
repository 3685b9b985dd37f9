/*
 * Read-only listing of one insurance product in which every field, including prices, counts and
 * times, is a String, so any numeric use needs parsing by the caller. There are only getters and
 * no constructor sets the fields, so they are filled by code that writes private fields directly,
 * such as a JSON mapper.
 */
package com.fenvinix.wqx.bean;

/**
 * 优包列表
 */
public class YouBaoPolicyBean {
    private String publish_start;//开始发售时间
    private String category_id;//保险类型
    private String publish_end;//发售结束时间
    private String detail;//说明
    private String goodcount;//编号
    private String goodstatus;
    private String goodid;//商品id
    private String goodstotal;//发售数量
    /**
     * Stored as text, so comparing prices as strings orders them by character, which puts "10"
     * before "9"; convert them to numbers first.
     */
    private String price;//价格
    private String goodsDescribe;//描述
    private String title;//保险名称
    private String update_by;
    private String create_at;

    private String goodimg;

    public String getGoodcount() {
        return goodcount;
    }

    public String getPublish_end() {
        return publish_end;
    }

    public String getDetail() {
        return detail;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public String getGoodid() {
        return goodid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPublish_start() {
        return publish_start;
    }

    public String getGoodstatus() {
        return goodstatus;
    }

    public String getGoodstotal() {
        return goodstotal;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getGoodimg() {
        return goodimg;
    }

    @Override
    public String toString() {
        // Fields appear in an order that differs from their declaration order, starting with
        // goodcount. Each value is quoted, so a null field prints as 'null'.
        return "YouBaoPolicyBean{" +
                "goodcount='" + goodcount + '\'' +
                ", publish_end='" + publish_end + '\'' +
                ", detail='" + detail + '\'' +
                ", create_at='" + create_at + '\'' +
                ", category_id='" + category_id + '\'' +
                ", update_by='" + update_by + '\'' +
                ", goodid='" + goodid + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", publish_start='" + publish_start + '\'' +
                ", goodstatus='" + goodstatus + '\'' +
                ", goodstotal='" + goodstotal + '\'' +
                ", goodsDescribe='" + goodsDescribe + '\'' +
                ", goodimg='" + goodimg + '\'' +
                '}';
    }
}
