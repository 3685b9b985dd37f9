/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.sso;

/**
 * Registers the SMS platform. Shares go to Android's ACTION_SEND here, so there is nothing to register.
 */
public class SmsHandler {

    public void addToSocialSDK() {
    }
}
