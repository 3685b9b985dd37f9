/*
 * Lets the user take a photo or pick one from the album, uploads it and records it on the server.
 * getImageDialog must be called first: it keeps the host activity and target ImageView in static
 * fields, then offers both sources. The host activity must pass its own results to the static
 * onActivityResult, which resolves the file path, uploads the decoded bitmap, shows the returned
 * image in the ImageView and hands the returned url to uploadPolicy. Since all of this state is
 * static, one pick is tracked at a time.
 */
package com.fenvinix.wqx.activity.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.view.otherview.DialogBuilder;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.FileForm;
import com.fenvinix.wqx.http.httpbean.RequestUploadPolicy;
import com.fenvinix.wqx.uitls.ImageUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.XLog;

import java.io.File;

import org.json.JSONObject;

/**
 * @ClassName: UpLoadImageUtils
 * @Description: 拍照或从相册选取图片并上传
 */
public class UpLoadImageUtils {
    /**
     * Request codes for startActivityForResult; onActivityResult only treats ALBUM_TYPE specially,
     * and any other code is handled as a camera return that reads the path saved before launch.
     */
    private static final int ALBUM_TYPE = 0;
    private static final int CAMERA_TYPE = 1;
    /**
     * Path of the image to upload: set before the camera launches or resolved from the album
     * result, and never cleared afterwards.
     */
    private static String capturePath = null;
    private static String smallCapturePath = null;
    private Intent intent;
    private int curRequestCode;
    public static Activity activity;
    private static ImageView currIv;

    public static void getImageDialog(Activity hostActivity, ImageView iv) {
        activity = hostActivity;
        currIv = iv;
        // With a null host no dialog opens, though both static fields have already been
        // overwritten.
        if (activity != null) {
            DialogBuilder builder = DialogBuilder.start(activity, DialogBuilder.TYPE_SINGLE_SELECT);
            builder.addOption(new DialogBuilder.OptionItem("拍照"
                    , 0
                    , new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getImageFromCamera();
                }
            })).addOption(new DialogBuilder.OptionItem("从相册选取"
                    , 0
                    , new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getImageFromAlbum();
                }
            }));
            Dialog dialog = builder.done();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 从相册选取
     */
    private static void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, ALBUM_TYPE);
    }

    /**
     * 拍照
     */
    private static void getImageFromCamera() {
        // Without mounted external storage the camera is not started and only a toast is shown.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(App.SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name comes from the current time in milliseconds, e.g. 1234 gives "1234.jpg"
            // under App.SAVED_IMAGE_DIR_PATH; onActivityResult reads the photo from this stored
            // path.
            capturePath = App.SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(capturePath)));
            activity.startActivityForResult(getImageByCamera, CAMERA_TYPE);
        } else {
            UIUtils.toastShort("请确认已经插入SD卡");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.d("回调");
        // The loading dialog is shown before any check, so each early return below dismisses it
        // again.
        UIUtils.showLoadingDialog(activity);
        if (requestCode == ALBUM_TYPE) {
            if (data == null) {
                UIUtils.toastShort("选择图片文件出错");
                UIUtils.dismissLoadingDialog();
                return;
            }
            if (data.getData() == null) {
                UIUtils.dismissLoadingDialog();
                UIUtils.toastShort("选择图片文件出错");
                return;
            }
            // On KitKat and later the content Uri goes through ImageUtils.getPath; older versions
            // use ImageUtils.selectImage with the whole result Intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                capturePath = ImageUtils.getPath(activity, data.getData());
            } else {
                capturePath = ImageUtils.selectImage(activity, data);
            }
        }

        // Covers both an album Uri that could not be resolved to a path and a camera return with
        // no path stored.
        if (capturePath == null) {
            XLog.e("capturePath is null");
            UIUtils.dismissLoadingDialog();
            return;
        } else {
            XLog.d(capturePath);
        }
        File file = new File(capturePath);
        if (!file.exists()) {
            XLog.e("File capturePath is null");
            UIUtils.dismissLoadingDialog();
            return;
        }
        // If decoding yields no bitmap, the flow ends after hiding the loading dialog, with no
        // message.
        Bitmap bitmap = ImageUtils.getimage(capturePath);
        if (bitmap != null) {
            FileForm bean = new FileForm();
            // The "url" returned by this upload is a relative path, used both for the policy
            // record and, prefixed with HTTP.IMAGE_URL, for the preview.
            bean.setTy("bill");
            bean.setBitmap(bitmap);
            HTTP.doVolleyFileRequest(HTTP.URL_TYPE.UPLOAD, bean, new RequestListener() {
                @Override
                public void onRequestSuc(JSONObject response) {
                    uploadPolicy(response.optString("url"));
                    App.getsInstance()
                            .loadImage(currIv, HTTP.IMAGE_URL + response.optString("url"), R.mipmap.default_icon_02);
                }

                @Override
                public void onRequestFail(VolleyError error) {
                    UIUtils.toastShort("图片上传失败");
                }
            });
        } else {
            UIUtils.dismissLoadingDialog();
        }
    }

    private static void uploadPolicy(String pic) {
        RequestUploadPolicy request = new RequestUploadPolicy();
        request.setImg(pic);
        // The cast throws ClassCastException if the ImageView's tag is not a String; a null tag is
        // sent as null.
        request.setTy((String) currIv.getTag());

        // Both callbacks are empty, so the outcome of recording the image is not reported.
        HTTP.doVolleyRequest(HTTP.URL_TYPE.UPLOAD_POL, request, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        });
    }
}
