package com.fenvinix.wqx.activity.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenvinix.wqx.R;

/**
 * Base of the main screen's tab fragments. Subclasses build their views in onCreateView and call
 * their own init methods.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * Sets the title text of the title bar included in root.
     */
    public void setTitleContent(int resId, View root) {
        TextView content = (TextView) root.findViewById(R.id.title_content);
        if (content != null) {
            content.setText(resId);
        }
    }
}
