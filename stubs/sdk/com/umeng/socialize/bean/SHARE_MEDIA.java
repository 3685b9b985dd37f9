/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.bean;

/**
 * The platforms the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SMS
}
