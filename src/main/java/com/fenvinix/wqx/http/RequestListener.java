/*
 * Callback pair that HTTP's request methods call with the obj payload, which can be null, or a
 * VolleyError.
 */
package com.fenvinix.wqx.http;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * http请求的回调接口
 * 如果请求数据正常返回，则把返回内容读到JSONObject数据类型以供使用；
 * 如果请求失败，则把服务器返回的错误信息读到VolleyError类型以供判断
 */
public interface RequestListener{

	void onRequestSuc(JSONObject jsonObject);

	void onRequestFail(VolleyError error);
}
