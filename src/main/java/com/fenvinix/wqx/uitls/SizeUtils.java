package com.fenvinix.wqx.uitls;

import com.fenvinix.wqx.app.App;

/**
 * Size conversions with the app's display density.
 */
public class SizeUtils {

    public static int dip2px(int dp) {
        float density = App.getsInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
