/*
 * Shows the user's policies from the server as a paged pull-to-refresh list, and opens a policy's
 * image in a dialog when its row is tapped. initData loads page one. Pulling down clears the list
 * and reloads page one, and pulling up asks for the next page. Both go through requestUbaoData,
 * whose callback either replaces or extends youBaoPolicyBeans depending on isRefresh. MyAdapter
 * reads that field on every call, so a replaced list object is picked up by notifyDataSetChanged.
 */
package com.fenvinix.wqx.activity.me.policy;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.YouBaoPolicyBean;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.DialogUtils;
import com.fenvinix.wqx.uitls.TimeUtils;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优保保单列表
 */
public class UbaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private Intent intent;
    /**
     * Tells the response callback whether the fetched page replaces the list (true, set by
     * pull-down) or is appended to it (false, set by pull-up and left from the first load).
     */
    private boolean isRefresh = false;
    /**
     * Page number sent with the next request; it starts at one, is raised by pull-up, and is
     * stepped back when a request fails or an empty page arrives after rows are already shown.
     */
    private int currPageNum = 1;
    private RequestList requestList;
    private LinearLayout default_show;
    private List<YouBaoPolicyBean> youBaoPolicyBeans = new ArrayList<>();
    private MyAdapter myAdapter;

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.policy_ubao);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.policy_ubao);
        default_show = (LinearLayout) findViewById(R.id.default_show);
        listView = (PullToRefreshListView) findViewById(R.id.policy_ubao_listview);
        // BOTH turns on pull-down and pull-up, and each is routed to the matching
        // OnRefreshListener2 callback below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts the header row that the pull-to-refresh list adds, so
                // one is subtracted to index the bean list; tapping the first policy gives
                // position 1 and index 0.
                Dialog dialog = DialogUtils.getDialogFromNet(UbaoActivity.this, youBaoPolicyBeans.get(position - 1).getGoodimg());
                dialog.show();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        requestUbaoData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        currPageNum = 1;
        // Clearing before the request empties the view at once, and with the list size at zero the
        // callback's empty-page check cannot fire on a refresh.
        youBaoPolicyBeans.clear();
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
        requestUbaoData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        currPageNum++;
        requestUbaoData();

    }

    class ViewHolder {
        TextView ubao_time;
        TextView ubao_detail_text;
        TextView ubao_state;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Holder for the row being bound; each recycled row keeps its own holder as its tag, and
         * this field is reloaded from that tag in every getView.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return youBaoPolicyBeans.size();
        }

        @Override
        public YouBaoPolicyBean getItem(int position) {
            return youBaoPolicyBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(UbaoActivity.this, R.layout.item_ubao, null);
                viewHolder = new ViewHolder();
                viewHolder.ubao_time = (TextView) convertView.findViewById(R.id.ubao_time);
                viewHolder.ubao_detail_text = (TextView) convertView.findViewById(R.id.ubao_detail_text);
                viewHolder.ubao_state = (TextView) convertView.findViewById(R.id.ubao_state);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            // publish_start and publish_end hold epoch milliseconds as strings; they are parsed
            // here and shown as date-time text joined by 至.
            Long startMillis = Long.parseLong(youBaoPolicyBeans.get(position).getPublish_start());
            Long endMillis = Long.parseLong(youBaoPolicyBeans.get(position).getPublish_end());

            String ubaoStartTime = TimeUtils.getDateToString(startMillis, "yyyy-MM-dd HH:mm:ss");
            String ubaoEndTime = TimeUtils.getDateToString(endMillis, "yyyy-MM-dd HH:mm:ss");

            viewHolder.ubao_time.setText(ubaoStartTime + "至" + ubaoEndTime);
            viewHolder.ubao_detail_text.setText(getItem(position).getTitle());
            // A policy shows as expired only once the current time is past its end millis, and as
            // in force up to and including that instant.
            if (System.currentTimeMillis()> endMillis) {
                viewHolder.ubao_state.setText("已过期");
                viewHolder.ubao_state.setTextColor(getResources().getColor(R.color.text_color_9));
            } else {
                viewHolder.ubao_state.setText("已生效");
                viewHolder.ubao_state.setTextColor(getResources().getColor(R.color.btn_color_green));

            }
            return convertView;
        }
    }


    private void requestUbaoData() {
        requestList = new RequestList();
        requestList.setPageNumber(currPageNum);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.LIST_GOODS_BY_ORDER_USERID, requestList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                System.out.println(response.toString());
                // The refresh indicator is stopped before parsing, so it ends even when the code
                // is not 1 or the JSON lacks the expected fields.
                listView.onRefreshComplete();
                int code = response.optInt("code");
                try {
                    if (code == 1) {

                        // The policy array sits in a list field nested inside a list object of the
                        // response; its JSON text is handed to Gson to build the beans.
                        JSONObject data = response.getJSONObject("list");
                        JSONArray array = data.getJSONArray("list");

                        List<YouBaoPolicyBean> policies = App.getsInstance().getGson().fromJson(array.toString(), new TypeToken<List<YouBaoPolicyBean>>() {
                        }.getType());

                        // When rows are already shown and the page comes back empty, the page
                        // number is stepped back so the next pull-up asks for the same page again.
                        if (youBaoPolicyBeans.size() > 0 && policies.size() == 0) {
                            UIUtils.toastShort("无更多数据");
                            currPageNum--;
                        }

                        if (isRefresh) {
                            youBaoPolicyBeans = policies;
                        } else {
                            youBaoPolicyBeans.addAll(policies);
                        }
                        if (youBaoPolicyBeans.size() > 0) {
                            default_show.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            default_show.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        // The adapter is created and attached on the first successful response,
                        // and later responses only notify it.
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter();
                            listView.setAdapter(myAdapter);
                        } else if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
                listView.onRefreshComplete();
                // For a failed pull-up this undoes the increment, so the next pull-up asks for the
                // same page.
                currPageNum--;
            }
        });
    }

}
