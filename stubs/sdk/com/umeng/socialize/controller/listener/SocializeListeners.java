/*
 * Stand-in for the Umeng social share SDK, which cannot be had here (neither the SDK nor the WeChat
 * client it drives). Only the members the app calls (uitls/ShareUtils). A share is handed on to Android
 * as a plain Intent.ACTION_SEND; see UMSocialService.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    private SocializeListeners() {
    }

    /**
     * Told when a share starts and when it is done; status 200 means it went out.
     */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity);
    }
}
