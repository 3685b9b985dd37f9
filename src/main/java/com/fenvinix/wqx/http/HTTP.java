/*
 * Builds endpoint URLs from a switchable base host and sends POST requests through the app's
 * shared Volley queue, reporting each outcome to a RequestListener. Callers pick an environment
 * with setBaseUrl first, because getHttpUrl prefixes every route with the static BASE_URL as it
 * stands at call time. Each request method checks connectivity, adds the stored token to the
 * outgoing parameters, and on reply runs filterCode over a Gson-parsed ResponseBean before reading
 * token, _uuid and the obj payload with org.json. Token, uuid and server time are kept on the App
 * singleton, so a reply to one request changes what later requests send.
 */
package com.fenvinix.wqx.http;

import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.FileForm;
import com.fenvinix.wqx.http.httpbean.ResponseBean;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.fenvinix.wqx.uitls.XLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTP {
    /**
     * Environment roots shared by all request methods; getHttpUrl reads BASE_URL each time it
     * builds a route, so a later setBaseUrl call redirects requests built after it. They start
     * null, and a route built before any setBaseUrl call begins with the text "null".
     */
    public static String BASE_URL;
    public static String IMAGE_URL;
    public static String H5_URL;
    /**
     * Selectors for setBaseUrl(int): 1 picks the app hosts, 2 the dev hosts, 3 the test hosts; any
     * other number gets the same hosts as 1.
     */
    public final static int appType = 1;
    public final static int devType = 2;
    public final static int testType = 3;

    public static void setBaseUrl(String type) {
        BASE_URL = "http://" + type + "/";
    }

    /**
     * Sets all three roots together for one environment; each ends with a slash because getHttpUrl
     * appends paths that have no leading slash.
     */
    public static void setBaseUrl(int type) {
        switch (type) {
            case appType:
                BASE_URL = "https://app.service.example/";
                IMAGE_URL = "https://static.service.example/";
                H5_URL = "https://www.service.example/h5/";
                break;
            case devType:
                BASE_URL = "https://dev.app.service.example/";
                IMAGE_URL = "https://dev.static.service.example/";
                H5_URL = "https://dev.www.service.example/h5/";
                break;
            case testType:
                BASE_URL = "https://test.app.service.example/";
                IMAGE_URL = "https://test.static.service.example/";
                H5_URL = "https://test.www.service.example/h5/";
                break;
            // Unknown selectors, e.g. 0 or 4, get the appType hosts rather than leaving the roots
            // unchanged.
            default:
                BASE_URL = "https://app.service.example/";
                IMAGE_URL = "https://static.service.example/";
                H5_URL = "https://www.service.example/h5/";
                break;

        }
    }

    /**
     * JSON keys read from a reply: OBJ names the top-level payload, while CODE and MSG are read
     * inside that payload, separately from the ResponseBean code that filterCode checks.
     */
    public static final String OBJ = "obj";
    public static final String CODE = "code";
    public static final String MSG = "msg";

    /**
     * Route keys; every constant needs a case in getHttpUrl, and TestRequest has canned replies
     * for five of them.
     */
    public enum URL_TYPE {
        LOGIN, REGISTER, REG_CODE, VAL_CODE, USER_INFO,
        DRIVER_STOP, DRIVER_RUN, DRIVER_LAST, DRIVER_LIST, DRIVER_REFRESH,
        GOODS, GOODS_DETAIL, GOODS_BUY, GOODS_C_BUY, GOODS_SOLD_LIST, UPLOAD_POL, GOODS_MY_LIST, GOODS_INTEREST, GOODS_ADD_PHONE,
        BARGAIN_GET, PAY_ORDER, PAY_NEXT,
        UPLOAD, SET_USER_INFO, MY_MESSAGE, MY_MESSAGE_D, MY_POL_LIST, SET_PAY_P, VERSION,
        SHAKE_GET_STATE, SHAKE_GET_MONEY, SHAKE_LIST,
        CHANGELOGPWD, LISTWALLETHIS, ORDERGETLIST, TASK_LIST, TASK_COMPLETE_LIST,
        /**
         * 订单列表
         */
        ORDER_GETLIST,
        /**
         * 邀请好友
         */
        INVITATION_F,
        /**
         * 根据订单Id获取产品
         */
        LIST_GOODS_BY_ORDER_USERID,
        UCENTOR_SUGST,
        /**
         * 获取充值流水记录
         */
        UC_FINDALLACOUNTBYUID,
        /**
         * 获取h5页面
         */
        GET_HTML5
    }

    public static String getHttpUrl(URL_TYPE type) {
        String url = null;
        switch (type) {
            case GET_HTML5:
                url = BASE_URL + "shop/getHTML5";
                break;
            /**
             * 充值记录
             */
            case UC_FINDALLACOUNTBYUID:
                url = BASE_URL + "uc/findAllAcountByUid";
                break;
            case UCENTOR_SUGST:
                url = BASE_URL + "ucentor/sugst";
                break;
            case LIST_GOODS_BY_ORDER_USERID:
                url = BASE_URL + "goods/listGoodsByOrderUserId";
                break;
            /**
             * 邀请好友
             */
            case INVITATION_F:
                url = BASE_URL + "uc/myInvite";
                break;
            /**
             * 订单列表
             */
            case ORDER_GETLIST:
                url = BASE_URL + "order/getList";
                break;
            /**
             * 任务中心
             */
            case TASK_LIST:
                url = BASE_URL + "task/list";
                break;
            /**
             * 任务中心已完成列表
             */
            case TASK_COMPLETE_LIST:
                url = BASE_URL + "task/filist";
                break;
            /**
             * 订单列表
             */
            case ORDERGETLIST:
                // Same path as ORDER_GETLIST, so either key reaches the same endpoint.
                url = BASE_URL + "order/getList";
                break;
            case LISTWALLETHIS:
                url = BASE_URL + "uc/listWalletHis";
                break;
            case CHANGELOGPWD:
                url = BASE_URL + "uc/setpwdByOldPwd";
                break;
            case SHAKE_LIST:
                url = BASE_URL + "yyy/record";
                break;
            case SHAKE_GET_MONEY:
                url = BASE_URL + "yyy/handle";
                break;
            case SHAKE_GET_STATE:
                url = BASE_URL + "yyy/getState";
                break;
            case VERSION:
                url = BASE_URL + "uc/version";
                break;
            case SET_PAY_P:
                url = BASE_URL + "uc/upDealPwd";
                break;
            case MY_POL_LIST:
                url = BASE_URL + "ucentor/pollist";
                break;
            case MY_MESSAGE_D:
                url = BASE_URL + "ucentor/msgdetail";
                break;
            case MY_MESSAGE:
                url = BASE_URL + "ucentor/msglist";
                break;
            case SET_USER_INFO:
                url = BASE_URL + "uc/updateUinfo";
                break;
            case UPLOAD:
                url = BASE_URL + "uc/up";
                break;
            case UPLOAD_POL:
                url = BASE_URL + "ucentor/uploadpol";
                break;
            case PAY_NEXT:
                url = BASE_URL + "order/nextOne";
                break;
            case PAY_ORDER:
                url = BASE_URL + "order/payOrder";
                break;
            case BARGAIN_GET:
                url = BASE_URL + "bargain/getBargain";
                break;
            case GOODS_ADD_PHONE:
                url = BASE_URL + "shop/importAdrBook";
                break;
            case GOODS_INTEREST:
                url = BASE_URL + "shop/interestGoods";
                break;
            case GOODS_MY_LIST:
                url = BASE_URL + "goods/mygoodslist";
                break;
            case GOODS_SOLD_LIST:
                url = BASE_URL + "shop/goodsRecord";
                break;
            // GOODS_BUY posts to the pay-password check path, not a goods path.
            case GOODS_BUY:
                url = BASE_URL + "uc/checkPayPassword";
                break;
            case GOODS_C_BUY:
                url = BASE_URL + "goods/cancelgoods";
                break;
            case GOODS_DETAIL:
                url = BASE_URL + "goods/detail";
                break;
            case GOODS:
                url = BASE_URL + "shop/listBy";
                break;
            case DRIVER_REFRESH:
                url = BASE_URL + "driver/refresh";
                break;
            case DRIVER_LIST:
                url = BASE_URL + "driver/driver_record";
                break;
            case DRIVER_LAST:
                url = BASE_URL + "uc/last_driver_record";
                break;
            // DRIVER_RUN posts to endStop and DRIVER_STOP to startStop.
            case DRIVER_RUN:
                url = BASE_URL + "driver/endStop";
                break;
            case DRIVER_STOP:
                url = BASE_URL + "driver/startStop";
                break;
            case USER_INFO:
                url = BASE_URL + "uc/myinfo";
                break;
            case VAL_CODE:
                url = BASE_URL + "uc/check";
                break;
            case REG_CODE:
                url = BASE_URL + "uc/send";
                break;
            case REGISTER:
                url = BASE_URL + "uc/setpwd";
                break;
            case LOGIN:
                url = BASE_URL + "uc/login";
                break;
        }

        return url;
    }

    /**
     * http请求
     *
     * @param type        请求URL路由
     * @param httpBean    请求bean
     * @param requestListener 请求回调接口
     */
    public static void doVolleyRequest(final URL_TYPE type, final BaseBean httpBean, final RequestListener requestListener) {

        // Without a connection the caller's onRequestFail runs with a NoConnectionError before
        // this method returns, so callers must be ready for the callback during the call;
        // otherwise the request is queued and callbacks come later from Volley.
        if (!ValidateUtil.isNetworkConnected()) {
            UIUtils.toastShort("网络异常，请检查您到网络");
            requestListener.onRequestFail(new NoConnectionError());
            UIUtils.dismissLoadingDialog();
        } else {
            // A null bean is only logged; the request is still built and queued.
            if (httpBean == null) {
                XLog.e("httpBean is null");
            }

            // Given to StringRequest as its error listener, so network errors, timeouts after
            // retries and error HTTP statuses land here: a toast, a log line, onRequestFail with
            // Volley's error, then dialog dismissal.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UIUtils.toastShort("服务器异常");
                    XLog.e(error.getMessage());
                    requestListener.onRequestFail(error);
                    UIUtils.dismissLoadingDialog();
                }
            };

            // Handles the raw body: parse and filter it, store the session fields, then hand obj
            // to the caller.
            ResponseListener<String> listener = new ResponseListener<String>() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    XLog.e("volley err --------" + volleyError.getMessage());
                    requestListener.onRequestFail(volleyError);
                    UIUtils.dismissLoadingDialog();
                }

                @Override
                public void onResponse(String s) {
                    XLog.h("result @" + getHttpUrl(type) + " : " + s);
                    Gson gson = App.getsInstance().getGson();

                    // The TypeToken gives Gson the ResponseBean type; an empty body parses to
                    // null, which filterCode rejects, so the raw text goes to onRequestFail.
                    Type responseType = new TypeToken<ResponseBean>() {
                    }.getType();
                    ResponseBean response = gson.fromJson(s, responseType);
                    //filter
                    boolean suc = filterCode(response);
                    // Only a ResponseBean code other than -1 and -2 gets here; the body is then
                    // parsed again with org.json so obj can be handed over as a JSONObject
                    // whatever its fields.
                    if (suc) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            //token
                            if (jsonObject.optString("token", null) != null) {
                                // A reply without a token key keeps the stored token; a present
                                // one replaces it for every later request's parameters.
                                App.getsInstance().setToken(jsonObject.optString("token", null));
                            }
                            //_uuid
                            if (jsonObject.optString("_uuid", null) != null) {
                                App.getsInstance().setUuid(jsonObject.optString("_uuid", null));
                            }
                            //_current_time
                            if (jsonObject.optString("_current_time", null) != null) {
                                // Presence is tested as a string but the value is read as a long,
                                // so a non-numeric value stores 0.
                                App.getsInstance().setTime(jsonObject.optLong("_current_time", 0));
                            }
                            // isNull is true both when obj is absent and when it is JSON null; in
                            // either case the caller receives null and must handle it.
                            if (!jsonObject.isNull(OBJ)) {
                                // getJSONObject throws if obj is an array or plain value, and the
                                // catch below turns that into onRequestFail.
                                JSONObject objJson = jsonObject.getJSONObject(OBJ);
                                //判断 code 是否为1 ；若是，走下一个接口
                                if (objJson.optInt(CODE) == 1) {
                                    // Both branches pass obj to onRequestSuc; a code other than 1,
                                    // including a missing code that optInt reads as 0, differs
                                    // only by the msg toast, so callers check code themselves.
                                    requestListener.onRequestSuc(objJson);
                                } else {
                                    //1.有 msg 则显示
                                    if (objJson.optString(MSG) != null && objJson.optString(MSG).length() > 0) {

                                        // optString returns an empty string for a missing msg, so
                                        // the length test is what keeps a blank toast from
                                        // showing.
                                        UIUtils.toastShort(objJson.optString(MSG));

                                    }
                                    requestListener.onRequestSuc(objJson);
                                }
                            } else {
                                requestListener.onRequestSuc(null);
                            }
                            // Runs after onRequestSuc returns, so the dialog stays up while the
                            // callback runs.
                            UIUtils.dismissLoadingDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSONException from parsing or from getJSONObject reaches the
                            // caller wrapped in a VolleyError.
                            requestListener.onRequestFail(new VolleyError(e));
                            UIUtils.dismissLoadingDialog();
                        }

                    } else {
                        // Rejected codes (-1, -2) and empty replies reach the caller as a
                        // VolleyError whose message is the raw body.
                        requestListener.onRequestFail(new VolleyError(s));
                        UIUtils.dismissLoadingDialog();
                    }

                }
            };


            // Volley calls getParams when it builds the POST body, so the token used is the one
            // stored when the request runs, not when doVolleyRequest was called.
            StringRequest request = new StringRequest(Request.Method.POST, getHttpUrl(type), listener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //token
                    if (App.getsInstance().getToken() != null) {
                        // The caller's bean is changed in place and keeps the token afterwards;
                        // with no stored token its own token field is left as it was.
                        httpBean.setToken(App.getsInstance().getToken());
                    }

                    XLog.h("request @" + getHttpUrl(type) + " : " + App.getsInstance().getGson().toJson(httpBean));

                    // The bean is serialized with the app's shared Gson and turned by
                    // RequstUitls.getMapForJson into the form-field map Volley encodes.
                    return RequstUitls.getMapForJson(App.getsInstance().getGson().toJson(httpBean));
                }
            };
            request.setShouldCache(true);
            // 5000 ms first timeout with Volley's default retry count and backoff; with those
            // defaults (one retry, multiplier 1) the retry waits 5000 + 5000 × 1 = 10000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // All three request methods share this app-wide queue.
            App.getVolleyRequestQueue().add(request);
        }


    }

    /**
     * http请求
     *
     * @param type        请求URL路由
     * @param httpMap    请求参数
     * @param requestListener 请求回调接口
     */
    public static void doVolleyMapRequest(final URL_TYPE type, final Map<String, String> httpMap, final RequestListener requestListener) {
        // Same flow as doVolleyRequest, but the caller's map itself becomes the POST parameters,
        // gains a _token entry, and is cleared once a parsed reply has been delivered, so callers
        // must not rely on its contents afterwards.
        if (!ValidateUtil.isNetworkConnected()) {
            UIUtils.toastShort("网络异常，请检查您到网络");
            requestListener.onRequestFail(new NoConnectionError());
            UIUtils.dismissLoadingDialog();
        } else {
            // Only logged; the request is still built around this map.
            if (httpMap == null) {
                XLog.e("httpBean is null");
            }

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UIUtils.toastShort("服务器异常");
                    XLog.e(error.getMessage());
                    requestListener.onRequestFail(error);
                    UIUtils.dismissLoadingDialog();
                }
            };

            ResponseListener<String> listener = new ResponseListener<String>() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    XLog.e("volley err --------" + volleyError.getMessage());
                    requestListener.onRequestFail(volleyError);
                    httpMap.clear();
                    UIUtils.dismissLoadingDialog();
                }

                @Override
                public void onResponse(String s) {
                    // Parsing below mirrors doVolleyRequest's listener; only the map clearing
                    // differs.
                    XLog.h("result @" + getHttpUrl(type) + " : " + s);
                    Gson gson = App.getsInstance().getGson();

                    Type responseType = new TypeToken<ResponseBean>() {
                    }.getType();
                    ResponseBean response = gson.fromJson(s, responseType);
                    //filter
                    boolean suc = filterCode(response);
                    if (suc) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            //token
                            if (jsonObject.optString("token", null) != null) {
                                App.getsInstance().setToken(jsonObject.optString("token", null));
                            }
                            //_uuid
                            if (jsonObject.optString("_uuid", null) != null) {
                                App.getsInstance().setUuid(jsonObject.optString("_uuid", null));
                            }
                            //_current_time
                            if (jsonObject.optString("_current_time", null) != null) {
                                App.getsInstance().setTime(jsonObject.optLong("_current_time", 0));
                            }
                            if (!jsonObject.isNull(OBJ)) {
                                JSONObject objJson = jsonObject.getJSONObject(OBJ);
                                //判断 code 是否为1 ；若是，走下一个接口
                                if (objJson.optInt(CODE) == 1) {
                                    requestListener.onRequestSuc(objJson);
                                } else {
                                    //1.有 msg 则显示
                                    if (objJson.optString(MSG) != null && objJson.optString(MSG).length() > 0) {

                                        UIUtils.toastShort(objJson.optString(MSG));

                                    }
                                    requestListener.onRequestSuc(objJson);
                                }
                            } else {
                                requestListener.onRequestSuc(null);
                            }
                            // Cleared after onRequestSuc returns, so the callback can still read
                            // the sent map; it is not cleared when filterCode rejects the reply or
                            // parsing throws.
                            httpMap.clear();
                            UIUtils.dismissLoadingDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            requestListener.onRequestFail(new VolleyError(e));
                            UIUtils.dismissLoadingDialog();
                        }

                    } else {
                        requestListener.onRequestFail(new VolleyError(s));
                        UIUtils.dismissLoadingDialog();
                    }

                }
            };


            StringRequest request = new StringRequest(Request.Method.POST, getHttpUrl(type), listener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {


                    // Logged before _token is added, so the log line shows only the caller's
                    // fields.
                    XLog.h("request @" + getHttpUrl(type) + " : " + App.getsInstance().getGson().toJson(httpMap));

                    //token
                    if (App.getsInstance().getToken() != null) {
                        // With no stored token, any _token entry the caller already put in the map
                        // is sent unchanged.
                        httpMap.put("_token", App.getsInstance().getToken());
                    }
                    return httpMap;


                }
            };
            request.setShouldCache(true);
            request.setRetryPolicy(new DefaultRetryPolicy(5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getVolleyRequestQueue().add(request);
        }


    }

    /**
     * http上传文件
     *
     * @param type        请求URL路由
     * @param upFile      文件bean
     * @param requestListener 请求回调接口
     */
    public static void doVolleyFileRequest(final URL_TYPE type, final FileForm upFile, final RequestListener requestListener) {

        // Uploads one FileForm through UploadFileRequest, which takes the combined
        // ResponseListener for both outcomes; unlike the other two methods its reply handling
        // reads no _current_time and needs obj to be a JSON object.
        if (!ValidateUtil.isNetworkConnected()) {
            UIUtils.toastShort("网络异常，请检查您到网络");
            requestListener.onRequestFail(new NoConnectionError());
            UIUtils.dismissLoadingDialog();
        } else {

            ResponseListener<String> listener = new ResponseListener<String>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    XLog.e(volleyError.getMessage());
                    requestListener.onRequestFail(volleyError);
                    UIUtils.dismissLoadingDialog();
                }

                @Override
                public void onResponse(String s) {
                    XLog.h("result @" + getHttpUrl(type) + " : " + s);
                    Gson gson = App.getsInstance().getGson();

                    Type responseType = new TypeToken<ResponseBean>() {
                    }.getType();
                    ResponseBean response = gson.fromJson(s, responseType);
                    //filter
                    boolean suc = filterCode(response);
                    if (suc) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            //token
                            if (jsonObject.optString("token", null) != null) {
                                App.getsInstance().setToken(jsonObject.optString("token", null));
                            }
                            //_uuid
                            if (jsonObject.optString("_uuid", null) != null) {
                                App.getsInstance().setUuid(jsonObject.optString("_uuid", null));
                            }
                            // No isNull check here: a missing or null obj throws JSONException and
                            // reaches onRequestFail.
                            JSONObject objJson = jsonObject.getJSONObject(OBJ);

                            // The caller closes the loading dialog at the end of what the upload starts.
                            requestListener.onRequestSuc(objJson);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            requestListener.onRequestFail(new VolleyError(e));
                            UIUtils.dismissLoadingDialog();
                        }

                    } else {
                        requestListener.onRequestFail(new VolleyError(s));
                        UIUtils.dismissLoadingDialog();
                    }

                }
            };
            // The request class takes a list, so the single form is wrapped in a one-element list.
            List<FileForm> listForm = new ArrayList<FileForm>();
            listForm.add(upFile);

            UploadFileRequest request = new UploadFileRequest(getHttpUrl(type), listForm, listener);
            // 10000 ms first timeout, double the 5000 ms used by the form requests.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getVolleyRequestQueue().add(request);
        }
    }


    /**
     * 把服务器返回的code翻译为相应的提示信息和后续操作
     *
     * @param response
     * @return 是否通过code过滤
     */
    public static boolean filterCode(ResponseBean response) {

        // Returns false for a null bean, code -1 or code -2, and true for every other code, e.g.
        // 0, 1 or 200; on -2 App.onTokenExpired runs before the caller's onRequestFail.
        boolean suc = false;

        // Gson gives null for an empty body, which lands here.
        if (response == null) {
            XLog.e("返回数据0字节");
            return suc;
        } else {
            int code = response.getCode();
            String msg = response.getMsg();

            switch (code) {
                case -1:
                    XLog.e("code:" + code + " msg:" + msg);
                    break;
                case -2:
                    // 登陆过期，执行登出
                    XLog.e("code:" + code + " " + msg);
                    App.getsInstance().onTokenExpired();
                    break;
                default:
                    suc = true;
            }
        }
        return suc;
    }

    /**
     * Simulated request: waits one second off the main thread, then on the main thread parses
     * TestRequest's canned JSON for the route and logs it.
     */
    private static class TestAsync extends AsyncTask<URL_TYPE, URL_TYPE, URL_TYPE> {
        private RequestListener listener;

        public TestAsync(RequestListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(URL_TYPE url_type) {
            super.onPostExecute(url_type);
            try {
                JSONObject jsonObject = new JSONObject(TestRequest.getTestRequest(url_type));
                XLog.h("result @" + getHttpUrl(url_type) + " : " + jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected URL_TYPE doInBackground(URL_TYPE... params) {
            try {
                // An interrupted sleep is printed and the route is still returned.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return params[0];
        }
    }

}
