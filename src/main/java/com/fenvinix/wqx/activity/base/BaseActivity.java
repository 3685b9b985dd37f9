package com.fenvinix.wqx.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinix.wqx.R;

/**
 * Base of the app's screens. onCreate runs initView (which sets the layout, including the shared
 * title bar), then initTitle, then initData. The title helpers work on the views of
 * layout_title.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
        initData();
    }

    protected void initView() {
    }

    protected void initTitle() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The title's back icon acts like the Back key.
     */
    public void registerTitleBack() {
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setTitleContent(int resId) {
        setTitleContent(getString(resId));
    }

    public void setTitleContent(String title) {
        TextView content = (TextView) findViewById(R.id.title_content);
        if (content != null) {
            content.setText(title == null ? "" : title);
        }
    }

    public void registerTitleRight(int resId, View.OnClickListener listener) {
        registerTitleRight(getString(resId), listener);
    }

    public void registerTitleRight(String text, View.OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.title_right);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setText(text);
            right.setOnClickListener(listener);
        }
    }
}
