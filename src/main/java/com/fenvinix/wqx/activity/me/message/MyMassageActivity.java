/*
 * Lists the user's messages ten per page from the MY_MESSAGE endpoint in a WaterDropListView, and
 * opens MyMassageDetailAct with the tapped message's id. The first page is requested from initData
 * and pull-down goes through onRefresh. Loading more is driven by a scroll listener, not by the
 * list's own pull-up, which is switched off. All three paths share requestMessages, whose callback
 * replaces or extends messages according to isRefresh and hands the list to the adapter. onResume
 * and onPause report the screen to Umeng analytics.
 */
package com.fenvinix.wqx.activity.me.message;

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
import com.fenvinix.wqx.bean.Message;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.BaseBean;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMassageActivity extends BaseActivity implements AdapterView.OnItemClickListener, WaterDropListView.IWaterDropListViewListener {

    private WaterDropListView listView;

    /**
     * Shared with MyMassageAdapter through setMessages; a refresh reassigns it, so the callback
     * always passes the current reference back.
     */
    private List<Message> messages = new ArrayList<Message>();
    private MyMassageAdapter adapter;
    /**
     * Page asked for by the next request: set to 1 by onRefresh, raised by onLoadMore, and
     * recomputed from the shown count when a request fails.
     */
    private int currPageNum = 1;
    private boolean isRefresh = false;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_message);
        listView = (WaterDropListView) findViewById(R.id.act_message_lv);
        listView.setOnItemClickListener(this);
        listView.setWaterDropListViewListener(this);
        // The list's own pull-up loading is off; scrollListener calls onLoadMore instead.
        listView.setPullLoadEnable(false);
        listView.setOnScrollListener(scrollListener);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.me_item_05);
    }

    @Override
    protected void initData() {
        super.initData();
        requestMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyMassageDetailAct.class);
        // The id comes from the item the list itself reports at that position.
        intent.putExtra(MyMassageDetailAct.EXTRA_MSG_ID, ((Message) parent.getItemAtPosition(position)).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The old messages stay on screen until page 1 arrives and replaces them.
        isRefresh = true;
        currPageNum = 1;
        // The pull-down header closes at once; the loading dialog opened by requestMessages shows
        // progress instead.
        listView.stopRefresh();
        requestMessages();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        ++currPageNum;
        requestMessages();
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 判断滚动状态为：SCROLL_STATE_IDLE，即滚动停止时；停在最后一项时加载更多
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // Each stop at the last row asks for the next page, even if the previous page came
                // back empty.
                onLoadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        }
    };

    private void requestMessages() {
        UIUtils.showLoadingDialog(this);
        RequestList requestList = new RequestList();
        // Page size and number are sent as strings here.
        requestList.setPageSize(String.valueOf(10));
        requestList.setPageNumber(String.valueOf(currPageNum));
        HTTP.doVolleyRequest(HTTP.URL_TYPE.MY_MESSAGE, requestList, new RequestListener() {

            @Override
            public void onRequestSuc(JSONObject response) {
                try {
                    int code = response.optInt("code");
                    // A code other than 1, or a missing "list" key, leaves messages and the page
                    // number unchanged.
                    if (1 == code) {
                        JSONObject listObj = response.getJSONObject("list");
                        JSONArray messageArray = listObj.getJSONArray("list");

                        List<Message> moreInfos = App.getsInstance().getGson().fromJson(messageArray.toString(), new TypeToken<List<Message>>() {
                        }.getType());
                        // Refresh replaces the shown messages with page 1; load-more appends the
                        // new page after them.
                        if (isRefresh) {
                            messages = moreInfos;
                        } else {
                            messages.addAll(moreInfos);
                        }
                        // The adapter is created and attached on the first successful response
                        // only; later responses give it the current list and redraw.
                        if (null == adapter) {
                            adapter = new MyMassageAdapter(MyMassageActivity.this);
                            adapter.setMessages(messages);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setMessages(messages);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRequestFail(VolleyError error) {
                // Back to the pages of 10 still shown, so the next load asks for the first one
                // missing.
                currPageNum = (messages.size() + 9) / 10;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics can time how long this screen
        // is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
