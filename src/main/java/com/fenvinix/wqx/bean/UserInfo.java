/*
 * Mutable profile of one user that mixes strings for contact and identity data with float balances
 * and integer status flags. Every field has both a getter and a setter. Fields are declared in
 * between the accessors, which Java allows. Until they are set, numeric fields read 0, has_dealpwd
 * reads false and strings read null.
 */
package com.fenvinix.wqx.bean;

/**
 * 用户信息
 */
public class UserInfo {
	private int id;// 用户id

	private String u;

	private String img;
	private String addr;// 地址
	/**
	 * These balances are floats here, while UserAcountBean carries amounts with the same names as
	 * strings. Moving values between the two needs parsing, and float rounding can change the last
	 * digits, for example 0.1f widened to double gives 0.10000000149.
	 */
	private float usable_amount;
	private float wait_amount;

	private String ph;// 手机号
	private String idno;// 身份证
	private String birth;// 生日
	private String un;
	private String tn;

	private String create_at;

	public void setHas_dealpwd(boolean has_dealpwd) {
		this.has_dealpwd = has_dealpwd;
	}

	public boolean isHas_dealpwd() {
		return has_dealpwd;
	}

	/**
	 * Declared after the accessors that use it, which Java permits; it is false until
	 * setHas_dealpwd is called.
	 */
	private boolean has_dealpwd;
	public String getCreate_at() {
		return create_at;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPh(String ph) {
		this.ph = ph;
	}

	public void setU(String u) {
		this.u = u;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setUsable_amount(float usable_amount) {
		this.usable_amount = usable_amount;
	}

	public void setWait_amount(float wait_amount) {
		this.wait_amount = wait_amount;
	}

	private int driver_stat;

	public void setDriver_stat(int driver_stat) {
		this.driver_stat = driver_stat;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	private int sex;

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * has_b is an int rather than a boolean, so values other than 0 and 1 can be stored; it reads
	 * 0 until set.
	 */
	private int has_b;

	public void setHas_b(int has_b) {
		this.has_b = has_b;
	}

	private int stat;

	public void setStat(int stat) {
		this.stat = stat;
	}

	private float b_sum;//优币总数

	public void setB_sum(float b_sum) {
		this.b_sum = b_sum;
	}

	public String getPh() {
		return ph;
	}

	public String getU() {
		return u;
	}

	public String getImg() {
		return img;
	}

	public String getAddr() {
		return addr;
	}

	public float getUsable_amount() {
		return usable_amount;
	}

	public float getWait_amount() {
		return wait_amount;
	}

	public int getDriver_stat() {
		return driver_stat;
	}

	public String getIdno() {
		return idno;
	}

	public int getSex() {
		return sex;
	}

	public int getHas_b() {
		return has_b;
	}

	public String getBirth() {
		return birth;
	}

	public int getStat() {
		return stat;
	}

	public float getB_sum() {
		return b_sum;
	}

	public String getUn() {
		return un;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public void setUn(String un) {
		this.un = un;
	}

}
