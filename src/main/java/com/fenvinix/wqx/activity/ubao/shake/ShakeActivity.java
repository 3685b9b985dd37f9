/*
 * Runs a shake-for-reward screen. initData fetches the sensor and vibrator services and asks the
 * server how many shakes remain, and the accelerometer listener is registered only while that
 * count is above zero. A reading past the threshold vibrates and, once per registration, calls
 * requestShake. requestShake unregisters the listener and asks the server for a reward. On success
 * it shows the reward and the remaining count and, if any shakes remain, registers again 2 seconds
 * later through a Timer. shakeBean holds the latest server reply, and onResume reads it to decide
 * whether to listen.
 */
package com.fenvinix.wqx.activity.ubao.shake;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.bean.ShakeBean;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestShake;
import com.fenvinix.wqx.uitls.ShareUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.XLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements SensorEventListener {
	private TextView titleTv;
	private TextView contentTv;
	private TextView shakeMoneyTv;
	private Button shakeList;
	private Button shakeShare;
	private TextView shakeCountTv;
	private LinearLayout shakeSLayout;
	private int shakeCount = 1;
	/**
	 * Created on the first reward that leaves shakes remaining, then reused for each later
	 * 2-second re-registration. onDestroy cancels it.
	 */
	private Timer timer;
	private TimerTask task;
	private Intent intent;
	/**
	 * Lets a single over-threshold reading start a request. onSensorChanged clears it and
	 * registerShake sets it again.
	 */
	private boolean canShake = true;
	/**
	 * The last reply parsed from either endpoint. Its getState is the number of shakes remaining.
	 */
	ShakeBean shakeBean;


	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.act_shake);
		titleTv = (TextView) findViewById(R.id.act_shake_title);
		contentTv = (TextView) findViewById(R.id.act_shake_content);
		shakeMoneyTv = (TextView) findViewById(R.id.act_shake_money);
		shakeCountTv = (TextView) findViewById(R.id.act_shake_num);
		shakeSLayout = (LinearLayout) findViewById(R.id.act_shake_btn_layout);
		shakeList = (Button) findViewById(R.id.act_shake_red_list);
		shakeShare = (Button) findViewById(R.id.act_shake_share);
		// Both buttons reach onClick, which tells them apart by view id.
		shakeList.setOnClickListener(this);
		shakeShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.act_shake_red_list:
				intent = new Intent(this,ShakeListAct.class);
				startActivity(intent);
				break;
			case R.id.act_shake_share:
				// The share text quotes whatever amount shakeMoneyTv shows at the moment of the
				// tap.
				new ShareUtils.Builder()
						.setTitle("有宝").setImagePath(R.mipmap.icon_yellow)
						.setShareText("我在有包摇到了" + shakeMoneyTv.getText().toString().trim() + "元的红包，直接在商城兑换了好几份免费保险，你也快来使用吧～")
						.setUrl("www.sharesite.example")
						.build().share(this);
				break;
		}
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setTitleContent(R.string.shake);
		registerTitleBack();
		// The right title button opens the same reward list as the list button.
		registerTitleRight("查看红包", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(ShakeActivity.this, ShakeListAct.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		// The services are fetched before the count request, so the reply to that request can
		// register the listener.
		sensorManager =  (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		vibrator  =  (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		requestGetCount();
	}


	private void requestGetCount(){
		HTTP.doVolleyRequest(HTTP.URL_TYPE.SHAKE_GET_STATE, new RequestShake(), new RequestListener() {

			@Override
			public void onRequestSuc(JSONObject response) {
				int code = response.optInt("code");
				if (code == 1) {
					// The whole reply is parsed into ShakeBean. getState gives the number of
					// shakes left, which is shown as the count.
					shakeBean = new Gson().fromJson(response.toString(), ShakeBean.class);
					if (shakeBean !=null) {
						XLog.d("code:" + shakeBean.getCode());
						if (shakeBean != null && shakeBean.getCode() == 1) {
							shakeMoneyTv.setText("0.0");
							shakeCountTv.setText(String.valueOf(shakeBean.getState()));
							// For example, a state of 3 shows "3" and starts listening, while a
							// state of 0 shows "0" and stops listening.
							if(shakeBean.getState()>0){
								registerShake();
							}else{
								// onResume may have registered before the count was known.
								unRegisterShake();
							}
						}
					}else{
						shakeMoneyTv.setText("0.0");
						shakeCountTv.setText("0");
					}


				}

			}

			@Override
			public void onRequestFail(VolleyError error) {
				XLog.d("连接网络失败");
			}
		});
	}

	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Compared with each accelerometer axis in m/s². A phone lying still reads about 9.8 on the
	 * axis facing down, which is below this threshold.
	 */
	private final int SENSOR_SHAKE = 16;
	/**
	 * Listens to the default accelerometer at normal delay and sets canShake again. It does
	 * nothing before initData sets sensorManager. It is also called on the Timer's thread after a
	 * reward.
	 */
	public void registerShake(){
		if( sensorManager != null ){
			//注册listener，第三个参数是检测的精确度
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			canShake = true;
		}
	}
	/**
	 * Removes this listener from every sensor it was registered for.
	 */
	public void unRegisterShake(){
		if( sensorManager != null ){
			sensorManager.unregisterListener(this);
		}
	}

	private void requestShake(){
		// Listening stops first, so further readings cannot start a second request while this one
		// is in flight.
		unRegisterShake();
		onPause();
		if (shakeCount>0) {
			HTTP.doVolleyRequest(HTTP.URL_TYPE.SHAKE_GET_MONEY, new RequestShake(), new RequestListener() {

				@Override
				public void onRequestSuc(JSONObject response) {
					int code = response.optInt("code");
					// Any reply with code 1 switches the title and content to the success texts
					// and shows the button layout, whatever the reward fields hold.
					if (code == 1) {
						shakeBean = new Gson().fromJson(response.toString(), ShakeBean.class);
						titleTv.setText(R.string.shake_text_title_s);
						contentTv.setText(R.string.shake_text_content_s);
						XLog.d("金额: "+ shakeBean.getReward());
						if (shakeBean !=null) {
							// An optional newfi object that holds another newfi with a bonus
							// string adds an alert showing that bonus.
							if (response.optJSONObject("newfi") != null) {
								JSONObject newfi = response.optJSONObject("newfi").optJSONObject("newfi");
								if (newfi != null) {
									UIUtils.alertRed(ShakeActivity.this, newfi.optString("bonus"));
								}
							}

							shakeMoneyTv.setText(shakeBean.getReward());
							shakeCountTv.setText(String.valueOf(shakeBean.getState()));
							// With 2 shakes left, the listener comes back 2000 ms later. With 0 it
							// stays off, and onResume won't restore it because the state is 0.
							if (shakeBean != null && shakeBean.getState()>0) {
								if (timer==null) {
									timer = new Timer();
								}
								// A new task is made each time because a TimerTask cannot be
								// scheduled twice.
								task = new TimerTask() {
									@Override
									public void run() {
										registerShake();
									}
								};
								timer.schedule(task, 2000);
							}
						}

						shakeSLayout.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onRequestFail(VolleyError error) {
					XLog.d("连接网络失败");
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if( sensorType == Sensor.TYPE_ACCELEROMETER ){
			// For example, a reading of (2.0, -17.3, 8.9) passes, because |-17.3| is greater than
			// 16.
			if( ( Math.abs(values[0]) > SENSOR_SHAKE ||Math.abs(values[1]) > SENSOR_SHAKE
					|| Math.abs(values[2]) > SENSOR_SHAKE )){
				XLog.d("//摇动手机后，再伴随震动提示~~");
				// The phone vibrates for 200 ms on every reading past the threshold, even when
				// canShake is false and no request starts.
				vibrator.vibrate(200);
				if (canShake) {
					requestShake();
					canShake = false;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The sensor is released while the screen is in the background, and onResume takes it up
		// again.
		unRegisterShake();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens when the count is still unknown or some shakes remain. For the unknown case,
		// requestGetCount's reply unregisters again if the count turns out to be 0.
		if(shakeBean == null || shakeBean.getState()>0){
			registerShake();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( sensorManager != null){// 注销传感器监听
			sensorManager.unregisterListener(this);
		}
		//震动取消
		if(vibrator != null){
			vibrator.cancel();
		}
		// A pending re-registration would start listening again after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
