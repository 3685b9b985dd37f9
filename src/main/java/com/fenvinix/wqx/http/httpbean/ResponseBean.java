/*
 * Response holder for code, msg, uuid, token, an untyped obj payload and _current_time. It has no
 * setters or constructor, so the fields keep Java defaults (0 and null) unless filled from outside
 * this class.
 */
package com.fenvinix.wqx.http.httpbean;

public class ResponseBean {
    private int code;
    private String msg;
    private String uuid;
    private String token;
    private Object obj;
    private long _current_time;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Untyped payload, so callers must cast or convert it to the shape they expect.
     */
    public Object getObj() {
        return obj;
    }

    public long get_current_time() {
        return _current_time;
    }


}
