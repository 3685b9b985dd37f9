package com.fenvinix.wqx.http.httpbean;

/**
 * Base of every request bean. Gson turns the fields into form params; this one carries the session
 * token as "_token".
 */
public class BaseBean {
    private String _token;

    public void setToken(String token) {
        this._token = token;
    }
}
