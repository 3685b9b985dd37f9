package com.fenvinix.wqx.http.httpbean;

/**
 * Profile update. Every field is sent as a string; img stays null until an avatar is uploaded.
 */
public class RequestSetUInfo extends BaseBean {
    private String un;
    private String sex;
    private String ph;
    private String b_sum;
    private String birth;
    private String tn;
    private String idno;
    private String img;

    public void setUn(String un) {
        this.un = un;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setB_sum(String b_sum) {
        this.b_sum = b_sum;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
