package com.fenvinix.wqx.activity.ubao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Driver;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.FileForm;
import com.fenvinix.wqx.http.httpbean.RequestDriver;
import com.fenvinix.wqx.uitls.ImageUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stops or resumes the user's driving after a photo upload and a location fix. The TYPE_DRIVER
 * intent extra sets carState, which picks the title, the button text and the endpoint the button
 * calls. Tapping the image opens the camera, and onActivityResult uploads the saved photo. Only a
 * successful upload starts the location client, whose fix enables the button. A code 1 reply to
 * the button's request returns the parsed Driver to the caller with result code STOP or RUN and
 * closes the screen.
 */
public class UbaoDrivingAct extends BaseActivity {
    public static final String TYPE_DRIVER = "driver_type";//上传主人状态做区别
    private int carState;//主人状态，2为停止驾驶
    private TextView uploadTv;
    private NetworkImageView uploadImage;
    private Button driverBtn;
    /**
     * Path the camera is told to write to. It is set just before the camera opens and read back in
     * onActivityResult, so it stays null until a photo is requested.
     */
    private String capturePath;
    /**
     * Server path of the uploaded photo, null until an upload succeeds; it is sent as the picture
     * value to either endpoint.
     */
    private String uploadedImageUrl;
    /**
     * Filled by each location fix and sent as the p value. For example, latitude 31.2 and
     * longitude 121.5 give "31.2,121.5".
     */
    private String latLonStr;
    private LocationClient mLocationClient;
    /**
     * Driver parsed from the latest successful stop or run reply, handed back to the caller under
     * the "Driver" extra.
     */
    private Driver driver;
    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.act_driving);
        // The launching intent must carry an Integer under TYPE_DRIVER; a missing extra makes this
        // line throw. initTitle and initData both branch on the value.
        carState  = (Integer) getIntent().getExtras().get(TYPE_DRIVER);
        XLog.d("currDriver:"+carState);
        uploadImage = (NetworkImageView)findViewById(R.id.act_driving_upload_iv);
        uploadImage.setDefaultImageResId(R.mipmap.default_icon_03);
        uploadImage.setOnClickListener(this);
        uploadTv = (TextView)findViewById(R.id.act_driving_hint_upload_tv);
        driverBtn = (Button) findViewById(R.id.act_driving_btn);
        driverBtn.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        // The driving state gets the stop title; any other value is treated as stopped and gets
        // the resume title.
        if(carState == UbaoFragmentV2.RUN) {
            setTitleContent("停止驾驶");
        }
        else{
            setTitleContent(R.string.recover_driver);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The button stays disabled and grey until the location listener receives a fix after an
        // upload.
        driverBtn.setEnabled(false);
        driverBtn.setBackgroundColor(getResources().getColor(R.color.text_color_9));
        if(carState == UbaoFragmentV2.RUN) {
            driverBtn.setText(R.string.start_shop_driver);
        }
        else{
            driverBtn.setText(R.string.recover_driver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.act_driving_upload_iv:
                getImageFromCamera();
                break;
            case R.id.act_driving_btn:
                // In the driving state the button stops driving; otherwise it resumes.
                if(carState == UbaoFragmentV2.RUN){
                    // uploadedImageUrl is set only after the upload succeeds, and the button is enabled
                    // only after latLonStr is set, so both are present when this runs.
                    if(uploadedImageUrl!= null){
                        stopDriver(uploadedImageUrl,latLonStr);
                    }
                }
                else{
                    if(uploadedImageUrl != null)
                        runDriver(uploadedImageUrl,latLonStr);
                }
                break;
        }
    }

    /**
     * 通过拍照获取图片
     */
    private void getImageFromCamera() {
        // Returns early with a toast when the camera check fails, before any file path is set.
        if(!ValidateUtil.isCameraCanUse()){
            UIUtils.toastShort("摄像头不可用");
            return;
        }
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            Intent getImageByCamera = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(App.SAVED_IMAGE_DIR_PATH);
            // Creates the image folder, including missing parents, before the camera writes into
            // it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //用时间戳为改图片命名
            capturePath = App.SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".jpg" ;
            // EXTRA_OUTPUT makes the camera store the full image at capturePath, named by the
            // current millisecond count, rather than returning it in the result intent.
            Uri uri = Uri.fromFile(new File(capturePath));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera,1);// 重写此方法
        } else {
            UIUtils.toastShort("请确认已经插入SD卡");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.d("回调");
        // The early exits below close this dialog. After a successful upload it stays open until
        // the first location fix dismisses it.
        UIUtils.showLoadingDialog(this);
        if(capturePath != null) {
            XLog.d(capturePath);
            File file = new File(capturePath);
            // Neither the request code nor the result code is checked; whether a photo was taken
            // is judged only by the file at capturePath existing.
            if (!file.exists()) {
                UIUtils.dismissLoadingDialog();
                XLog.e("File capturePath is null");
                return;
            }
            // A null bitmap ends in the else branch with the dialog closed and nothing uploaded.
            Bitmap bitmap = ImageUtils.getimage(capturePath);
            if (bitmap != null) {
                FileForm form = new FileForm();
                form.setBitmap(bitmap);
                form.setTy("image");
                HTTP.doVolleyFileRequest(HTTP.URL_TYPE.UPLOAD, form, new RequestListener() {
                    @Override
                    public void onRequestSuc(JSONObject response) {
                        // optString returns an empty string when "url" is absent, so uploadedImageUrl is
                        // never null after a successful upload.
                        uploadedImageUrl = response.optString("url");
                        // Location is requested only after the upload succeeds, which ties
                        // enabling the button to having an uploaded image.
                        initLocation();
                        uploadTv.setVisibility(View.GONE);
                        // The returned path is appended to HTTP.IMAGE_URL to load the preview
                        // through the app's shared image loader.
                        uploadImage.setImageUrl(HTTP.IMAGE_URL + uploadedImageUrl, App.getsInstance().getImageLoader());

                    }

                    @Override
                    public void onRequestFail(VolleyError volleyError) {
                        UIUtils.toastShort("上传失败!");
                    }
                });
            } else {
                UIUtils.dismissLoadingDialog();
            }
        }else
        {
            UIUtils.dismissLoadingDialog();
            XLog.e("capturePath is null");
        }

    }
    private void initLocation(){
        // A second photo starts a new client, so the previous one is stopped first.
        if (mLocationClient != null)
            mLocationClient.stop();
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for latitude and longitude in Baidu's BD-09 coordinate system.
        option.setCoorType("bd09ll");
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    /**
     * Each fix overwrites latLonStr, closes the loading dialog and enables the button, so a later
     * fix simply replaces the earlier position.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // 组合上报字符串 结构为：纬度，经度
            latLonStr = bdLocation.getLatitude() + "," + bdLocation.getLongitude();
            XLog.d(latLonStr);
            UIUtils.dismissLoadingDialog();
            driverBtn.setEnabled(true);
            if(carState == UbaoFragmentV2.RUN) {
                driverBtn.setBackgroundResource(R.drawable.btn_orange_bg_shape);
            }
            else{
                driverBtn.setBackgroundResource(R.drawable.btn_green_bg_shape);
            }
        }
    };
    /**
     * 停止驾驶
     *
     * @param pic 图片
     * @param p 经纬度
     */
    private void stopDriver(String pic, String p) {
        RequestDriver requestDriver = new RequestDriver();
        // stopDriver sends the photo through setPic while runDriver uses setEpic; both send the
        // position through setP.
        requestDriver.setPic(pic);
        requestDriver.setP(p);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.DRIVER_STOP, requestDriver, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                int code = response.optInt("code");
                // Only code 1 acts; any other code, or a failed request, leaves the screen open
                // with no message.
                if (code == 1) {
                    JSONObject  driverObject = null;
                    try {
                        driverObject = response.getJSONObject("d");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The driver object under "d" is parsed with the shared Gson and returned
                    // under the "Driver" extra.
                    driver = App.getsInstance().getGson().fromJson(driverObject.toString(), new TypeToken<Driver>(){}.getType());
                    MobclickAgent.onEvent(UbaoDrivingAct.this, "uabor_stop_driver");
                    Intent intent = new Intent();
                    intent.putExtra("Driver",driver);
                    // The STOP result code tells the caller that driving has ended; the resume
                    // path uses RUN instead.
                    setResult(UbaoFragmentV2.STOP,intent);
                    UbaoDrivingAct.this.finish();
                }
            }

            @Override
            public void onRequestFail(VolleyError volleyError) {

            }
        });

    }
    /**
     * 重启驾驶
     *
     * @param pic 图片
     * @param p   经纬度
     */
    private void runDriver(String pic,String p){
        RequestDriver requestDriver = new RequestDriver();
        requestDriver.setEpic(pic);
        requestDriver.setP(p);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.DRIVER_RUN, requestDriver, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                int code = response.optInt("code");
                if (code == 1) {
                    JSONObject  driverObject = null;
                    try {
                        driverObject = response.getJSONObject("d");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    driver = App.getsInstance().getGson().fromJson(driverObject.toString(), new TypeToken<Driver>(){}.getType());
                    // When the reply carries a newfi object containing a nested newfi object, its
                    // bonus is shown with UIUtils.alertRed before the screen closes.
                    if(response.optJSONObject("newfi") != null){
                        JSONObject newfi_obj = response.optJSONObject("newfi").optJSONObject("newfi");
                        if(newfi_obj !=null){
                            UIUtils.alertRed(UbaoDrivingAct.this,newfi_obj.optString("bonus"));
                        }

                    }
                    MobclickAgent.onEvent(UbaoDrivingAct.this, "uabor_start_driver");
                    Intent intent = new Intent();
                    intent.putExtra("Driver",driver);
                    setResult(UbaoFragmentV2.RUN,intent);
                    UbaoDrivingAct.this.finish();
                }

            }

            @Override
            public void onRequestFail(VolleyError volleyError) {

            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session covers only the time this screen
        // is visible.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer touches this activity's views after it
        // is destroyed.
        if (mLocationClient != null)
            mLocationClient.stop();
    }


}
