/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Holds the content to share (setShareMedia) and posts it. postShare does not reach WeChat or SMS; it
 * hands the title, text and link to whatever app on the device takes a plain-text ACTION_SEND.
 */
public class UMSocialService {
    private final SocializeEntity entity;
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Starts ACTION_SEND, type text/plain, with EXTRA_TEXT = share text + " " + target url and
     * EXTRA_SUBJECT = title of the content last set by setShareMedia. The listener hears onStart before
     * and onComplete(media, 200, entity) after.
     */
    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        String text = null;
        String title = null;
        if (shareMedia != null) {
            text = shareMedia.getShareContent();
            title = shareMedia.getTitle();
            String url = shareMedia.getTargetUrl();
            if (url != null) {
                text = text == null ? url : text + " " + url;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        listener.onComplete(media, 200, entity);
    }
}
