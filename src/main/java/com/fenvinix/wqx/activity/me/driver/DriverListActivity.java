/*
 * Lists the user's stop records ten at a time in a pull-to-refresh list and opens DriverDetailAct
 * for a tapped row. initData loads the first page, a pull-down resets to page 1 and replaces the
 * rows, and a pull-up asks for the next page and appends it. All three go through
 * requestDriverList, whose callback reads the isRefresh flag and currPageNum set just before the
 * request. The rows live in drivers, which is handed to DriverListAdapter and read directly by it.
 */
package com.fenvinix.wqx.activity.me.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Driver;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.XLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView driverList;
    private LinearLayout nullLayout;
    private DriverListAdapter adapter;
    /**
     * Backs both the adapter and the item clicks; a pull-down swaps in a new list object here.
     */
    private List<Driver> drivers = new ArrayList<>();
    /**
     * The 1-based page number sent with each request; the callbacks roll it back when a page is
     * empty or the request fails.
     */
    private int currPageNum = 1;
    /**
     * True only for a pull-down; the first load from initData leaves it false, which appends to
     * the empty list.
     */
    private boolean isRefresh = false;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_driver_list);
        driverList = (PullToRefreshListView) findViewById(R.id.act_driver_list);
        nullLayout = (LinearLayout) findViewById(R.id.act_driver_null_layout);
        // BOTH enables pull-down and pull-up, which arrive in the two OnRefreshListener2 callbacks
        // below.
        driverList.setMode(PullToRefreshBase.Mode.BOTH);
        driverList.setOnItemClickListener(this);
        driverList.setOnRefreshListener(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        registerTitleBack();
        setTitleContent(R.string.me_item_01);
    }

    @Override
    protected void initData() {
        super.initData();
        requestDriverList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DriverDetailAct.class);
        // Positions here run one ahead of indexes into drivers, so position 1 opens the first
        // record.
        intent.putExtra("Driver", drivers.get(position - 1));
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        currPageNum = 1;
        requestDriverList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        currPageNum += 1;
        requestDriverList();
    }

    private void requestDriverList() {
        RequestList requestList = new RequestList();
        // The page size of 10 is also built into the page count that onRequestFail rebuilds.
        requestList.setPageSize(String.valueOf(10));
        requestList.setPageNumber(String.valueOf(currPageNum));
        UIUtils.showLoadingDialog(this);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.DRIVER_LIST, requestList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject jsonObject) {
                try {
                    // Ends the pull animation before the response is checked, so it stops even
                    // when the code is not 1 or parsing throws.
                    driverList.onRefreshComplete();
                    if (jsonObject.optInt("code") == 1) {
                        // Rows sit under dl.list; a missing key throws JSONException, caught
                        // below, before the shown rows are touched.
                        JSONArray driverArray = jsonObject.getJSONObject("dl").getJSONArray("list");
                        List<Driver> pageDrivers = App.getsInstance().getGson().fromJson(driverArray.toString(), new TypeToken<List<Driver>>() {
                        }.getType());
                        // A pull-down drops the old rows only now, so a failed one keeps them.
                        if (isRefresh)
                            drivers.clear();
                        // An empty page after rows are already shown marks the end: with 20 rows
                        // and page 3 empty, currPageNum drops back to 2, so the next pull-up asks
                        // for page 3 again. A pull-down has just cleared the list, so this does
                        // not fire there.
                        if (drivers.size() > 0 && pageDrivers.size() == 0) {
                            UIUtils.toastShort("无更多数据");
                            currPageNum -= 1;
                        }
                        // A pull-down takes the new page's list object as drivers; a pull-up keeps
                        // adding to the current list.
                        if (isRefresh)
                            drivers = pageDrivers;
                        else {
                            drivers.addAll(pageDrivers);
                        }
                        // The adapter is built on the first successful page and reused after that;
                        // setDrivers is called again because a pull-down replaces the list object.
                        if (adapter == null) {
                            adapter = new DriverListAdapter(DriverListActivity.this);
                            adapter.setDrivers(drivers);
                            driverList.setAdapter(adapter);
                        } else {
                            adapter.setDrivers(drivers);
                            adapter.notifyDataSetChanged();
                        }

                        // The empty-state layout shows whenever no rows remain, for example after
                        // a pull-down that returns an empty page.
                        if (drivers.size() == 0) {
                            nullLayout.setVisibility(View.VISIBLE);
                        } else {
                            nullLayout.setVisibility(View.GONE);
                            XLog.d("drivers.size() = " + drivers.size());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure leaves the rows as they are. With 25 rows shown the page count is (25 + 9)
            // / 10 = 3, so the next pull-up asks for page 4; with none shown it is 0, so it asks
            // for page 1.
            @Override
            public void onRequestFail(VolleyError volleyError) {
                driverList.onRefreshComplete();
                // Back to the pages of 10 still shown, so the next pull-up asks for the first one
                // missing.
                currPageNum = (drivers.size() + 9) / 10;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics times the visit from this call to the matching MobclickAgent.onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
