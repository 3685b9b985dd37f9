/*
 * Collects four images, each through its own upload area, then moves on to RecognizeeAffirmAct.
 * Tapping an upload area opens UpLoadImageUtils' image dialog, aimed at the ImageView inside the
 * matching show layout. The chosen image comes back through onActivityResult, which hands each
 * result to UpLoadImageUtils to place. Registering this activity as the click listener compiles
 * because BaseActivity implements View.OnClickListener.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.me.activity.UpLoadImageUtils;
import com.fenvinix.wqx.activity.me.recognizee.RecognizeeAffirmAct;

public class AddRecogizeeAct extends BaseActivity {

    Button button;
    Intent intent;
    RelativeLayout showfront;
    RelativeLayout showverso;
    RelativeLayout showjiazhao;
    RelativeLayout showxsz;

    LinearLayout uploadfront;
    LinearLayout uploadverso;
    LinearLayout uploadjiazhao;
    LinearLayout uploadxsz;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.add_recognizee);
        uploadfront=(LinearLayout)findViewById(R.id.upload_front_img);

        showfront=(RelativeLayout)findViewById(R.id.show_front_img);
        uploadverso=(LinearLayout)findViewById(R.id.upload_verso_img);
        showverso=(RelativeLayout)findViewById(R.id.show_verso_img);
        uploadjiazhao=(LinearLayout)findViewById(R.id.upload_driver_card);
        showjiazhao=(RelativeLayout)findViewById(R.id.show_driver_card);
        uploadxsz=(LinearLayout)findViewById(R.id.upload_xsz);
        showxsz=(RelativeLayout)findViewById(R.id.showxsz);

        // All four areas share this activity's onClick, which tells them apart by view id.
        uploadfront.setOnClickListener(this);
        uploadverso.setOnClickListener(this);
        uploadjiazhao.setOnClickListener(this);
        uploadxsz.setOnClickListener(this);

        button = (Button) this.findViewById(R.id.next_activity);
        button.setOnClickListener(this);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("新建保人");
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.upload_front_img:
                // Each case passes the ImageView nested in the matching show layout, so the picked
                // image appears beside the area that was tapped.
                UpLoadImageUtils.getImageDialog(this, (ImageView) findViewById(R.id.show_front_img_iv));
                break;
            case R.id.upload_verso_img:
                UpLoadImageUtils.getImageDialog(this, (ImageView) findViewById(R.id.show_verso_img_iv));
                break;
            case R.id.upload_driver_card:
                UpLoadImageUtils.getImageDialog(this, (ImageView) findViewById(R.id.show_driver_card_iv));
                break;
            case R.id.upload_xsz:
                UpLoadImageUtils.getImageDialog(this, (ImageView) findViewById(R.id.showxsz_iv));
                break;
            case R.id.next_activity:
                // The intent carries no extras, so RecognizeeAffirmAct receives none of the chosen
                // images from here.
                intent = new Intent(this,RecognizeeAffirmAct.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking its request or result code, leaving
        // UpLoadImageUtils to decide what to do with it.
        UpLoadImageUtils.onActivityResult(requestCode, resultCode, data);
    }
}
