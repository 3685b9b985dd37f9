/*
 * Holds one serializable record whose time fields are stored as strings and turned into long
 * values through TimeUtils only when they are read. It also keeps float amounts and integer status
 * fields. getStateInt maps the nested STATE enum to integer codes, 0 for STOP and 1 for RUN.
 */
package com.fenvinix.wqx.bean;

import com.fenvinix.wqx.uitls.TimeUtils;

import java.io.Serializable;

public class Driver implements Serializable {
	private int id;
	private String spic;
	private String sp;
	private float b;
	private float amount;
	private String st;
	private String epic;
	private String ep;
	private int stat;
	private String et;
	private int sendingState;

	/**
	 * The default branch returning -1 is reached only by constants added to STATE later. A null
	 * state throws NullPointerException from the switch and never reaches it.
	 */
	public int getStateInt(STATE state) {
		switch (state) {
			case STOP:
				return 0;
			case RUN:
				return 1;
			default:
				return -1;
		}
	}

	public enum STATE {
		STOP, RUN
	}

	public float getB() {
		return b;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStopTime() {
		return TimeUtils.getStringToDate(st);
	}

	public void setStopTime(String stopTime) {
		this.st = stopTime;
	}

	public String getSpic() {
		return spic;
	}

	public void setSpic(String spic) {
		this.spic = spic;
	}

	public String getSp() {
		return sp;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	/**
	 * A null et returns 0 without calling TimeUtils, so a caller can read 0 as no end time set.
	 */
	public long getEt() {
		if (et != null) {
			return TimeUtils.getStringToDate(et);
		} else {
			return 0;
		}
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getEpic() {
		return epic;
	}

	public void setEpic(String epic) {
		this.epic = epic;
	}

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public float getMoney() {
		return amount;
	}

	public void setMoney(float money) {
		this.amount = money;
	}

	public int getSendingState() {
		return sendingState;
	}

	public void setSendingState(int sendingState) {
		this.sendingState = sendingState;
	}
}
