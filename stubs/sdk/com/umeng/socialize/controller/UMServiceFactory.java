/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    /**
     * A share service for the given descriptor (the app passes "com.umeng.share").
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
