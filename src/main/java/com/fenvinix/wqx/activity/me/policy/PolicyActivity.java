/*
 * Shows the user's two policy images in slots tagged "1" and "2", loads the stored ones from the
 * server, and lets the user replace either slot with a camera photo or an album image. Tapping a
 * slot's label stores that slot in currIv and opens a choice dialog. The chosen capture or pick
 * starts an activity whose result arrives in onActivityResult, which resolves a file path into
 * capturePath, decodes it, and uploads it as a file. The returned url then goes to uploadPolicy,
 * which records it under currIv's tag and shows it in that slot. currIv and capturePath carry
 * state from the moment an activity is launched to the moment its result is handled. The title's
 * right button opens UbaoActivity.
 */
package com.fenvinix.wqx.activity.me.policy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.view.otherview.DialogBuilder;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Policy;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.FileForm;
import com.fenvinix.wqx.http.httpbean.RequestUploadPolicy;
import com.fenvinix.wqx.uitls.ImageUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyActivity extends BaseActivity {
    private NetworkImageView policyItem01, policyItem02;
    private TextView tv_my_policy_01, tv_my_policy_02;
    /**
     * The slot chosen by the last tap. uploadPolicy reads it when the upload reply arrives, so the
     * image goes to whichever slot was tapped last.
     */
    private NetworkImageView currIv;
    private Intent intent;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_my_policy);
        policyItem01 = (NetworkImageView) findViewById(R.id.act_my_policy_01);
        // The tag strings are sent as the policy type in uploadPolicy and correspond to getTy()
        // values 1 and 2 in requestPolicy.
        policyItem01.setTag("1");
        policyItem02 = (NetworkImageView) findViewById(R.id.act_my_policy_02);
        tv_my_policy_01 = (TextView) findViewById(R.id.tv_my_policy_01);
        tv_my_policy_02 = (TextView) findViewById(R.id.tv_my_policy_02);
        policyItem02.setTag("2");

        tv_my_policy_01.setOnClickListener(this);
        tv_my_policy_02.setOnClickListener(this);


        policyItem01.setDefaultImageResId(R.mipmap.default_icon_02);
        policyItem02.setDefaultImageResId(R.mipmap.default_icon_02);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        registerTitleRight("有宝保单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(PolicyActivity.this, UbaoActivity.class);
                startActivity(intent);
            }
        });
        setTitleContent(R.string.me_item_02);
    }

    @Override
    protected void initData() {
        super.initData();
        requestPolicy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_my_policy_01:
                currIv = policyItem01;
                getImageDialog();
                break;
            case R.id.tv_my_policy_02:
                currIv = policyItem02;
                getImageDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a dialog to take a photo or pick an image from the album.
     */
    private void getImageDialog() {

        // The camera check gates the whole dialog, so the album option is not offered either when
        // it fails.
        if (ValidateUtil.isCameraCanUse() == false) {
            UIUtils.toastShort("摄像头不可用");
        } else {
            //弹出一个对话框选择图片
            DialogBuilder builder = DialogBuilder.start(PolicyActivity.this, DialogBuilder.TYPE_SINGLE_SELECT);
            //相机选取
            builder.addOption(new DialogBuilder.OptionItem("拍照", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getImageFromCamera();
                }
            }))
                    .addOption(new DialogBuilder.OptionItem("从相册选取", 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getImageFromAlbum();
                        }
                    }))
            //完成,并显示dialog
            ;
            Dialog dialog = builder.done();

            dialog.setCanceledOnTouchOutside(true);

            dialog.show();
        }
    }

    private void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_TYPE);
    }

    /**
     * For a camera result this path is set before launch, and the camera writes the photo there.
     * For an album result it is overwritten with the resolved path.
     */
    private String capturePath;
    private String smallCapturePath;
    /**
     * Request codes that onActivityResult uses to tell the album result from any other result.
     */
    private final int ALBUM_TYPE = 0;
    private final int CAMERA_TYPE = 1;
    private int curRequestCode;

    private void getImageFromCamera() {
        String state = Environment.getExternalStorageState();

        // Camera capture needs mounted storage, because the photo is written to a file under
        // App.SAVED_IMAGE_DIR_PATH.
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE
            );
            File dir = new File(App.SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current time in milliseconds gives each capture its own file name in that
            // folder.
            capturePath = App.SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
            startActivityForResult(getImageByCamera, CAMERA_TYPE);
        } else {
            UIUtils.toastShort("请确认已经插入SD卡");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        XLog.d("回调");
        // The loading dialog is shown for every result. Each path below that uploads nothing
        // dismisses it.
        UIUtils.showLoadingDialog(PolicyActivity.this);
        // resultCode is not read. Any request code other than ALBUM_TYPE goes straight to the
        // capturePath checks, which rely on the file existing.
        if (requestCode == ALBUM_TYPE) {
            if (data == null) {
                //文件出错
                UIUtils.toastShort("选择图片文件出错");
                UIUtils.dismissLoadingDialog();
                return;
            }
            //判断文件是否存在
            Uri localImg = data.getData();

            if (localImg == null) {
                //文件出错
                UIUtils.dismissLoadingDialog();
                UIUtils.toastShort("选择图片文件出错");

                return;
            }

            //从intent中取出文件路径

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                capturePath = ImageUtils.getPath(this, data.getData());
            } else {
                capturePath = ImageUtils.selectImage(PolicyActivity.this, data);
            }

        }

        if (capturePath == null) {
            //文件出错
            XLog.e("capturePath is null");
            UIUtils.dismissLoadingDialog();
        } else {
            XLog.d(capturePath);

            //判断文件是否存在
            File f = new File(capturePath);

            if (f.exists() == false) {
                XLog.e("File capturePath is null");
                //文件出错
                UIUtils.dismissLoadingDialog();
            } else {
                // A null bitmap ends the flow by only dismissing the dialog, with no upload.
                Bitmap bitmap = ImageUtils.getimage(capturePath);
                if (bitmap != null) {
                    FileForm fileForm = new FileForm();
                    // The upload type "bill" marks this file form for the UPLOAD endpoint.
                    fileForm.setTy("bill");//上传类型
                    fileForm.setBitmap(bitmap);
                    HTTP.doVolleyFileRequest(HTTP.URL_TYPE.UPLOAD, fileForm, new RequestListener() {
                        @Override
                        public void onRequestSuc(JSONObject response) {

                            // The returned "url" is passed on as it stands. optString yields an
                            // empty string when it is absent.
                            uploadPolicy(response.optString("url"));


                        }

                        @Override
                        public void onRequestFail(VolleyError error) {
                            UIUtils.toastShort("上传失败!");
                        }
                    });
                } else {
                    UIUtils.dismissLoadingDialog();
                }
            }


        }

    }

    private void uploadPolicy(String pic) {
        RequestUploadPolicy request = new RequestUploadPolicy();
        request.setImg(pic);
        // The tag of the slot that was tapped tells the server which of the two policies the image
        // belongs to.
        request.setTy((String) currIv.getTag());
        HTTP.doVolleyRequest(HTTP.URL_TYPE.UPLOAD_POL, request, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                // The server returns a relative url, which is prefixed with IMAGE_URL for display
                // in the current slot once the policy is recorded.
                if (response.optInt("code") == 1)
                    currIv.setImageUrl(HTTP.IMAGE_URL + pic, App.getsInstance().getImageLoader());
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }


    private void requestPolicy() {
        // The list request sends a bare BaseBean with no fields of its own.
        HTTP.doVolleyRequest(HTTP.URL_TYPE.MY_POL_LIST, new BaseBean(), new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                try {
                    if (response.optInt("code") == 1) {
                        JSONObject jsonObject = response.getJSONObject("list");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        List<Policy> policies = App.getsInstance().getGson().fromJson(jsonArray.toString(), new TypeToken<List<Policy>>() {
                        }.getType());

                        // Only types 1 and 2 fill a slot, and any other type is skipped. If two
                        // entries share a type, the later one's image is the one requested last.
                        for (Policy p : policies) {
                            if (p.getTy() == 1)
                                policyItem01.setImageUrl(HTTP.IMAGE_URL + p.getImg(), App.getsInstance().getImageLoader());
                            if (p.getTy() == 2)
                                policyItem02.setImageUrl(HTTP.IMAGE_URL + p.getImg(), App.getsInstance().getImageLoader());

                        }

                        // The bonus sits in a "newfi" object nested inside another "newfi". The
                        // alert is shown only when both levels are present.
                        if(response.optJSONObject("newfi") != null) {
                            JSONObject newfi = response.optJSONObject("newfi").optJSONObject("newfi");
                            if (newfi != null) {
                                UIUtils.alertRed(PolicyActivity.this,newfi.optString("bonus"));

                            }
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
