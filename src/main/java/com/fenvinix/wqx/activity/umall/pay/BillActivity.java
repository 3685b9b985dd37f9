/*
 * Shows a bill form in a WebView and lets the page's JavaScript call back into the app. initData
 * reads the goods id from the launching intent and loads the page with the login token as a
 * request header. It also exposes an object named "Android" to the page. That object's methods
 * return the token and the goods id, show a short toast, and close the screen when the page
 * reports success.
 */
package com.fenvinix.wqx.activity.umall.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class BillActivity extends BaseActivity {

    public static final String EX_GOODS_ID = "goods_id";
    private WebView webView;
    private int goodsId;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_bill);
        webView = (WebView) findViewById(R.id.act_bill_web);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent("填写保单");
    }

    @JavascriptInterface
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when the extra is missing. PayActivity also sends 0 when it has no goods.
        goodsId = getIntent().getIntExtra(EX_GOODS_ID, 0);
        Map<String, String> httpMap = new HashMap<>();
        // Sent as an HTTP header named token through loadUrl's header map, not as part of the URL.
        httpMap.put("token", App.getsInstance().getToken());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://203.0.113.10/youbao/v0.2/html5-1/index.html", httpMap);
        webView.addJavascriptInterface(new AndroidToastForJs(this), "Android");
    }

    /**
     * An inner, non-static class, so getGoodsId reads the activity's goodsId at the moment the
     * page calls it.
     */
    class AndroidToastForJs {
        private Context mContext;

        public AndroidToastForJs(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public String getToken() {
            return App.getsInstance().getToken();
        }

        @JavascriptInterface
        public int getGoodsId() {
            return goodsId;
        }


        @JavascriptInterface
        public void showToast(String toast) {
            UIUtils.toastShort(toast);
        }

        @JavascriptInterface
        public void success(String billId) {
            // The billId argument is not passed on. Because the screen finishes without setResult,
            // PayActivity receives RESULT_CANCELED for REQUSET_B_CODE.
            finish();
        }


    }

}
