/*
 * Order fields typed as longs and a Date, plus code and msg, all package-private with no
 * accessors.
 */
package com.fenvinix.wqx.bean;

import java.util.Date;

/**订单
 */
public class IndentListBean {
    String amount;
    long bid;
    String goodstitle;
    long id;
    Date now_time;
    String orderNum;
    long pid;
    long state;
    long uid;
    
    long _uid;
    String code;
    String msg;
}
