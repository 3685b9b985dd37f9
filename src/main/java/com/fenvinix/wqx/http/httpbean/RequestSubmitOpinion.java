package com.fenvinix.wqx.http.httpbean;

/**
 * Feedback sent to UCENTOR_SUGST: the text and, when a picture was uploaded first, its relative
 * url (null when there is none).
 */
public class RequestSubmitOpinion extends BaseBean {
    private String img;
    private String content;

    public void setImg(String img) {
        this.img = img;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
