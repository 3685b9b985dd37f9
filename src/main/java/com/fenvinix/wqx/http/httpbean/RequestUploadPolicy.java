/*
 * Request bean with the strings ty and img, each set by its own setter and never read back here.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestUploadPolicy extends BaseBean {
    private String ty;
    private String img;

    public void setImg(String img) {
        this.img = img;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }
}
