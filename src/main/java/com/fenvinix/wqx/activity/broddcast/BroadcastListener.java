/*
 * Declares one callback, onBack, which hands a single code string to whatever implements it.
 */
package com.fenvinix.wqx.activity.broddcast;

/**
 * 用户向界面传验证码所定义的接口
 */
public interface BroadcastListener {
    public void onBack(String code);
}
