/*
 * Shows a paged list of purchase records for one goods id, fetched 10 at a time through the
 * GOODS_SOLD_LIST request. A pull-down refresh resets to page 1 and replaces the list. Reaching
 * the last row when scrolling stops loads the next page and appends it. currPageNum and isRefresh
 * are set by the trigger methods and read later by the response callback, which uses them to
 * choose between replacing and appending and to step the page back after a failed load-more. The
 * adapter is created on the first successful response and updated after that.
 */
package com.fenvinix.wqx.activity.umall;

import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.umall.adapter.ExchangeAdapter;
import com.fenvinix.wqx.activity.view.waterlistview.WaterDropListView;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.GoodsList;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestGoodsBuyList;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordAct extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Intent extra key for the goods id. If the extra is absent, goodsId stays 0 and 0 is still
     * sent.
     */
    public static final String EX_GOODS_ID = "goods_id";
    private ExchangeAdapter exchangeAdapter;

    private WaterDropListView waterDropListView;

    /**
     * One-based page number for the next request. onLoadMore raises it before sending, and the
     * callbacks lower it again when a load-more does not succeed.
     */
    private int currPageNum = 1;
    private List<GoodsList> userInfos = new ArrayList<>();
    private int goodsId;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_exchange_record);
        waterDropListView = (WaterDropListView) findViewById(R.id.act_exchange_list);
        waterDropListView.setWaterDropListViewListener(this);
        // The list's own footer loading is turned off, and scrollListener triggers onLoadMore
        // instead.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setOnScrollListener(scrollListener);
        waterDropListView.setHeaderDividersEnabled(false);
        waterDropListView.setFooterDividersEnabled(false);
    }

    /**
     * Loads more only when scrolling comes to rest, so a fling does not send a request for every
     * frame.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // For example, with 10 rows, a last visible position of 9 equals 10 - 1, so
                    // onLoadMore runs.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        onLoadMore();
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.exchange_list);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().hasExtra(EX_GOODS_ID)) {
            goodsId = getIntent().getExtras().getInt(EX_GOODS_ID);
        }
        requestBuyList();
    }

    /**
     * True while the request in flight comes from onRefresh and false for onLoadMore. The callback
     * reads this value when the response arrives, not when the request was sent.
     */
    private boolean isRefresh = true;

    @Override
    public void onRefresh() {
        isRefresh = true;
        currPageNum = 1;
        // The header animation is stopped right away, before the request returns.
        waterDropListView.stopRefresh();
        XLog.d("onRefresh" + currPageNum);
        requestBuyList();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // For example, page 2 becomes 3 here. If the request fails, the callback sets it back to
        // 2, so the next load-more asks for page 3 again.
        currPageNum++;
        XLog.d("onLoadMore" + currPageNum);
        requestBuyList();
    }

    private void requestBuyList() {
        RequestGoodsBuyList requestGoodsBuyList = new RequestGoodsBuyList();
        // Page size, goods id and page number are all sent as strings.
        requestGoodsBuyList.setPageSize("" + 10);
        requestGoodsBuyList.setId("" + goodsId);
        requestGoodsBuyList.setPageNumber("" + currPageNum);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_SOLD_LIST, requestGoodsBuyList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                try {
                    // Any code other than 1 leaves the shown list untouched, and takes back the
                    // page onLoadMore advanced currPageNum to.
                    if (code != 1 && !isRefresh) {
                        currPageNum--;
                    }
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Gson turns the "list" array into GoodsList objects.
                        List<GoodsList> moreInfos = App.getsInstance().getGson().fromJson(jsonArray.toString(),
                                new TypeToken<List<GoodsList>>() {
                                }.getType());
                        if (isRefresh) {
                            // A refresh swaps in the newly parsed list, and later load-more pages
                            // are appended to that list.
                            userInfos = moreInfos;
                        } else {
                            userInfos.addAll(moreInfos);
                        }
                        // The adapter is built on the first successful response. After that, the
                        // same adapter gets the list and is told the data changed.
                        if (exchangeAdapter == null) {
                            exchangeAdapter = new ExchangeAdapter(ExchangeRecordAct.this);
                            exchangeAdapter.setUserInfos(userInfos);
                            waterDropListView.setAdapter(exchangeAdapter);
                        } else {
                            exchangeAdapter.setUserInfos(userInfos);
                            exchangeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError volleyError) {
                // On a network failure, only a load-more undoes its page step. A refresh has
                // already set the page to 1.
                if (!isRefresh) {
                    currPageNum--;
                }
            }
        });
    }

    /**
     * Umeng analytics needs onResume and onPause paired so it can time this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
