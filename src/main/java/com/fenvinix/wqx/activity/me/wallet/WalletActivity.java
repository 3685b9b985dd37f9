/*
 * Shows the user's wallet: three account totals at the top and a paged wallet history list below
 * them. initData sends one account request and one history request. Pulling down reloads from page
 * 1, and pulling up asks for the next page. Both pulls share currPageNum, isRefresh and
 * walletDetailBeans, and the history response uses isRefresh to decide whether to replace the list
 * or append to it. MyAdapter reads walletDetailBeans directly, so any change to that field shows
 * after notifyDataSetChanged.
 */
package com.fenvinix.wqx.activity.me.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.UserAcountBean;
import com.fenvinix.wqx.bean.WalletDetailBean;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private TextView wallet_money;//我的钱包
    private TextView wait_money;//等待金额
    private TextView income_money;//累计收益
    private ImageView backIv;
    private PullToRefreshListView listView;
    /**
     * Set by the latest pull: true after pull-down, false after pull-up. The next history response
     * uses it to decide between replacing and appending.
     */
    private boolean isRefresh = false;
    /**
     * Page index starting at 1, sent with each history request. It is raised on pull-up and
     * lowered again when a page comes back empty or the request fails.
     */
    private int currPageNum = 1;
    /**
     * Backing list for MyAdapter. On pull-down the response list object replaces it outright, so
     * no other code should keep a reference to the old list.
     */
    private List<WalletDetailBean> walletDetailBeans =new ArrayList<>();
    private MyAdapter myAdapter;
    private RequestList requestList;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back arrow's listener is this activity, so its click arrives here and closes the
            // screen.
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.act_user_wallet);
        wallet_money = (TextView) findViewById(R.id.user_wallet_money);
        wait_money = (TextView) findViewById(R.id.user_wallet_waitmoney);
        income_money = (TextView) findViewById(R.id.income_money);
        backIv = (ImageView) findViewById(R.id.title_back);
        backIv.setOnClickListener(this);
        listView=(PullToRefreshListView)findViewById(R.id.wallet_listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        currPageNum = 1;
        // Emptying the list and notifying before the request clears stale rows at once. With the
        // list at size 0, the response also skips the no-more-data check on a reload.
        walletDetailBeans.clear();
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
        requestWalletData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // The page moves forward before the request; the response or failure handler may step it
        // back.
        currPageNum++;
        requestWalletData();
    }

    @Override
    protected void initData() {
        super.initData();
        // On first load isRefresh is still false, so page 1 is appended to the empty list and the
        // response creates the adapter.
        requestUserAcount();
        requestWalletData();
    }
    //请求用户资金情况
    private void requestUserAcount(){
        // This replaces the shared requestList field, and the account query carries the current
        // page number and a page size of 10 like the history query.
        requestList=new RequestList();
        requestList.setPageNumber(currPageNum);
        requestList.setPageSize(10);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.UC_FINDALLACOUNTBYUID,requestList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject responseJSON) {
                System.out.println(responseJSON);
                try {
                    String code = responseJSON.optString("code");
                    // Success is a code of "1" compared as text; any other code leaves the three
                    // amounts unchanged.
                    if ("1".equals(code)) {
                        JSONObject data = responseJSON.getJSONObject("obj");
                        UserAcountBean userAcountBean = App.getsInstance().getGson().fromJson(data.toString(), UserAcountBean.class);
                        System.out.println(userAcountBean);
                        wait_money.setText(userAcountBean.getWait_amount());     //等待金额
                        wallet_money.setText(userAcountBean.getUsable_amount()); //我的钱包
                        income_money.setText(userAcountBean.getIncome_amount()); //累计收益

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(VolleyError error) {

            }
        });
    }
    private void requestWalletData(){
        requestList=new RequestList();
        requestList.setPageNumber(currPageNum);
        requestList.setPageSize(10);
        HTTP.doVolleyRequest(HTTP.URL_TYPE.LISTWALLETHIS,requestList, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                System.out.println(response.toString());
                // The refresh spinner stops before parsing, so it closes even when the code is not
                // 1 or parsing throws.
                listView.onRefreshComplete();
                int code =response.optInt("code");
                try{
                    if(code==1){
                        JSONArray jsonArray=response.getJSONObject("list").getJSONArray("list");
                        List<WalletDetailBean> walletDetails=App.getsInstance().getGson().fromJson(jsonArray.toString(), new TypeToken<List<WalletDetailBean>>(){}.getType());
                        // Example: 20 rows are shown, a pull-up asks for page 3 and the server
                        // returns none. A toast appears and currPageNum falls back to 2, so the
                        // next pull-up requests page 3 again.
                        if (walletDetailBeans.size() > 0 && walletDetails.size() == 0) {
                            UIUtils.toastShort("无更多数据");
                            currPageNum--;
                        }
                        if(isRefresh){
                            walletDetailBeans=walletDetails;
                        }else {
                            walletDetailBeans.addAll(walletDetails);
                        }

                        // The adapter is created on the first successful response; later responses
                        // only notify it.
                        if(myAdapter==null){
                            myAdapter=new MyAdapter();
                            listView.setAdapter(myAdapter);
                        }else if(myAdapter!=null){
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFail(VolleyError error) {
                listView.onRefreshComplete();
                // Steps the page back by one, so after a failed pull-up from page 2 to 3 the next
                // pull-up requests page 3 again.
                currPageNum--;
            }
        });

    }
    /**
     * Reads walletDetailBeans on every call, so it follows the field even after a reload assigns a
     * new list.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return walletDetailBeans.size();
        }

        @Override
        public WalletDetailBean getItem(int position) {
            return walletDetailBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHoder=null;
            // A row is inflated and its three TextViews cached in a ViewHoder tag only when no
            // recycled view is passed in; recycled rows reuse that tag.
            if(convertView==null){
                convertView=View.inflate(WalletActivity.this,R.layout.item_wallet_detail,null);
                viewHoder=new ViewHoder();
                viewHoder.time=(TextView) convertView.findViewById(R.id.wallet_time);
                viewHoder.text=(TextView)convertView.findViewById(R.id.wallet_detail_text);
                viewHoder.money=(TextView)convertView.findViewById(R.id.wallet_money);
                convertView.setTag(viewHoder);
            }else{
                viewHoder=(ViewHoder)convertView.getTag();
            }
            // Concatenating with an empty string turns the money value into text before it is set.
            viewHoder.money.setText(""+getItem(position).getMoney());
            viewHoder.text.setText(getItem(position).getExplain());
            viewHoder.time.setText(getItem(position).getCreate_at());

            return convertView;
        }
    }
    private class ViewHoder{
        TextView text,time,money;
    }
}
