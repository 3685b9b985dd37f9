/*
 * Shares a title, text, link and one image to WeChat chat, WeChat Moments or SMS through the Umeng
 * social SDK, chosen from a bottom-sheet dialog. Builder creates the ShareUtils up front and fills
 * its fields, and the constructor registers the platform handlers. share() builds the dialog once
 * and reuses it after that. A tap on an option calls openShare, which wraps the chosen image in a
 * UMImage, builds that platform's content and posts it. By default the post callback then
 * dismisses the dialog.
 */
package com.fenvinix.wqx.uitls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.app.App;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 三方分享工具类
 */

public class ShareUtils {
    /**
     * 分享控制器
     */
    private UMSocialService mController;
    /**
     * 微信分享
     */
    private final int SHARE_WX = 1;
    /**
     * 微信朋友圈分享
     */
    private final int SHARE_WX_F = 2;
    /**
     * 短信分享
     */
    private final int SHARE_SMS = 3;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享文本
     */
    private String text;
    /**
     * 分享链接
     */
    private String url;
    /**
     * 图片来源 4为 R.id  5为url  6为 文件路径
     */
    private int imageType;
    /**
     * Each Builder image setter stores one of these in imageType, so only the last image setter
     * called decides the source. If none is called, imageType stays 0 and openShare builds no
     * image.
     */
    private static final int IMAGE_ID = 4;
    private static final int IMAGE_URL = 5;
    private static final int IMAGE_PATH = 6;
    /**
     * Filled by the int overload of setImagePath, which also selects IMAGE_ID.
     */
    private int imageId;
    private String image;
    private String imagePath;
    /**
     * imglink
     */
    private String imageUrl;

    /**
     * Fetches the SDK controller for the descriptor "com.umeng.share" and registers the share
     * handlers, so each new instance repeats that registration.
     */
    public ShareUtils() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        initShare();
    }

    /**
     * Creates its ShareUtils at once, so build() returns that same object, and setters called
     * after build() still change it.
     */
    public static class Builder {
        private ShareUtils shareUtils;

        public Builder() {
            shareUtils = new ShareUtils();
        }

        public ShareUtils build() {
            return shareUtils;
        }

        public Builder setImageUrl(String imageUrl) {
            shareUtils.imageUrl = imageUrl;
            shareUtils.imageType = IMAGE_URL;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            shareUtils.imagePath = imagePath;
            shareUtils.imageType = IMAGE_PATH;
            return this;
        }

        /**
         * This int overload stores a resource id and selects IMAGE_ID, while the String overload
         * selects IMAGE_PATH.
         */
        public Builder setImagePath(int imageId) {
            shareUtils.imageId = imageId;
            shareUtils.imageType = IMAGE_ID;
            return this;
        }

        public Builder setTitle(String title) {
            shareUtils.title = title;
            return this;
        }

        public Builder setShareText(String text) {
            shareUtils.text = text;
            return this;
        }

        public Builder setUrl(String url) {
            shareUtils.url = url;
            return this;
        }
    }

    /**
     * 监听
     */

    public void setSnsPostListener(SocializeListeners.SnsPostListener snsPostListener) {
        // Replaces the default callback, so the dialog is dismissed on completion only if the new
        // listener does it. The field is read when openShare posts, so setting it any time before
        // a tap takes effect.
        this.snsPostListener = snsPostListener;
    }


    /**
     * Saved by share() for the click listener, which passes it to openShare. It holds the most
     * recent context given.
     */
    private Context context;

    /**
     * Only the first call creates and styles the dialog. Later calls show that same dialog, which
     * was created with the first context, while this.context takes the new one.
     */
    public void share(Context context) {
        this.context = context;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogFullScreenAnim);
            dialog.setContentView(R.layout.dialog_share);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            // Zero padding, MATCH_PARENT width and BOTTOM gravity together make the dialog a
            // full-width sheet along the bottom of the screen.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            TextView wxTv = (TextView) dialog.findViewById(R.id.dialog_share_wx);
            TextView wxfTv = (TextView) dialog.findViewById(R.id.dialog_share_wx_f);
            TextView smsTv = (TextView) dialog.findViewById(R.id.dialog_share_sms);
            // The SMS option is hidden, so its listener below fires only if the view is made
            // visible again.
            smsTv.setVisibility(View.GONE);
            Button closeBtn = (Button) dialog.findViewById(R.id.dialog_share_close_btn);
            wxTv.setOnClickListener(onClickListener);
            wxfTv.setOnClickListener(onClickListener);
            smsTv.setOnClickListener(onClickListener);
            closeBtn.setOnClickListener(onClickListener);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * Null until the first share() call. The click listener and the default post callback both
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Maps each dialog view id to a share type, using the context last saved by share(). The close
     * button only dismisses.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_share_wx:
                    openShare(context, SHARE_WX);
                    break;
                case R.id.dialog_share_wx_f:
                    openShare(context, SHARE_WX_F);
                    break;
                case R.id.dialog_share_sms:
                    openShare(context, SHARE_SMS);
                    break;
                case R.id.dialog_share_close_btn:
                    if (dialog != null)
                        dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 分享回调
     */
    private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            // Dismisses whatever the status is, so a failed or cancelled share also closes the
            // dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 打开三方(分享)
     */
    public void openShare(Context context, int type) {
        // Stays null when imageType matches no case, for example 0 when no image setter was
        // called.
        UMImage umImage = null;
        switch (imageType) {
            case IMAGE_ID:
                umImage = new UMImage(App.getsInstance(), imageId);
                break;
            case IMAGE_PATH:
                // Decodes the file on the calling thread each time openShare runs. decodeFile
                // returns null if the path cannot be decoded.
                umImage = new UMImage(App.getsInstance(), BitmapFactory.decodeFile(imagePath));
                break;
            case IMAGE_URL:
                umImage = new UMImage(App.getsInstance(), imageUrl);
                break;
        }


        // An unknown type matches no case and nothing is posted, although the image above has
        // already been built.
        switch (type) {
            case SHARE_WX:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(text);
                weixinContent.setTitle(title);
                // The target link is set only when an image exists, so a WeChat chat share without
                // an image carries no link.
                if (umImage != null)
                    weixinContent.setTargetUrl(url);
                weixinContent.setShareImage(umImage);
                // setShareMedia sets the content that the following postShare sends to the given
                // platform; postShare then reports back through snsPostListener.
                mController.setShareMedia(weixinContent);
                mController.postShare(context, SHARE_MEDIA.WEIXIN, snsPostListener);
                break;
            case SHARE_WX_F:
                CircleShareContent circleMedia = new CircleShareContent();
                // Unlike the chat case, the link below is set whether or not an image exists.
                if (umImage != null)
                    circleMedia.setShareImage(umImage);
                circleMedia.setTitle(title);
                circleMedia.setTargetUrl(url);
                circleMedia.setShareContent(text);
                mController.setShareMedia(circleMedia);
                mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
                break;
            case SHARE_SMS:
                SmsShareContent smsShareContent = new SmsShareContent();
                // Text and url are joined with no separator: text "Join " and url "x/y" give "Join
                // x/y". A null value of either appears as the word null.
                smsShareContent.setShareContent(text + url);
                mController.setShareMedia(smsShareContent);
                mController.postShare(context, SHARE_MEDIA.SMS, snsPostListener);
                break;
        }
    }


    /**
     * Registers three handlers with the SDK: one for WeChat chat, a second WeChat handler switched
     * to Moments by setToCircle(true), and one for SMS. Both WeChat handlers receive the same
     * appId and appSecret values.
     */
    private void initShare() {
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(App.getsInstance(), appId, appSecret);
        wxHandler.addToSocialSDK();
        // 朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(App.getsInstance(), appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 添加短信分享平台
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

}
