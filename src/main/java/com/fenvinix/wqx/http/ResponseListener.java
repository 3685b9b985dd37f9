package com.fenvinix.wqx.http;

import com.android.volley.Response;

/**
 * 用于volley request的自定义回调类
 */
public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
