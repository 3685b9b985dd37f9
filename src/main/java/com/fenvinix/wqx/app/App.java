/*
 * Application subclass acting as a process-wide hub: it records itself as the singleton in
 * onCreate and persists the login token, user info, credentials and driving data through
 * PreferencesUtil. It also tracks two lists of open activities so each group can be finished
 * together. A single shared Volley request queue and an image loader backed by a small in-memory
 * bitmap cache are built lazily on first use. getsInstance and getVolleyRequestQueue give usable
 * results only after onCreate has run.
 */
package com.fenvinix.wqx.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.login.LoginActivity;
import com.fenvinix.wqx.bean.UserInfo;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.uitls.PreferencesUtil;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    public static final boolean IS_DEBUG = false;
    public static final boolean IS_HTTP_DEBUG = false;
    public static final int LIST_COUNT = 10;

    public static final String SP_URL_TYPE = "sp_url_type";

    public static final String TAG = "VolleyPatterns";
    /**
     * Assigned in onCreate and null before it, so the static accessors depend on that call.
     */
    private static App sInstance;
    private static RequestQueue volleyRequestQueue;
    public static final String SAVED_IMAGE_DIR_PATH = Environment
            .getExternalStorageDirectory() + "/fenvinix/";
    private ImageLoader imageLoader;
    private ImageLoader.ImageCache imageCache;
    /**
     * Public, unlike the other preference keys, so code outside the class can address the token
     * entry.
     */
    public String SP_TOKEN = "token";
    private String SP_UUID = "uuid";
    private String SP_CURR_TIME = "curr_time";    //当前时间
    private String SP_PHONE = "phone";
    private String SP_PASSWORD = "password";
    private String SP_USER_INFO = "user_info";
    private String SP_DRIVING = "driving";
    private LruCache<String, Bitmap> lruCache;
    private List<Activity> activities = new ArrayList<>();
    private Gson gson;

    public static float MONEY_S = 0.00015854897f;
    private int screenWidth;
    private int screenHeight;

    /**
     * Second tracked group, managed by addUmallAct, reUmallAct and reUmallActAll separately from
     * activities.
     */
    private static List<Activity> umallActivity = new ArrayList<>();

    public static synchronized App getsInstance() {
        return sInstance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Created on first use and reused afterwards; getUserInfo parses through this accessor.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Null when no token is stored, which isLogin treats as logged out.
     */
    public String getToken() {
        return PreferencesUtil.getString(SP_TOKEN, null);
    }

    public void setToken(String token) {
        PreferencesUtil.putString(SP_TOKEN, token);
    }

    public String getUuid() {
        return PreferencesUtil.getString(SP_UUID, null);
    }

    public void setUuid(String uuid) {
        PreferencesUtil.putString(SP_UUID, uuid);
    }

    public String getPhone() {
        return PreferencesUtil.getString(SP_PHONE, "");
    }

    public void setPhone(String phone) {
        PreferencesUtil.putString(SP_PHONE, phone);
    }

    /**
     * 获取当前时间
     */
    public long getTime() {
        return PreferencesUtil.getLong(SP_CURR_TIME);
    }

    /**
     * 设置当前时间
     */
    public void setTime(long time) {
        PreferencesUtil.putLong(SP_CURR_TIME, time);
    }

    public String getPassword() {
        return PreferencesUtil.getString(SP_PASSWORD, "");
    }

    public void setPassword(String password) {
        PreferencesUtil.putString(SP_PASSWORD, password);
    }

    public boolean isLogin() {
        return getToken() != null;
    }

    /**
     * Returns true when the user is not logged in, after showing a short toast, so a caller can
     * simply return when it is true.
     */
    public boolean isLoginToast() {
        if (!isLogin()) {
            UIUtils.toastShort("您还未登陆，无法使用改功能");
        }
        return !isLogin();
    }

    public UserInfo getUserInfo() {
        // The stored value is expected to be UserInfo JSON written by setUserInfo; a missing entry
        // yields null without parsing.
        if (PreferencesUtil.getString(SP_USER_INFO, null) != null) {
            return getGson()
                    .fromJson(PreferencesUtil.getString(SP_USER_INFO),
                            new TypeToken<UserInfo>() {
                            }.getType());
        } else {
            return null;
        }
    }

    public void setUserInfo(String userInfo) {
        PreferencesUtil.putString(SP_USER_INFO, userInfo);
    }

    public String getDriving() {
        return PreferencesUtil.getString(SP_DRIVING, null);
    }

    public void setDriving(String driver) {
        PreferencesUtil.putString(SP_DRIVING, driver);
    }

    public void clearDriving() {
        PreferencesUtil.removeString(SP_DRIVING);
    }

    public void putAct(Activity activity) {
        activities.add(activity);
    }

    /**
     * Each tracked activity that is still running is finished, then the list is emptied so
     * finished screens are not retained.
     */
    public void clearActivity() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }

        }
        activities.clear();
    }

    public void reActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // The entry is removed even if the activity was already finishing, so closing screens are
        // dropped from the list too.
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The map SDK is initialised with the application during startup, before any activity is
        // created.
        SDKInitializer.initialize(this);

        MobclickAgent.updateOnlineConfig(this);    //友盟
        MobclickAgent.setCatchUncaughtExceptions(false);

        // Only the first App instance to run onCreate is recorded.
        if (sInstance == null) {
            sInstance = this;
        }
        // The HTTP base URL is chosen from HTTP.appType at startup.
        HTTP.setBaseUrl(HTTP.appType);
        UIUtils.initWindowSize();

    }

    /**
     * Double-checked locking creates the queue once, on first demand, from the application
     * context; it needs sInstance, so it must not be called before onCreate.
     */
    public static RequestQueue getVolleyRequestQueue() {
        if (volleyRequestQueue == null) {
            synchronized (App.class) {
                if (volleyRequestQueue == null) {
                    volleyRequestQueue = Volley.newRequestQueue(getsInstance()
                            .getApplicationContext());
                }
            }
        }
        return volleyRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels those
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getVolleyRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getVolleyRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued there is nothing to cancel, and the queue is not created
        // just for this.
        if (volleyRequestQueue != null) {
            volleyRequestQueue.cancelAll(tag);
        }
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        loadImage(imageView, imageUrl, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void loadImage(ImageView imageView, String imageUrl, int defImageID) {
        ImageLoader.ImageListener listener;
        // 0 means no placeholder was given, so default_icon_01 serves as both the loading and the
        // error image; otherwise defImageID serves both.
        if (defImageID == 0) {
            listener = ImageLoader.getImageListener(imageView,
                    R.mipmap.default_icon_01, R.mipmap.default_icon_01);
        } else {
            listener = ImageLoader.getImageListener(imageView, defImageID,
                    defImageID);
        }
        getImageLoader().get(imageUrl, listener);
    }

    public ImageLoader getImageLoader() {
        if (lruCache == null) {
            // With no sizeOf override, LruCache counts entries, so at most 30 bitmaps are kept and
            // the least recently used is evicted first.
            lruCache = new LruCache<String, Bitmap>(30);
            imageCache = new ImageLoader.ImageCache() {

                @Override
                public void putBitmap(String key, Bitmap value) {
                    lruCache.put(key, value);
                }

                @Override
                public Bitmap getBitmap(String key) {
                    return lruCache.get(key);
                }
            };
        }
        // Built after the cache block so the loader always receives a non-null ImageCache.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getVolleyRequestQueue(), imageCache);
        }
        return imageLoader;
    }

    public void onTokenExpired() {
        // Tracked screens close first, then the token and user info are removed so isLogin and
        // getUserInfo report logged out.
        clearActivity();
        PreferencesUtil.removeString(getsInstance().SP_TOKEN);
        PreferencesUtil.removeString(getsInstance().SP_USER_INFO);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from the Application context;
        // EXCLUDE_FROM_RECENTS keeps the login screen out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * The pattern #.00 always prints two decimals but no leading zero, e.g. 0.5 formats as .50.
     */
    public DecimalFormat df = new DecimalFormat("#.00");

    public String setMoney(Float money) {
        // money must be non-null because it is unboxed here.
        float mo = money;
        // Values in [0, 1) get a leading zero: 0.5 becomes .50 and then 0.50, while 12.3 formats
        // directly as 12.30.
        if (mo < 1f && mo >= 0f) {
            return "0" + df.format(money);
        }

        return df.format(money);
    }

    public void addUmallAct(Activity activity) {
        umallActivity.add(activity);
    }

    public void reUmallActAll() {
        for (Activity activity : umallActivity) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }

        }
        umallActivity.clear();
    }

    /**
     * Same as reActivity, but for the second activity list.
     */
    public void reUmallAct(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        umallActivity.remove(activity);
    }


}
