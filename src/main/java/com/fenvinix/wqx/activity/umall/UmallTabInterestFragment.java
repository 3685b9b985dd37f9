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
import com.fenvinix.wqx.bean.ContactsInfo;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestAddContacts;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢: goods picked for the user, ten a page. Pulling up loads the next page under the list.
 * When the page first loads for a logged-in user, the phone's address book is imported first
 * (shop/importAdrBook), and the goods are asked for after that.
 */
public class UmallTabInterestFragment extends BaseUmallFragment implements AdapterView.OnItemClickListener {
    private View baseView;
    private PullToRefreshListView refreshList;
    private UmallAdapter umallAdapter;
    private List<Goods> goodses = new ArrayList<>();
    private int currPageNum = 0; // pages loaded so far
    private boolean contactsImported = false;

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
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setPullToRefreshS(refreshList, TYPE_INT);
        refreshList.setOnRefreshListener(this);
        refreshList.setOnItemClickListener(this);
    }

    protected void initData() {
        umallAdapter = new UmallAdapter(getActivity());
        umallAdapter.setUmallBills(goodses);
        refreshList.setAdapter(umallAdapter);
        if (goodses.size() == 0) {
            currPageNum = 0;
            if (!contactsImported && App.getsInstance().isLogin()) {
                contactsImported = true;
                requestAddContacts();
            } else {
                requestGoods(1);
            }
        }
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

    /**
     * Sends the phone's contacts (names and numbers, as JSON) and then loads the first page, whatever
     * the reply.
     */
    private void requestAddContacts() {
        List<ContactsInfo> contactsInfos = new GetContactsInfo(getActivity()).getLocalContactsInfos();
        if (contactsInfos.size() == 0) {
            requestGoods(1);
            return;
        }
        RequestAddContacts requestAddContacts = new RequestAddContacts();
        requestAddContacts.setList(App.getsInstance().getGson().toJson(contactsInfos));
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_ADD_PHONE, requestAddContacts, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                requestGoods(1);
            }

            @Override
            public void onRequestFail(VolleyError error) {
                requestGoods(1);
            }
        });
    }

    private void requestGoods(final int pageNum) {
        RequestList requestList = new RequestList();
        requestList.setPageSize(10);
        requestList.setPageNumber(pageNum);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_INTEREST, requestList, new RequestListener() {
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
                            goodses.addAll(moreGoods);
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
