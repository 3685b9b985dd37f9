/*
 * Settings menu. It toggles a stored "lock" flag, opens the security, about and feedback screens,
 * clears the external cache on a background thread, and logs out. The flag lives in the "setting"
 * preferences and is mirrored by the enabled state of the lock icon. The activity registers itself
 * with App in initTitle and removes itself in onDestroy, and it reports resume and pause to
 * MobclickAgent.
 */
package com.fenvinix.wqx.activity.me.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.view.otherview.DialogBuilder;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 程序设置
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout notify;
    private ImageView setlock;
    private TextView usersafe, about, clean,
    opinion,feedback, logout;
    private SharedPreferences sp;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_setting);
    	notify = (RelativeLayout) findViewById(R.id.act_setting_notify);
        setlock = (ImageView) findViewById(R.id.act_setting_notify_lock);
        usersafe = (TextView) findViewById(R.id.act_setting_usersafe);
        about = (TextView) findViewById(R.id.act_setting_system_about);
        clean = (TextView) findViewById(R.id.act_setting_clean);
        opinion=(TextView)findViewById(R.id.act_setting_opinion);
        logout = (TextView) findViewById(R.id.act_setting_logout);

        notify.setOnClickListener(this);
        usersafe.setOnClickListener(this);
        about.setOnClickListener(this);
        clean.setOnClickListener(this);
        opinion.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Paired with App.reActivity in onDestroy.
        App.getsInstance().putAct(this);
        setTitleContent(R.string.me_item_06);
        registerTitleBack();
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharedPreferences("setting", Activity.MODE_PRIVATE);
        // The icon's enabled state stands for the flag. With nothing stored yet, it starts enabled
        // because the default is true.
        setlock.setEnabled(sp.getBoolean("lock", true));

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Branches that open a screen only set i, and the single startActivity at the end launches
        // it. All other branches leave i null.
        Intent i = null;
        switch (view.getId()) {
            case R.id.act_setting_notify:
                // Flips the icon first and then stores its new state, so the view and the
                // preference stay equal. commit writes synchronously.
                setlock.setEnabled(!setlock.isEnabled());
                sp.edit().putBoolean("lock", setlock.isEnabled()).commit();
                break;
            case R.id.act_setting_usersafe:
                // When isLoginToast returns true, the security screen is not opened.
                if (App.getsInstance().isLoginToast())return;
                i = new Intent(this, UserSafeActivity.class);
                break;
            case R.id.act_setting_system_about:
                i = new Intent(this, AboutFenvinixActivity.class);
                break;
            case R.id.act_setting_clean:
                cleanCache();
                break;
            case R.id.act_setting_opinion:
                i = new Intent(this, OpinionActivity.class);
                break;
            case R.id.act_setting_logout:
                // Logout goes through App.onTokenExpired, and then this screen closes.
                App.getsInstance().onTokenExpired();
                finish();
                break;
            default:
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {

        // The dialog has two options. The first has an empty handler and only shows the prompt;
        // the second starts the clearing.
        DialogBuilder builder = DialogBuilder.start(this, DialogBuilder.TYPE_SINGLE_SELECT);
        builder.addOption(new DialogBuilder.OptionItem("确定清空本地缓存数据？", 0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        }));
        builder.addOption(new DialogBuilder.OptionItem("清空缓存数据", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion runs on a worker thread. Both toasts are posted back through
                // runOnUiThread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toastShort("正在清除缓存...");
                            }
                        });
                        // getExternalCacheDir returns null when external storage is unavailable,
                        // and cleanAppData then just returns false. The cache directory itself is
                        // deleted along with its contents.
                        cleanAppData(getExternalCacheDir());
                        // The finish toast comes at least one second after the start toast,
                        // however quickly the deletion ends.
                        SystemClock.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toastShort("缓存已经清除!");
                            }
                        });

                    }
                }).start();
            }
        }));
        Dialog dialog = builder.done();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. The first failure stops the walk and returns false. For example, cache/a/b.txt is
     * removed as b.txt, then a, then cache. A null dir returns false.
     */
    private boolean cleanAppData(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = cleanAppData(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removed from App before super.onDestroy, matching putAct in initTitle.
        App.getsInstance().reActivity(this);
        super.onDestroy();
    }
}
