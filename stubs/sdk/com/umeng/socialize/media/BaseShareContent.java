/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.media;

/**
 * What one share carries: text, title, link and image.
 */
public class BaseShareContent {
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
