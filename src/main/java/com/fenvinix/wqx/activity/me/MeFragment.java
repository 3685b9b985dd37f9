/*
 * Builds the personal-center screen: onCreateView inflates the layout, then runs initTitle,
 * initView and initData in that order, so the views exist before initData fills them. The fragment
 * itself is the click listener for the settings icon, the avatar, the login text and six menu
 * rows. onClick opens a matching activity for each, most of them only when
 * App.getsInstance().isLoginToast() returns false. Returning from the avatar's activity with
 * result code 1 reruns initData, so the header shows the user info App now holds.
 */
package com.fenvinix.wqx.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseFragment;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.activity.me.activity.UserInfoActivity;
import com.fenvinix.wqx.activity.me.driver.DriverListActivity;
import com.fenvinix.wqx.activity.me.indent.IndentActivity;
import com.fenvinix.wqx.activity.me.message.MyMassageActivity;
import com.fenvinix.wqx.activity.me.policy.PolicyActivity;
import com.fenvinix.wqx.activity.me.policy_acount.MyAcountActivity;
import com.fenvinix.wqx.activity.me.setting.SettingActivity;
import com.fenvinix.wqx.activity.me.wallet.WalletActivity;
import com.fenvinix.wqx.activity.view.roundedimageview.RoundedNetImageView;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.uitls.SizeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: MeFragment
 * @Description: 我的界面
 */
public class MeFragment extends BaseFragment {
    /**
     * Root view inflated once in onCreateView; every findViewById in initView searches inside it,
     * so it must be set before initView runs.
     */
    private View baseView;
    private LinearLayout notLoginLayout;        //未登录Layout
    private TextView loginTv;                   //登录Tv

    private TextView userName;        //用户姓名
    private RoundedNetImageView userIconIv; //头像

    private ImageView setting;//设置
    //代驾司机列表
    private RelativeLayout meItem01;
    //保险管家
    private RelativeLayout meItem02;
    //代驾订单
    private RelativeLayout meItem03;
    //优惠劵
    private RelativeLayout meItem04;
    //我的保险单户
    private RelativeLayout meItem05;
    //我的消息
    private RelativeLayout meItem06;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the fragment_me root are not
        // resolved against the container; the container only receives the view once it is
        // returned.
        baseView = inflater.inflate(R.layout.fragment_me, null);
        initTitle();
        // initData writes into userName, userIconIv and notLoginLayout, which initView assigns, so
        // this call must stay after initView.
        initView();
        initData();
        return baseView;
    }

    protected void initTitle() {
    }

    /**
     * Registers this fragment on every clickable view, so all clicks reach onClick and are told
     * apart there by view id.
     */
    protected void initView() {
        setting = (ImageView) baseView.findViewById(R.id.iv_setting);
        userIconIv = (RoundedNetImageView) baseView.findViewById(R.id.me_user_icon);

        meItem01=(RelativeLayout)baseView.findViewById(R.id.me_item_01);
        meItem02=(RelativeLayout)baseView.findViewById(R.id.me_item_02);
        meItem03=(RelativeLayout)baseView.findViewById(R.id.me_item_03);
        meItem04=(RelativeLayout)baseView.findViewById(R.id.me_item_04);
        meItem05=(RelativeLayout)baseView.findViewById(R.id.me_item_05);
        meItem06=(RelativeLayout)baseView.findViewById(R.id.me_item_06);
        setting.setOnClickListener(this);
        userIconIv.setOnClickListener(this);

        meItem01.setOnClickListener(this);
        meItem02.setOnClickListener(this);
        meItem03.setOnClickListener(this);
        meItem04.setOnClickListener(this);
        meItem05.setOnClickListener(this);
        meItem06.setOnClickListener(this);

        userName = (TextView) baseView.findViewById(R.id.fragment_user_name);
        loginTv = (TextView) baseView.findViewById(R.id.ubao_intent_login_tv);
        loginTv.setOnClickListener(this);

        notLoginLayout = (LinearLayout) baseView.findViewById(R.id.ubao_no_login_layout);
    }

    /**
     * Does nothing when App holds no user info, leaving the layout's own defaults. Otherwise it
     * shows the stored name, loads the avatar from HTTP.IMAGE_URL plus the stored image path with
     * a default drawable, and uses isLogin() to show either the not-logged-in layout or the name.
     * INVISIBLE, not GONE, keeps the hidden view's space in the layout.
     */
    protected void initData() {
        if (App.getsInstance().getUserInfo() != null) {
            userName.setText(App.getsInstance().getUserInfo().getUn());
            userIconIv.setImageUrl(HTTP.IMAGE_URL + App.getsInstance().getUserInfo().getImg(),
                    App.getsInstance().getImageLoader());
            userIconIv.setDefaultImageResId(R.mipmap.me_user_icon_default);
            userIconIv.setCornerRadius(SizeUtils.dip2px(40));
            if (!App.getsInstance().isLogin()) {
                notLoginLayout.setVisibility(View.VISIBLE);
                userName.setVisibility(View.INVISIBLE);
            } else {
                notLoginLayout.setVisibility(View.INVISIBLE);
                userName.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // BaseFragment handles the click first; the switch then picks the screen by view id.
        super.onClick(v);
        Intent in=null;
        switch (v.getId()) {

            case R.id.iv_setting:
                in = new Intent(getActivity(),SettingActivity.class);
                startActivity(in);
                break;

            case R.id.me_user_icon:             //用户头像
                // Started with request code 1 so that onActivityResult can refresh the header
                // after the profile screen returns.
                if (!App.getsInstance().isLoginToast()) {
                    in = new Intent(getActivity(),UserInfoActivity.class);
                    startActivityForResult(in,1);
                }
                break;
            case R.id.ubao_intent_login_tv:
                Intent it=new Intent(getActivity(), LoginActivity.class);
                startActivity(it);
                break;
                //代驾司机列表
            case  R.id.me_item_01:
                if (!App.getsInstance().isLoginToast()) {
                    in=new Intent(getActivity(), DriverListActivity.class);
                    startActivity(in);
                }
                break;
            case  R.id.me_item_02:
                if (!App.getsInstance().isLoginToast()) {
                    in= new Intent(getActivity(), PolicyActivity.class);
                    startActivity(in);
                }
                break;
            case  R.id.me_item_03:
                if (!App.getsInstance().isLoginToast()) {
                    in= new Intent(getActivity(), IndentActivity.class);
                    startActivity(in);
                }
                break;
            case  R.id.me_item_04:
                if (!App.getsInstance().isLoginToast()) {
                    in=new Intent(getActivity(), WalletActivity.class);
                    startActivity(in);
                }
                break;
            // Unlike the other menu rows, this one opens without the isLoginToast() check.
            case  R.id.me_item_05:
                in=new Intent(getActivity(), MyAcountActivity.class);
                startActivity(in);
                break;
            case  R.id.me_item_06:
                if (!App.getsInstance().isLoginToast()) {
                    in= new Intent(getActivity(), MyMassageActivity.class);
                    startActivity(in);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested, not the request code, so any activity started from this
        // fragment that returns 1 reloads the header.
        if (resultCode == 1) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd call in onPause under the same name, "myScreen".
        MobclickAgent.onPageStart("myScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("myScreen");
    }
}
