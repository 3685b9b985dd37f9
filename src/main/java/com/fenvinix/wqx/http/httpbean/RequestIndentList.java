/*
 * Request bean with package-private int fields pageSize and pageNumber, both zero unless assigned
 * from the same package.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestIndentList extends BaseBean {
    int pageSize;
    int pageNumber;
}
