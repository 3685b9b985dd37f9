/*
 * Drives the trip-tracking home screen. With no login it shows a login prompt; otherwise it loads
 * the user's balance and last trip and shows a timer. onCreateView inflates the layout, initView
 * wires the views, and initData branches on login state. requestLastDriver, onActivityResult and
 * requestRefreshDriver set car_state, which driver() passes to UbaoDrivingAct, while driverState
 * switches the button look and the Chronometer counts on from the trip's stop time. showPrompt
 * toggles two help bubbles behind a shared intercept layer, and onResume refreshes the balance and
 * opens an analytics page that onPause closes.
 */
package com.fenvinix.wqx.activity.ubao;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseFragment;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.activity.me.driver.DriverListActivity;
import com.fenvinix.wqx.activity.ubao.invitation.InvitationFActivity;
import com.fenvinix.wqx.activity.ubao.shake.ShakeActivity;
import com.fenvinix.wqx.activity.ubao.task.TaskActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Driver;
import com.fenvinix.wqx.bean.UserAcountBean;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UbaoFragmentV2 extends BaseFragment {
    /**
     * 1 停车
     */
    public static final int STOP = 1;
    /**
     * 2 行驶
     */
    public static final int RUN = 2;
    private View baseView;
    //登录按钮
    private TextView intentLogin;
    private LinearLayout notLoginLayout;

    private LinearLayout timeLayout;
    private TextView driverIconTv;
    private Chronometer driverTimeTv;
    private ImageView driverImage;
    private ImageView redView0;
    private TextView titleLeftTv;
    private TextView topRightTv;
    private RelativeLayout yaoLayout;
    private RelativeLayout inviteFriendsLayout;

    private LinearLayout promptLayout01;
    private LinearLayout promptLayout02;
    private ImageView promptArrow01;
    private ImageView promptArrow02;
    private TextView promptTv01;
    private ImageView promptIv;
    /**
     * Full-screen layer shown together with a help bubble; a tap on it reaches onClick, which
     * closes whichever bubble is open.
     */
    private RelativeLayout interceptLayout;

    private TextView againDriverTv;

    private TextView userMoney;

    private Driver driver;

    /**
     * Holds STOP or RUN and is passed to UbaoDrivingAct by driver(); until the last-trip response
     * arrives it keeps its default 0, which matches neither constant.
     */
    private int car_state;

    /**
     * Set from driver.getB() divided by the seconds in a 365-day year, 31,536,000; for example a
     * getB() of 63,072,000 gives 2.0.
     */
    private float moneyForS;

    private TranslateAnimation redBagAnimation;

    /**
     * Formats with exactly three fraction digits and no forced integer digit, so 1.5 becomes
     * "1.500" and 0.25 becomes ".250".
     */
    private DecimalFormat df = new DecimalFormat("#.000");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_ubao_v2, null);
        // initView must run first, since initData sets visibility and an animation on the views it
        // looks up.
        initView();
        initData();
        return baseView;
    }

    protected void initView() {
        notLoginLayout = (LinearLayout) baseView.findViewById(R.id.ubao_no_login_layout);
        intentLogin = (TextView) baseView.findViewById(R.id.ubao_intent_login_tv);
        // Every clickable view registers this fragment as its listener, so all taps are routed
        // through onClick by view id.
        intentLogin.setOnClickListener(this);

        timeLayout = (LinearLayout) baseView.findViewById(R.id.ubao_driver_time_layout);
        driverTimeTv = (Chronometer) baseView.findViewById(R.id.ubao_driver_text_time);
        driverImage = (ImageView) baseView.findViewById(R.id.ubao_driver_bg);
        driverImage.setOnClickListener(this);
        driverIconTv = (TextView) baseView.findViewById(R.id.ubao_driver_text);

        titleLeftTv = (TextView) baseView.findViewById(R.id.home_title_lift_tv);
        topRightTv = (TextView) baseView.findViewById(R.id.ubao_title_right_tv);
        titleLeftTv.setOnClickListener(this);
        topRightTv.setOnClickListener(this);

        yaoLayout = (RelativeLayout) baseView.findViewById(R.id.ubao_yao_layout);
        inviteFriendsLayout = (RelativeLayout) baseView.findViewById(R.id.ubao_invite_friends_layout);

        yaoLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);

        promptLayout01 = (LinearLayout) baseView.findViewById(R.id.ubao_prompt_01);
        promptLayout02 = (LinearLayout) baseView.findViewById(R.id.ubao_prompt_02);
        promptArrow01 = (ImageView) baseView.findViewById(R.id.ubao_prompt_arrow_01);
        promptArrow02 = (ImageView) baseView.findViewById(R.id.ubao_prompt_arrow_02);

        promptTv01 = (TextView) baseView.findViewById(R.id.ubao_help_text);
        promptIv = (ImageView) baseView.findViewById(R.id.ubao_prompt_icon);

        promptTv01.setOnClickListener(this);
        promptIv.setOnClickListener(this);

        interceptLayout = (RelativeLayout) baseView.findViewById(R.id.ubao_intercept_layout);
        interceptLayout.setOnClickListener(this);
        // Starts hidden so it takes no taps until a prompt is opened.
        interceptLayout.setVisibility(View.GONE);

        againDriverTv = (TextView) baseView.findViewById(R.id.ubao_again_tv);
        againDriverTv.setOnClickListener(this);

        userMoney = (TextView) baseView.findViewById(R.id.act_money_user);

        redView0 = (ImageView) baseView.findViewById(R.id.ubao_red_bag_view_0);
    }

    protected void initData() {
        // Without a login the prompt shows and the timer area becomes INVISIBLE, keeping its
        // layout space, and no request or animation starts.
        if (!App.getsInstance().isLogin()) {
            notLoginLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.INVISIBLE);

        } else {
            notLoginLayout.setVisibility(View.INVISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            if (App.getsInstance().isLogin()) {
                // Both requests run side by side; requestUserInfo stores the user info whose b_sum
                // driver() later checks.
                requestUserInfo();
                requestLastDriver();
            }

            //红包上下往复动画
            redBagAnimation = new TranslateAnimation(0f, 0f, 0f, 25f);
            // Moves the view 25 pixels down over 1000 ms and, with REVERSE and INFINITE, back up
            // again, so one full bob takes 2 seconds until onDestroy cancels it.
            redBagAnimation.setDuration(1000);
            redBagAnimation.setRepeatCount(Animation.INFINITE);
            redBagAnimation.setRepeatMode(Animation.REVERSE);
            redView0.setAnimation(redBagAnimation);
            redBagAnimation.start();

        }

    }

    @Override
    public void onClick(View v) {
        // Lets BaseFragment handle the click before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ubao_intent_login_tv:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ubao_title_right_tv:
                // The target screen opens only when isLoginToast returns false; the task, shake
                // and invitation entries use the same guard.
                if (!App.getsInstance().isLoginToast())
                    startActivity(new Intent(getActivity(), DriverListActivity.class));
                break;
            case R.id.ubao_driver_bg:
                driver();
                break;
            case R.id.home_title_lift_tv:
                if (!App.getsInstance().isLoginToast())
                    startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case R.id.ubao_again_tv:
                // The screen returns to the idle look only after the server answers with success.
                requestRefreshDriver();
                break;
            case R.id.ubao_prompt_icon:
                // The icon toggles the RUN bubble and the help text the STOP bubble; a second tap
                // on the same view closes it.
                showPrompt(RUN);
                break;
            case R.id.ubao_help_text:
                showPrompt(STOP);
                break;
            case R.id.ubao_yao_layout:
                if (!App.getsInstance().isLoginToast())
                    startActivity(new Intent(getActivity(), ShakeActivity.class));
                break;
            case R.id.ubao_invite_friends_layout:
                if (!App.getsInstance().isLoginToast())
                    startActivity(new Intent(getActivity(), InvitationFActivity.class));
                break;
            case R.id.ubao_intercept_layout:
                // Both checks run in turn, so one tap on the layer closes any bubble that is open.
                if (promptLayout01.isShown())
                    showPrompt(STOP);
                if (promptLayout02.isShown())
                    showPrompt(RUN);
                break;
        }
    }

    /**
     * 开始开车请求最后一次行程
     * 停车状态下
     */
    private void requestLastDriver() {

        BaseBean lastDriver = new BaseBean();
        UIUtils.showLoadingDialog(getActivity());
        HTTP.doVolleyRequest(HTTP.URL_TYPE.DRIVER_LAST, lastDriver, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                // Any code other than 1 leaves car_state and the timer unchanged.
                if (response.optInt("code") == 1) {
                    if (response.isNull("d")) {
                        // No last trip on the server, so the screen starts idle.
                        car_state = RUN;
                    } else {
                        JSONObject driverObject = null;
                        try {
                            driverObject = response.getJSONObject("d");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        driver = App.getsInstance().getGson().fromJson(driverObject.toString(), new TypeToken<Driver>() {
                        }.getType());
                        // Same per-second derivation as in onActivityResult.
                        moneyForS = driver.getB() / 365f / 24f / 60f / 60f;

                        // Status 3 sets car_state to RUN without touching the timer or the button
                        // look.
                        if (driver.getStat() == 3) {
                            car_state = RUN;
                        } else {
                            XLog.d(App.getsInstance().getTime() + "----" + driver.getStopTime());
                            // A missing or null et field resumes the timer; a present et leaves
                            // the screen idle with car_state at RUN.
                            if (driverObject.isNull("et")) {
                                //行程未结束，继续计时
                                driverState(Driver.STATE.STOP);
                                // Back-dates the base by the time since the trip's stop time, read
                                // as milliseconds; e.g. getTime 1,000,000 and getStopTime 940,000
                                // give 60,000 ms, so the display starts at 01:00.
                                driverTimeTv.setBase(SystemClock.elapsedRealtime() - (App.getsInstance().getTime() - driver.getStopTime()));
                                driverTimeTv.start();
                                car_state = STOP;

                            } else {
                                car_state = RUN;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }

    /**
     * 点击开车按钮   根据不同状态
     */
    private void driver() {
        // A null token blocks the drive screen with a toast.
        if (App.getsInstance().getToken() == null) {
            UIUtils.toastShort("您还未登陆，无法使用改功能");
        } else {
            // User info must be loaded and have a nonzero b_sum; otherwise a toast shows and
            // nothing starts.
            if (App.getsInstance().getUserInfo() != null && App.getsInstance().getUserInfo().getB_sum() != 0) {

            } else {
                UIUtils.toastShort("您还未上传保单，无法使用改功能");
                return;
            }
            Intent intent = new Intent(getActivity(), UbaoDrivingAct.class);
            // Passes the current car_state so the drive screen is opened for that state.
            intent.putExtra(UbaoDrivingAct.TYPE_DRIVER, car_state);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code alone picks the branch: STOP (1) resumes the timer and RUN (2) resets
        // it; Activity.RESULT_CANCELED is 0, so a cancelled return changes nothing, and the
        // request code is not consulted.
        super.onActivityResult(requestCode, resultCode, data);
        //驾驶状态开始计时
        if (resultCode == STOP) {
            // A STOP result must carry a Driver extra under the key "Driver"; its stop time seeds
            // the timer.
            driver = (Driver) data.getExtras().get("Driver");
            moneyForS = driver.getB() / 365f / 24f / 60f / 60f;

            // A zero stop time skips the timer and leaves car_state as it was.
            if (driver.getStopTime() != 0) {
                XLog.d("开始");
                driverState(Driver.STATE.STOP);
                driverTimeTv.setBase(SystemClock.elapsedRealtime() - (App.getsInstance().getTime() - driver.getStopTime()));
                driverTimeTv.start();
                car_state = STOP;
            } else XLog.e("driver.getEt() is null");

            //驾驶状态恢复  待机
        } else if (resultCode == RUN) {
            XLog.d("恢复");
            // Clears the trip, restores the idle look and freezes the timer at 00:00;
            // requestRefreshDriver performs the same reset.
            driver = null;
            car_state = RUN;
            driverState(Driver.STATE.RUN);
            driverTimeTv.setText("00:00");
            driverTimeTv.stop();
        }
    }

    /**
     * 设置开车状态
     *
     * @param state stop     run
     */
    private void driverState(Driver.STATE state) {
        // RUN shows the stop-drive image and label and hides the help icon and retry text; STOP
        // shows the start image with a white recover label and reveals both, so those two controls
        // appear only while a trip is open.
        if (state == Driver.STATE.RUN) {
            driverImage.setImageResource(R.drawable.btn_driver_stop);
            driverIconTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.main_icon_car), null, null);
            driverIconTv.setText(R.string.ubao_stop_drive);
            driverIconTv.setTextColor(getResources().getColor(R.color.text_color_o_yellow));
            promptIv.setVisibility(View.INVISIBLE);
            againDriverTv.setVisibility(View.INVISIBLE);
        } else if (state == Driver.STATE.STOP) {
            driverImage.setImageResource(R.drawable.btn_driver_start);
            driverIconTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.main_icon_car_white), null, null);
            driverIconTv.setText(R.string.ubao_recover_drive);
            driverIconTv.setTextColor(getResources().getColor(R.color.color_white));
            promptIv.setVisibility(View.VISIBLE);
            againDriverTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示显示影藏  拦截器显示影藏
     *
     * @param promptTy STOP  或者  RUN
     */
    private void showPrompt(int promptTy) {
        // Each bubble toggles on its own isShown state, which is also false when an ancestor view
        // is hidden.
        if (promptTy == STOP) {
            if (promptLayout01.isShown()) {
                promptLayout01.setVisibility(View.INVISIBLE);
                promptArrow01.setVisibility(View.INVISIBLE);
                interceptLayout.setVisibility(View.GONE);
            } else {
                promptLayout01.setVisibility(View.VISIBLE);
                promptArrow01.setVisibility(View.VISIBLE);
                interceptLayout.setVisibility(View.VISIBLE);
                // Sets the same listener initView already set, each time the layer opens.
                interceptLayout.setOnClickListener(this);
            }

        } else {
            if (promptLayout02.isShown()) {
                promptLayout02.setVisibility(View.INVISIBLE);
                promptArrow02.setVisibility(View.INVISIBLE);
                interceptLayout.setVisibility(View.GONE);
            } else {
                promptLayout02.setVisibility(View.VISIBLE);
                promptArrow02.setVisibility(View.VISIBLE);
                interceptLayout.setVisibility(View.VISIBLE);
                interceptLayout.setOnClickListener(this);
            }
        }
    }

    private void requestUserInfo() {
        HTTP.doVolleyRequest(HTTP.URL_TYPE.USER_INFO, new BaseBean(), new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                if (response.optInt("code") == 1) {
                    JSONObject userObj = null;
                    try {
                        userObj = response.getJSONObject("u");
                        // A missing u or usable_amount throws before setUserInfo, so the stored
                        // user info keeps its old value and driver() may still refuse to start.
                        userMoney.setText(userObj.getString("usable_amount"));
                        // Stores the raw JSON so driver() can read b_sum from App.
                        App.getsInstance().setUserInfo(userObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });

    }

    private void requestRefreshDriver() {
        HTTP.doVolleyRequest(HTTP.URL_TYPE.DRIVER_REFRESH, new BaseBean(), new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                // Only a success code resets the screen; otherwise the open trip and running timer
                // stay in place.
                if (response.optInt("code") == 1) {
                    XLog.d("恢复");
                    driver = null;
                    car_state = RUN;
                    driverState(Driver.STATE.RUN);
                    driverTimeTv.setText("00:00");
                    driverTimeTv.stop();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        });

    }


    private void requestUserAcount() {
        if (App.getsInstance().isLogin()) {
            RequestList requestList = new RequestList();
            // Requests the first page, ten accounts per page.
            requestList.setPageNumber(1);
            requestList.setPageSize(10);
            HTTP.doVolleyRequest(HTTP.URL_TYPE.UC_FINDALLACOUNTBYUID, requestList, new RequestListener() {
                @Override
                public void onRequestSuc(JSONObject responseJSON) {
                    System.out.println(responseJSON);
                    //解析数据
                    try {
                        // Reads code as a string, so both a numeric 1 and a string "1" match.
                        String code = responseJSON.optString("code");
                        if ("1".equals(code)) {
                            JSONObject data = responseJSON.getJSONObject("obj");
                            UserAcountBean userAcountBean = App.getsInstance().getGson().fromJson(data.toString(), UserAcountBean.class);
                            // Writes the same label as requestUserInfo; whichever response arrives
                            // later decides what shows.
                            userMoney.setText(userAcountBean.getUsable_amount());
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

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance on every resume, not only when the view is created.
        requestUserAcount();
        //umeng   activity中和fragment都使用
        MobclickAgent.onPageStart("UbaoScreen");

    }

    @Override
    public void onPause() {
        // Closes the analytics page under the same name onResume opened, so start and end refer to
        // one page.
        super.onPause();
        //umeng   activity中和fragment都使用
        MobclickAgent.onPageEnd("UbaoScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation exists only when initData took the logged-in branch, hence the null check.
        if (redBagAnimation != null) {
            redBagAnimation.cancel();
        }
    }
}
