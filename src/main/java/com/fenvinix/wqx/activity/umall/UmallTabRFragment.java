package com.fenvinix.wqx.activity.umall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.umall.adapter.UmallAdapter;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.http.httpbean.RequestShopList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门推荐: the recommended goods, ten a page. Pulling down loads the next page, whose goods are put
 * on top of the list. The other mall pages take this one with their own refreshType, which pulls
 * up and puts the next page under the list.
 */
public class UmallTabRFragment extends BaseUmallFragment implements AdapterView.OnItemClickListener {
    protected int refreshType = TYPE_REC; // also the type shop/listBy is asked for
    private View baseView;
    private PullToRefreshListView refreshList;
    private UmallAdapter umallAdapter;
    private List<Goods> goodses = new ArrayList<>();
    private int currPageNum = 0; // pages loaded so far

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_umall_tab, container, false);
        initView();
        initData();
        return baseView;
    }

    protected void initView() {
        refreshList = (PullToRefreshListView) baseView.findViewById(R.id.fragment_umall_tab_list);
        // The mode must be set before the labels, which go to the loading layouts of this mode.
        refreshList.setMode(refreshType == TYPE_REC ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.PULL_FROM_END);
        setPullToRefreshS(refreshList, refreshType);
        refreshList.setOnRefreshListener(this);
        refreshList.setOnItemClickListener(this);
    }

    protected void initData() {
        umallAdapter = new UmallAdapter(getActivity());
        umallAdapter.setUmallBills(goodses);
        refreshList.setAdapter(umallAdapter);
        if (goodses.size() == 0) {
            currPageNum = 0;
            loadFirstPage();
        }
    }

    protected void loadFirstPage() {
        requestGoods(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestGoods(currPageNum + 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestGoods(currPageNum + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header counts as a row, so the goods is looked up through the list itself.
        Goods goods = (Goods) parent.getItemAtPosition(position);
        if (goods != null) {
            Intent intent = new Intent(getActivity(), UmallDetailsAct.class);
            intent.putExtra("Goods", goods);
            startActivity(intent);
        }
    }

    protected void requestGoods(int pageNum) {
        RequestShopList requestShopList = new RequestShopList();
        requestShopList.setType(String.valueOf(refreshType));
        requestGoods(HTTP.URL_TYPE.GOODS, requestShopList, pageNum);
    }

    protected void requestGoods(HTTP.URL_TYPE urlType, RequestList request, final int pageNum) {
        request.setPageSize(10);
        request.setPageNumber(pageNum);
        HTTP.doVolleyRequest(urlType, request, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                refreshList.onRefreshComplete();
                try {
                    if (response.optInt("code") == 1) {
                        JSONArray jsonArray = response.getJSONObject("list").getJSONArray("list");
                        List<Goods> moreGoods = App.getsInstance().getGson().fromJson(jsonArray.toString(),
                                new TypeToken<List<Goods>>() {
                                }.getType());
                        if (moreGoods.size() == 0) {
                            // Past the last page: the next pull asks for the same page again.
                            if (goodses.size() > 0) {
                                UIUtils.toastShort("无更多数据");
                            }
                        } else {
                            currPageNum = pageNum;
                            goodses.addAll(refreshType == TYPE_REC ? 0 : goodses.size(), moreGoods);
                        }
                        umallAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {
                refreshList.onRefreshComplete();
            }
        });
    }
}
