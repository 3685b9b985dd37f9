package com.fenvinix.wqx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseFragment;
import com.fenvinix.wqx.activity.me.MeFragment;
import com.fenvinix.wqx.activity.ubao.UbaoFragmentV2;
import com.fenvinix.wqx.activity.umall.UmallFragmentV2;
import com.fenvinix.wqx.activity.upgrade.AppUpdateService;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Hosts three tab fragments. Each is created on first use and then kept alive by hide/show, so it
 * keeps its state across tab switches.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = "MainActivity";
    //获取页面类型的键值 需要byte格式的数据
    public static final String INIT_ITEM_TYPE = "type";
    /**
     * 页面 ，u宝，购物车，我
     */
    public static final byte PAGE_MAIN_01 = 0;
    public static final byte PAGE_MAIN_02 = 1;
    public static final byte PAGE_MAIN_03 = 2;

    private byte curPageType = PAGE_MAIN_01;//当前页面类型


    // 底部按钮布局
    private ImageView mainTabIcon01;
    private TextView mainTabTv01;
    private RelativeLayout mainTabLayout01;
    private ImageView mainTabIcon02;
    private TextView mainTabTv02;
    private LinearLayout mainTabLayout02;
    private ImageView mainTabIcon03;
    private TextView mainTabTv03;
    private LinearLayout mainTabLayout03;


    private FragmentManager fragmentManager;

    //底部四个fragment
    private BaseFragment mainTabFragment01;
    private BaseFragment mainTabFragment02;
    private BaseFragment mainTabFragment03;
    private BaseFragment mainTabFragment04;

    // 记录当前界面
    private BaseFragment currFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages are not restored after a recreation: setDefaultFragment() adds them anew.
        super.onCreate(null);
        setContentView(R.layout.act_main);
        // 底部按钮初始化

        mainTabTv01 = (TextView) findViewById(R.id.tab_tv_01);
        mainTabTv02 = (TextView) findViewById(R.id.tab_tv_02);
        mainTabTv03 = (TextView) findViewById(R.id.tab_tv_03);
        mainTabIcon01 = (ImageView) findViewById(R.id.tab_iv_01);
        mainTabIcon02 = (ImageView) findViewById(R.id.tab_iv_02);
        mainTabIcon03 = (ImageView) findViewById(R.id.tab_iv_03);
        mainTabLayout01 = (RelativeLayout) findViewById(R.id.tab_ll_01);
        mainTabLayout02 = (LinearLayout) findViewById(R.id.tab_ll_02);
        mainTabLayout03 = (LinearLayout) findViewById(R.id.tab_ll_03);
        mainTabLayout01.setOnClickListener(this);
        mainTabLayout02.setOnClickListener(this);
        mainTabLayout03.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        setDefaultFragment();
        // Clearing first and registering afterwards keeps this activity registered after the
        // clear.
        App.getsInstance().clearActivity();
        App.getsInstance().putAct(this);


        requestVersion();


    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        //根据传入的type显示对应 的fragment
        if (getIntent().hasExtra(INIT_ITEM_TYPE)) {
            // Callers put a byte. Only 0, 1 and 2 match a page; any other value shows nothing and
            // leaves currFragment null.
            showFragment(getIntent().getByteExtra(INIT_ITEM_TYPE, PAGE_MAIN_01));
        } else {
            showFragment(PAGE_MAIN_01);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_ll_01:
                showFragment(PAGE_MAIN_01);
                break;
            case R.id.tab_ll_02:
                showFragment(PAGE_MAIN_02);
                break;
            case R.id.tab_ll_03:
                showFragment(PAGE_MAIN_03);
                break;
            default:
                XLog.e("not have page ");
                break;
        }
    }

    /**
     * A type outside the three pages is ignored. Fragments are created once and reused on later
     * switches.
     */
    public void showFragment(byte type) {
        switch (type) {
            case PAGE_MAIN_01:
                if (mainTabFragment01 == null) {
                    mainTabFragment01 = new UbaoFragmentV2();
                }
                switchContent(mainTabFragment01, type);
                break;
            case PAGE_MAIN_02:
                if (mainTabFragment02 == null) {
                    mainTabFragment02 = new UmallFragmentV2();
                }
                switchContent(mainTabFragment02, type);
                break;
            case PAGE_MAIN_03:
                if (mainTabFragment03 == null) {
                    mainTabFragment03 = new MeFragment();
                }
                switchContent(mainTabFragment03, type);
                break;
        }
    }

    /**
     * 切换
     *
     * @param to
     * @param pageType
     */
    public void switchContent(BaseFragment to, byte pageType) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first fragment is only added; handleTabClick() lights its tab, which need not be the first.
        if (currFragment == null) {
            handleTabClick(pageType);
            transaction.add(R.id.main_context, to).commit();
        } else if (currFragment != to) {
            handleTabClick(pageType);
            // Using hide/show instead of replace keeps the previous fragment's views and state.
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(currFragment).add(R.id.main_context, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(currFragment).show(to).commit();   // 隐藏当前的fragment，显示下一个
            }
        }
        // Set on every call, including the first and repeated taps, so currFragment always names
        // the fragment last passed in.
        curPageType = pageType;
        currFragment = to;
    }

    /**
     * Resets all three tabs to the normal colour and icon, then highlights the one at position. An
     * unknown position leaves all three normal.
     */
    private void handleTabClick(byte position) {
        mainTabTv01.setTextColor(getResources().getColor(R.color.text_color_6));
        mainTabTv02.setTextColor(getResources().getColor(R.color.text_color_6));
        mainTabTv03.setTextColor(getResources().getColor(R.color.text_color_6));

        mainTabIcon01.setImageResource(R.mipmap.home_n);
        mainTabIcon02.setImageResource(R.mipmap.mall_n);
        mainTabIcon03.setImageResource(R.mipmap.me_n);

        switch (position) {
            case PAGE_MAIN_01:
                mainTabTv01.setTextColor(getResources().getColor(R.color.text_color_o_yellow));
                mainTabIcon01.setImageResource(R.mipmap.home_s);
                break;
            case PAGE_MAIN_02:
                mainTabTv02.setTextColor(getResources().getColor(R.color.text_color_o_yellow));
                mainTabIcon02.setImageResource(R.mipmap.mall_s);
                break;
            case PAGE_MAIN_03:
                mainTabTv03.setTextColor(getResources().getColor(R.color.text_color_o_yellow));
                mainTabIcon03.setImageResource(R.mipmap.me_s);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.d("onDestroy main");
    }


    // 请求版本信息，有新版本时提示更新
    private void requestVersion() {
        HTTP.doVolleyRequest(HTTP.URL_TYPE.VERSION, new BaseBean(), new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                // Called on success only; the failure handler below does nothing.
                UIUtils.dismissLoadingDialog();
                int status = response.optInt("code");
                // Code 1 is the only response acted on; any other code shows no dialog.
                if (status == 1) {
                    PackageManager pm = App.getsInstance().getPackageManager();
                    PackageInfo pi = null;
                    try {
                        pi = pm.getPackageInfo(App.getsInstance().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The dialog appears only when the server version is strictly greater than the
                    // installed versionCode. For example, server 12 against installed 11 shows it,
                    // but 12 against 12 does not. A screen already closed shows none.
                    if (response.optInt("version") > pi.versionCode && !isFinishing())
                        showDialog(response.optString("content"), HTTP.IMAGE_URL + response.optString("url"));
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
            }
        });

    }

    /**
     * 特别通知框
     */
    private Dialog dialog;

    private void showDialog(String content, final String url) {

        // A new dialog is built on each call and held in the field so the button listeners can
        // dismiss it.
        dialog = new Dialog(this, R.style.DialogFullScreenAnim);
        dialog.setContentView(R.layout.dialog_ver);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Zero decor padding with WRAP_CONTENT width and height sizes the window to its layout
        // content.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        TextView updateTv = (TextView) dialog.findViewById(R.id.dialog_pwd_content);
        updateTv.setText(content);

        TextView updateY = (TextView) dialog.findViewById(R.id.dialog_pwd_l);
        TextView updateN = (TextView) dialog.findViewById(R.id.dialog_pwd_r);
        updateY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL is HTTP.IMAGE_URL plus the server's relative path. It must pass
                // URLUtil.isValidUrl before AppUpdateService is started.
                if (URLUtil.isValidUrl(url)) {
                    try {
                        // Started through the application context with the app name and download
                        // URL as extras. If starting fails, the user only sees a toast.
                        Intent updateIntent = new Intent(App.getsInstance(),
                                AppUpdateService.class);
                        updateIntent.putExtra("app_name", App.getsInstance().getResources()
                                .getString(R.string.app_name));
                        updateIntent.putExtra("down_url", url);
                        App.getsInstance().startService(updateIntent);
                    } catch (Exception e) {
                        UIUtils.toastShort("升级失败！");
                    }
                } else {
                    UIUtils.toastShort("非法的Url");
                }
                // Dismissed whatever the outcome, whether the URL was valid or not.
                dialog.dismiss();
            }
        });
        updateN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired, onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
