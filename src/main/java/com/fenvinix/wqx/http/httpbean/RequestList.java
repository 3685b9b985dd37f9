package com.fenvinix.wqx.http.httpbean;

/**
 * Paging fields of the list requests. Pages count from 1. A field left unset stays null and is not
 * sent.
 */
public class RequestList extends BaseBean {
    private String pageSize;
    private String pageNumber;

    public void setPageSize(int pageSize) {
        this.pageSize = String.valueOf(pageSize);
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = String.valueOf(pageNumber);
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
}
