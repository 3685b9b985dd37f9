/*
 * Shows the user's orders in a pull-to-refresh list and opens UmallPayMentAct for a tapped order.
 * Orders are fetched ten per page from the ORDER_GETLIST endpoint. Pull-down and pull-up both go
 * through requestIndentData, and isRefresh and currPageNum tell the shared success callback
 * whether to replace or extend indentBeans. The adapter is created on the first successful
 * response and is handed each later list through setList. Tapping a row sends a Goods holding the
 * order's pid, plus the order id as "oid".
 */
package com.fenvinix.wqx.activity.me.indent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.umall.pay.UmallPayMentAct;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.bean.IndentBean;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView listView;
    RequestList requestList;
    private IndentAdapter indentAdapter;
    private Intent intent;
    /**
     * Page sent with the next request: it starts at 1, is reset to 1 by pull-down, is raised by
     * pull-up, and is stepped back when a page comes back empty or the request fails.
     */
    private int currPageNum = 1;
    /**
     * Read by the success callback: true replaces indentBeans with the page just fetched, false
     * appends that page.
     */
    private boolean isRefresh = false;
    /**
     * Shared with IndentAdapter by reference; a refresh reassigns it, which is why the callback
     * passes it back through setList.
     */
    private List<IndentBean> indentBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitle() {
        registerTitleBack();
        setTitleContent(R.string.indent_manager);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.indent_activity);
        listView = (PullToRefreshListView) findViewById(R.id.indent_manager_listview);
        // BOTH turns on pull-down and pull-up, so both OnRefreshListener2 callbacks below can
        // fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // First page load; the list is only filled later, when the request's success callback
        // runs.
        requestIndentData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(IndentActivity.this, UmallPayMentAct.class);
                Goods goods = new Goods();
                // Row positions here run one ahead of indentBeans indices, so position 1 reads the
                // first order.
                goods.setId(Integer.parseInt(indentBeans.get(position - 1).getPid()));
                intent.putExtra("goods", goods);
                intent.putExtra("oid", indentBeans.get(position - 1).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        currPageNum = 1;
        // The list is emptied at once so old orders are not shown while page 1 loads; with it
        // empty, the no-more-data check in the callback cannot trigger.
        indentBeans.clear();
        if (indentAdapter != null)
            indentAdapter.notifyDataSetChanged();
        requestIndentData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        currPageNum++;
        requestIndentData();
    }


    private void requestIndentData() {
        requestList = new RequestList();
        requestList.setPageNumber(currPageNum);
        requestList.setPageSize(10);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.ORDER_GETLIST, requestList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                // The refresh indicator stops first, whatever the code; a code other than 1
                // changes neither the list nor the page number.
                listView.onRefreshComplete();
                int code = response.optInt("code");
                try {
                    if (code == 1) {
                        // Expects a body shaped like {"code":1,"list":{"list":[...]}}; a missing
                        // key throws JSONException, caught below, and the list stays as it was.
                        JSONObject listObj = response.getJSONObject("list");
                        JSONArray orderArray = listObj.getJSONArray("list");
                        List<IndentBean> indents = App.getsInstance().getGson().fromJson(orderArray.toString(), new TypeToken<List<IndentBean>>() {
                        }.getType());
                        System.out.println(indents.toString());
                        // An empty page after orders are already shown means the end was reached,
                        // so the page number goes back. For example, with 20 orders shown a
                        // pull-up asks for page 3, gets nothing and returns currPageNum to 2, so
                        // the next pull-up asks for page 3 again.
                        if (indentBeans.size() > 0) {
                            if (indents.size() == 0) {
                                UIUtils.toastShort("无更多数据");
                                --currPageNum;
                            }
                        }
                        if (isRefresh) {
                            indentBeans = indents;
                        } else {
                            indentBeans.addAll(indents);
                        }
                        // The adapter is built once; later responses hand it the current list,
                        // because a refresh replaced the indentBeans reference.
                        if (indentAdapter == null) {
                            indentAdapter = new IndentAdapter(indentBeans, IndentActivity.this);
                            listView.setAdapter(indentAdapter);
                        } else if (indentAdapter != null) {
                            indentAdapter.setList(indentBeans);
                            indentAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
                listView.onRefreshComplete();
                // Steps the page number back, so after a failed pull-up the next pull-up asks for
                // the same page again.
                currPageNum--;
            }
        });

    }
}
