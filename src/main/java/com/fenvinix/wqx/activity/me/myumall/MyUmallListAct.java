/*
 * Lists the user's redeemed goods page by page, 10 rows per page, and opens MyUmallDetail for a
 * tapped row. The fields currPageNum, isRefresh and goodses are shared state: onRefresh,
 * onLoadMore and onActivityResult set them, then call requestMyGoods, which sends the page number
 * and, on success, either replaces goodses or appends the new page to it. The adapter is created
 * on the first successful response and only re-pointed and notified after that. Paging is driven
 * by the scroll listener reaching the last row, because the list view's own pull-to-load is turned
 * off.
 */
package com.fenvinix.wqx.activity.me.myumall;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.view.waterlistview.WaterDropListView;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUmallListAct extends BaseActivity implements AdapterView.OnItemClickListener, WaterDropListView.IWaterDropListViewListener {


    private WaterDropListView goodsList;

    /**
     * One-based number of the last page requested. onLoadMore raises it before sending, and a
     * failed request lowers it again.
     */
    private int currPageNum = 1;
    /**
     * Holds the rows for every loaded page, in order. A refresh swaps in a new list object, so the
     * adapter is handed the reference again after every response.
     */
    private List<Goods> goodses = new ArrayList<Goods>();
    private MyUmallListAdapter adapter;
    /**
     * Tells the next request whether its response replaces goodses (true) or appends to it (false).
     */
    private boolean isRefresh = false;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_my_umall_list);
        goodsList = (WaterDropListView) findViewById(R.id.act_driver_list);

        goodsList.setOnItemClickListener(this);
        goodsList.setWaterDropListViewListener(this);
        // Pull-to-load is disabled, so onLoadMore is reached only through scrollListener below.
        goodsList.setPullLoadEnable(false);
        goodsList.setOnScrollListener(scrollListener);
        goodsList.setHeaderDividersEnabled(false);
        goodsList.setFooterDividersEnabled(false);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.policy_ubao);
    }

    @Override
    protected void initData() {
        super.initData();
        requestMyGoods();
    }

    @Override
    public void onRefresh() {
        // The flag and page number must be set before requestMyGoods, which reads them when it
        // sends the request.
        isRefresh = true;
        currPageNum = 1;
        // The refresh indicator is stopped right away, not when the response arrives.
        goodsList.stopRefresh();
        requestMyGoods();

    }

    @Override
    public void onLoadMore() {
        // Fewer rows than the pages asked for: the last page is in, or the next one is pending.
        if (goodses.size() < currPageNum * 10) {
            return;
        }
        // Worked example: after page 1 returns 10 rows, 10 is not less than 1 × 10, so page 2 is
        // requested. If page 2 returns 4 rows, 14 is less than 20, so later calls return early.
        isRefresh = false;
        currPageNum++;
        requestMyGoods();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyUmallDetail.class);
        // Click positions run one ahead of goodses, so position 1 opens goodses.get(0).
        intent.putExtra("Goods", goodses.get(position - 1));
        // Request code 1 pairs with the result code 1 that MyUmallDetail sets after a successful
        // cancel.
        startActivityForResult(intent, 1);
    }


    /**
     * Calls onLoadMore once scrolling stops with the view's last position visible, counting
     * whatever rows the list view itself adds.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    onLoadMore();
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    private void requestMyGoods() {
        // The flag is copied when the request is sent, so the response is merged the way it was
        // meant even if isRefresh changes before the reply arrives.
        final boolean refresh = isRefresh;
        RequestList requestList = new RequestList();
        // The page size of 10 must match the currPageNum * 10 test in onLoadMore, or paging stops
        // early or repeats.
        requestList.setPageSize(String.valueOf(10));
        requestList.setPageNumber(String.valueOf(currPageNum));
        UIUtils.showLoadingDialog(MyUmallListAct.this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_MY_LIST, requestList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                try {
                    if (response.optInt("code") == 1) {
                        // The rows sit two levels deep, under "list" inside "list". A missing
                        // level throws JSONException and leaves goodses unchanged.
                        JSONObject jsonObject = response.getJSONObject("list");
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        List<Goods> moreInfos = App.getsInstance().getGson().fromJson(jsonArray.toString(), new TypeToken<List<Goods>>() {
                        }.getType());
                        // On refresh the parsed list replaces goodses outright, so earlier pages
                        // are dropped.
                        if (refresh)
                            goodses = moreInfos;
                        else
                            goodses.addAll(moreInfos);

                        if (adapter == null
                                ) {
                            adapter = new MyUmallListAdapter(MyUmallListAct.this);
                            adapter.setUmallBills(goodses);
                            goodsList.setAdapter(adapter);
                        } else {
                            adapter.setUmallBills(goodses);
                            adapter.notifyDataSetChanged();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
                // A failed page is asked for again on the next load-more.
                if (currPageNum > 1) {
                    currPageNum--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 means MyUmallDetail cancelled a record, so the list reloads from page 1 and
        // replaces its rows.
        if(resultCode==1){
            isRefresh=true;
            currPageNum=1;
            requestMyGoods();
        }

    }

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
