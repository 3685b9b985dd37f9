/*
 * Reuses RequestGoodsDetails unchanged, so a buy request carries the same single id field.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestBuyGoods extends RequestGoodsDetails {
}
