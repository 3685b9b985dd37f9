/*
 * Shows one stop record passed in by the list screen. initView binds the views, and initData then
 * reads the Driver extra and fills in the fee, the stop and recovery times and the two photos, so
 * initData relies on initView having run first. The resume and pause hooks report the screen to
 * Umeng analytics. The fee is computed from the stop and end times as the list rows compute it,
 * but a negative result shows as zero here.
 */
package com.fenvinix.wqx.activity.me.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Driver;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.uitls.TimeUtils;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class DriverDetailAct extends BaseActivity {

    private TextView moneyTv;
    private TextView timeTv;
    private TextView runAddressTv;
    private TextView stopAddressTv;
    private ImageView stopIv;
    private ImageView runIv;
    private RelativeLayout startRunLayout;
    private GeoCoder geoCoder;
    private GeoCoder geoCoder2;
    private Driver driver;
    private TextView stop_time; //停车时间
    private TextView recover_time; //开始运营时间
    /**
     * The pattern has no required integer digit, so 0.25 formats as ".250" and 12.3456 as
     * "12.346".
     */
    private DecimalFormat df = new DecimalFormat("#.000");

    @Override
    protected void initView() {
        super.initView();
        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.act_driver_list_detail);
        moneyTv = (TextView) findViewById(R.id.act_driver_detail_money);
        timeTv = (TextView) findViewById(R.id.act_driver_detail_time);
        stopIv = (ImageView) findViewById(R.id.act_driver_detail_stop_image);
        runIv = (ImageView) findViewById(R.id.act_driver_detail_run_image);
        stop_time = (TextView) findViewById(R.id.stop_time);
        recover_time = (TextView) findViewById(R.id.recover_time);
        startRunLayout = (RelativeLayout) findViewById(R.id.act_driver_detail_start_run_title);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.me_item_01);
    }

    @Override
    protected void initData() {
        super.initData();

        if(getIntent().hasExtra("Driver")){
            // The list screen stores the tapped Driver under this key; without the extra nothing
            // on screen is filled in.
            driver = (Driver) getIntent().getExtras().get("Driver");
            XLog.d(App.getsInstance().getGson().toJson(driver));
            // Elapsed milliseconds from the stop time to Et (to the server's current time while Et
            // is unset, as the list does), divided by 1000 for seconds, then multiplied by
            // App.MONEY_S.
            float moneyNum= (((driver.getEt()==0?App.getsInstance().getTime():driver.getEt())-driver.getStopTime())/1000*App.MONEY_S);
            // A stop time later than the reference time gives a negative fee, which is shown as
            // plain "0.0".
            if(moneyNum<0){
                moneyTv.setText("0.0");
            }else if(moneyNum<1){
                moneyTv.setText("0"+df.format(moneyNum));
            }else {
                moneyTv.setText(df.format(moneyNum));
            }

            int stat = driver.getStat();

            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            if (stat == 0 || stat ==3) {   //停车中或未完成时隐藏恢复运营信息
                recover_time.setVisibility(View.INVISIBLE);
                runIv.setVisibility(View.INVISIBLE);
                startRunLayout.setVisibility(View.INVISIBLE);
            }

            stop_time.setText(TimeUtils.getDateToString(driver.getStopTime(), "yyyy-MM-dd HH:mm:ss"));
            // The end time is formatted even when it is 0; for stat 0 and 3 its view was hidden
            // above.
            recover_time.setText(TimeUtils.getDateToString(driver.getEt(), "yyyy-MM-dd HH:mm:ss"));

            // Each photo path is appended to HTTP.IMAGE_URL and loaded only when present, with
            // default_icon_03 passed as the third argument.
            if (driver.getSpic() != null)
                App.getsInstance().loadImage(stopIv, HTTP.IMAGE_URL + driver.getSpic(), R.mipmap.default_icon_03);
            if (driver.getEpic() != null)
                App.getsInstance().loadImage(runIv, HTTP.IMAGE_URL + driver.getEpic(), R.mipmap.default_icon_03);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder2.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics times the visit from this call to the matching MobclickAgent.onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
