/*
 * Builds a full-screen dialog that shows a single network image, loaded through the app's shared
 * image loader.
 */
package com.fenvinix.wqx.uitls;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;

/**
 * 一些弹窗帮助类
 */
public class DialogUtils {
    /**
     * 网络请求进行图片放大显示
     */
    public static Dialog getDialogFromNet(Context context,String url) {
        Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.scalepicture);
        NetworkImageView imageView = (NetworkImageView) dialog.findViewById(R.id.scale_image);
        imageView.setDefaultImageResId(R.mipmap.default_icon_03);
        // The url argument is appended to HTTP.IMAGE_URL, so callers pass a path relative to that
        // base. The default icon stays visible until loading finishes.
        imageView.setImageUrl(HTTP.IMAGE_URL + url, App.getsInstance().getImageLoader());
        // Returned without being shown, so the caller must call show().
        return dialog;
    }

}
