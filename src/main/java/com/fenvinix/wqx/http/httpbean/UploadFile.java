/*
 * Request bean that adds one file string, set through setFile.
 */
package com.fenvinix.wqx.http.httpbean;

public class UploadFile extends BaseBean {
    private String file;

    public void setFile(String file) {
        this.file = file;
    }
}
