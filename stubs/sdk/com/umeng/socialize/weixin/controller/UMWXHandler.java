/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Registers WeChat (or, with setToCircle(true), WeChat Moments) with the app's id and secret. Shares go
 * to Android's ACTION_SEND here, so addToSocialSDK registers nothing.
 */
public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
