/*
 * Shows and edits the signed-in user's profile: initData fills the fields from the app-wide
 * UserInfo, and the title's right-hand button gathers them into a RequestSetUInfo and sends it to
 * the server. Sex and birthday are picked in dialogs, with sex kept as a string tag on its
 * TextView that is sent as is. Changing the avatar runs camera or album, then the system crop
 * activity, then saveCropImage writes the bitmap to cropPath and upLoadImage posts that file. The
 * returned url is kept in userIconPath, so the next profile save includes it, and capturePath
 * survives activity recreation through the saved instance state.
 */
package com.fenvinix.wqx.activity.me.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.view.otherview.DialogBuilder;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.UserInfo;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.FileForm;
import com.fenvinix.wqx.http.httpbean.RequestSetUInfo;
import com.fenvinix.wqx.uitls.ImageUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class:UserInfoActivity: 个人信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * One request object is reused for every save; each call overwrites its fields, but img is set
     * only once an upload has succeeded, so later saves keep sending the last uploaded url.
     */
    private RequestSetUInfo setUInfo = new RequestSetUInfo();
    /**
     * Taken from App in initData; when it is null the fields stay empty. saveCropImage uses its id
     * to name the cropped file.
     */
    private UserInfo userInfo;
    private EditText realName, userCardId, userPhone, userMoney, nickName;
    private TextView userSex, userBir;
    private NetworkImageView userIcon;
    private LinearLayout userIconItem;
    /**
     * For the camera this is the file handed over as EXTRA_OUTPUT; for the album it is replaced by
     * the resolved path of the picked image. Either way it is the file that gets cropped.
     */
    private String capturePath;//接口拍照文件路径
    /**
     * Named "icon_" plus the user id under the app image folder, so each new crop overwrites the
     * previous file; upLoadImage reads it back from here.
     */
    private String cropPath;//裁剪文件路径
    /**
     * Holds the server-relative url from the upload response, not a local file; HTTP.IMAGE_URL is
     * prefixed only for display.
     */
    private String userIconPath;//用户头像路径
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to pick the
     * next step.
     */
    private final int CAMERA_TYPE = 0, ALBUM_TYPE = 1, CROP_TYPE = 2;
    /**
     * Built on first use and then reused, so the picker keeps its last position between openings.
     */
    private Dialog dateDialog;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_user_info);
        realName = (EditText) findViewById(R.id.act_user_name);
        userCardId = (EditText) findViewById(R.id.act_user_card_id);
        userSex = (TextView) findViewById(R.id.act_user_sax);
        // Tag "0" stands for unknown; requestSetUserInfo sends the tag, not the text, so an
        // untouched field sends "0".
        userSex.setTag("0");
        userSex.setOnClickListener(this);
        userBir = (TextView) findViewById(R.id.act_user_birthday);
        userBir.setOnClickListener(this);
        userPhone = (EditText) findViewById(R.id.act_user_phone);
        userMoney = (EditText) findViewById(R.id.act_user_money);
        userIcon = (NetworkImageView) findViewById(R.id.act_user_icon);
        userIconItem = (LinearLayout) findViewById(R.id.act_user_icon_layout);
        userIconItem.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        nickName = (EditText) findViewById(R.id.item_nick_name);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.user_info_title);
        // Nothing is saved until this button is pressed; the sex and birthday dialogs only change
        // the views.
        registerTitleRight(R.string.user_info_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSetUserInfo();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = App.getsInstance().getUserInfo();
        if (userInfo != null) {
            realName.setText(userInfo.getTn());
            userCardId.setText(userInfo.getIdno());
            nickName.setText(userInfo.getUn());
            // Sex code 0 shows unknown and keeps tag "0", 1 shows male with tag "1", and any other
            // value shows female with tag "-1".
            if (userInfo.getSex() == 0) {
                userSex.setText("未知");
            } else {
                if (userInfo.getSex() == 1) {
                    userSex.setText("男");
                    userSex.setTag("1");
                } else {
                    userSex.setText("女");
                    userSex.setTag("-1");
                }
            }
            String birth;
            try {
                // Keeps only the text before the first space, dropping any time part; a null birth
                // throws here and the fallback is used instead.
                birth = userInfo.getBirth().split(" ")[0];
            } catch (NullPointerException e) {
                e.printStackTrace();
                birth = "2000-01-01";
            }
            userBir.setText(birth);

            userPhone.setText(userInfo.getPh());
            // Prefixing an empty string turns the value into text for setText.
            userMoney.setText("" + userInfo.getB_sum());
            // The default resource shows until a url loads, and stays when the user has no image.
            userIcon.setDefaultImageResId(R.mipmap.me_user_icon_default);
            if (userInfo.getImg() != null) {
                userIcon.setImageUrl(HTTP.IMAGE_URL + userInfo.getImg(), App.getsInstance().getImageLoader());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.act_user_icon_layout:
                //设置头像
                openSetHeadIcon();
                break;
            case R.id.act_user_icon:
                // The icon itself opens ScaleActivity with no extras, while the surrounding row
                // opens the avatar picker.
                if (userIcon != null) {
                    Intent intent = new Intent(this, ScaleActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.act_user_sax:
                // Each option sets both the shown text and the tag that is sent, using the same
                // "1" and "-1" values as initData.
                DialogBuilder builder = DialogBuilder.start(this, DialogBuilder.TYPE_SINGLE_SELECT);
                builder.addOption(new DialogBuilder.OptionItem("男", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        userSex.setTag("1");
                        userSex.setText("男");
                    }
                })).
                        addOption(new DialogBuilder.OptionItem("女", 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userSex.setTag("-1");
                                userSex.setText("女");
                            }
                        }));
                Dialog dialog = builder.done();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.act_user_birthday:

                showDateDialog();
                break;


        }
    }

    private void showDateDialog() {
        // Setup runs only once; later calls just show the existing dialog.
        if (dateDialog == null) {
            dateDialog = new Dialog(this, R.style.DialogFullScreenAnim);
            dateDialog.setContentView(R.layout.dialog_time);
            dateDialog.setCanceledOnTouchOutside(true);

            Window dialogWindow = dateDialog.getWindow();
            // Clearing the decor padding, with full width and bottom gravity, makes the dialog
            // span the screen along the bottom edge.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
            // The picker starts at today's date, not the stored birthday; userBir changes only
            // when the user moves the picker.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
            //设置当前时间
            datePicker.init(year, monthOfYear, dayofMonth, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                    // Calendar months are zero-based, so month index 2 is written as 3; no zero
                    // padding is added, giving text such as "-3-5" after the year.
                    userBir.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            });

            ImageView dismissIv = (ImageView) dateDialog.findViewById(R.id.dismiss_dialog);
            dismissIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateDialog.dismiss();
                }
            });
            dateDialog.show();

        } else {
            dateDialog.show();
        }

    }

    /*****
     * 请求设置用户信息
     ****/
    private void requestSetUserInfo() {
        // Every value is read from the views at click time and trimmed; sex comes from the tag and
        // the avatar from userIconPath.
        setUInfo.setUn(nickName.getText().toString().trim());
        setUInfo.setSex((String) userSex.getTag());
        setUInfo.setPh(userPhone.getText().toString().trim());
        setUInfo.setB_sum(userMoney.getText().toString().trim());
        setUInfo.setBirth(userBir.getText().toString().trim());
        setUInfo.setTn(realName.getText().toString().trim());
        setUInfo.setIdno(userCardId.getText().toString().trim());
        if (userIconPath != null) {
            setUInfo.setImg(userIconPath);
        }
        UIUtils.showLoadingDialog(this);//显示加载中
        HTTP.doVolleyRequest(HTTP.URL_TYPE.SET_USER_INFO, setUInfo, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject object) {
                System.out.println(object.toString());
                JSONObject userObj;
                try {
                    // Only code 1 is handled; any other code shows no message here.
                    if (object.optInt("code") == 1) {
                        // getJSONObject throws when "u" is missing; the catch below then skips the
                        // stored update, toast and result.
                        userObj = object.getJSONObject("u");
                        // Replaces the app-wide user with the server's copy, so other screens read
                        // the updated profile.
                        App.getsInstance().setUserInfo(userObj.toString());
                        UIUtils.toastShort("修改完成");
                        // The bonus sits two levels deep, under "newfi" inside "newfi", and the
                        // alert shows only when both levels are present.
                        if (object.optJSONObject("newfi") != null) {
                            JSONObject newfiOuter = object.optJSONObject("newfi");
                            JSONObject newfi = newfiOuter.optJSONObject("newfi");
                            if (newfi != null) {
                                UIUtils.alertRed(UserInfoActivity.this, newfi.optString("bonus"));
                            }
                        }
                        // Result code 1 tells the caller that the profile changed; it is set only
                        // on success, and the activity stays open.
                        setResult(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError err) {
            }
        });
    }

    //截取图片 start activity for result ， 在onActivityResult中处理。
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks the system crop activity for a square (1:1) crop. With return-data true, the
        // cropped bitmap comes back in the "data" extra, which saveCropImage reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        // Both callers pass CROP_TYPE and 200 by 200, so the result comes back to the CROP_TYPE
        // branch.
        startActivityForResult(intent, requestCode);
    }

    /**
     * function:openSetHeadIcon : 打开选取头像dialog
     */
    private void openSetHeadIcon() {
        DialogBuilder builder = DialogBuilder.start(this, DialogBuilder.TYPE_SINGLE_SELECT);
        builder.addOption(new DialogBuilder.OptionItem("拍照上传", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is checked before storage, and external storage must be mounted
                // because the photo is written to a file rather than returned in the intent.
                if (!ValidateUtil.isCameraCanUse()) {
                    UIUtils.toastShort("摄像头不可用");
                    return;
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The timestamp gives every shot its own file name, so earlier photos are not
                    // overwritten.
                    capturePath = App.SAVED_IMAGE_DIR_PATH + "icon" + System.currentTimeMillis() + ".jpg";
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                    startActivityForResult(getImageByCamera, CAMERA_TYPE);
                } else {
                    UIUtils.toastShort("请确认已经插入SD卡");
                }
            }
        }));
        builder.addOption(new DialogBuilder.OptionItem("从相册选取", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image comes back as a Uri in the result intent and is turned into a
                // file path in onActivityResult.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, ALBUM_TYPE);
            }
        }));
        Dialog dialog = builder.done();
        dialog.show();
    }

    /**
     * 通过Bundle取出bitmap图片，在手机中生成文件，将路径放置在cropPath中。
     */
    private void saveCropImage(Intent data) {
        Bundle bd = data.getExtras();
        if (bd != null) {
            // "data" holds the bitmap because cropImage asked for return-data; with no extras
            // bundle, cropPath is left as it was.
            Bitmap bitmap = bd.getParcelable("data");
            try {
                cropPath = App.SAVED_IMAGE_DIR_PATH + "icon_" + userInfo.getId() + ".jpg";
                ImageUtils.saveBitmap(cropPath, bitmap);
            } catch (
                    IOException e
                    )

            {
                // A failed write is only logged; onActivityResult still calls upLoadImage
                // afterwards.
                e.printStackTrace();
            }

        }

    }

    /***
     * function: activityResult
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches form a chain: the camera or album result starts the crop, and the crop
        // result is saved and uploaded.
        switch (requestCode) {
            case CAMERA_TYPE: //拍照
                // capturePath is set before the camera starts (and kept across a recreation), so it
                // names the file the camera wrote. A cancelled camera wrote nothing.
                if (resultCode != RESULT_OK) {
                    return;
                }
                File capture = new File(capturePath);
                Uri captureUri = Uri.fromFile(capture);
                // Asks for a 200 by 200 square crop of the captured photo.
                cropImage(captureUri, 200, 200, CROP_TYPE);
                break;
            case ALBUM_TYPE: //相册选取
                //获取照片路径
                if (data == null) {
                    UIUtils.toastShort("图片文件出错");
                    return;
                }
                if (data.getData() == null) {
                    UIUtils.toastShort("图片文件出错");
                    return;
                }
                // From KitKat on, the Uri is resolved through ImageUtils.getPath; earlier versions
                // pass the whole intent to selectImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    capturePath = ImageUtils.getPath(this, data.getData());
                } else {
                    capturePath = ImageUtils.selectImage(this, data);
                }
                // A Uri that cannot be resolved to a file path stops the flow here, since the crop
                // needs a file Uri.
                if (capturePath == null) {
                    UIUtils.toastShort("图片文件出错");
                    return;
                }

                //截图
                File album = new File(capturePath);
                Uri uri = Uri.fromFile(album);
                cropImage(uri, 200, 200, CROP_TYPE);
                break;
            case CROP_TYPE:
                // With no result intent there is no bitmap, so nothing is saved or uploaded.
                if (data == null) {
                    XLog.e("data == null");
                    return;
                }
                // Order matters: the file must be written to cropPath before upLoadImage reads it
                // back.
                saveCropImage(data);
                upLoadImage();
                break;


        }
    }

    /**
     * 上传图片
     */
    private void upLoadImage() {
        // Reads the saved crop back from disk; a null bitmap skips the upload without any message.
        Bitmap bitmap = ImageUtils.getimage(cropPath);
        if (bitmap != null) {
            FileForm fileForm = new FileForm();
            fileForm.setBitmap(bitmap);
            fileForm.setTy("image");
            HTTP.doVolleyFileRequest(HTTP.URL_TYPE.UPLOAD, fileForm, new RequestListener() {
                @Override
                public void onRequestSuc(JSONObject object) {
                    // The response "url" is relative; it is shown with the IMAGE_URL prefix and
                    // kept so the profile request sends it when the title button is pressed.
                    userIcon.setImageUrl(HTTP.IMAGE_URL + object.optString("url"), App.getsInstance().getImageLoader());
                    userIconPath = object.optString("url");
                }

                @Override
                public void onRequestFail(VolleyError err) {
                    UIUtils.toastShort("图片上传失败");
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera can run while this activity is destroyed; onRestoreInstanceState reads the
        // path back so the CAMERA_TYPE branch finds the photo file.
        outState.putString("capturePath", capturePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        capturePath = savedInstanceState.getString("capturePath");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics calls are paired here and in onPause so the page's sessions are counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
