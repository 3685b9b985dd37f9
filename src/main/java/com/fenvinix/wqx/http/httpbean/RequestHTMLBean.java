/*
 * Request bean that adds one package-private keyType string with a setter.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestHTMLBean extends BaseBean {
    String keyType;

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }
}
