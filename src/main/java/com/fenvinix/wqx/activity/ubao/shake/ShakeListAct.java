/*
 * Lists the user's shake rewards in a pull-to-refresh list, fetched from the SHAKE_LIST endpoint
 * 10 at a time. initData loads page 1. A pull-down resets to page 1 and flags a reload, and a
 * pull-up moves to the next page and appends. The success handler replaces or extends shakes and
 * passes that same list object to ShakeAdapter, and the failure handler works the page number back
 * out from the row count. isRefresh and currPageNum are shared by the pull callbacks and the
 * response handlers.
 */
package com.fenvinix.wqx.activity.ubao.shake;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Shake;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeListAct extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView listView;
	private ShakeAdapter shakeAdapter;
	/**
	 * True only after a pull-down. The reply reads it to choose between replacing the rows and
	 * appending, and the first load appends to the empty list.
	 */
	private boolean isRefresh=false;
	/**
	 * The 1-based page sent with the next request. A pull-up raises it first, and an empty reply
	 * on a non-empty list steps it back.
	 */
	private int currPageNum = 1;
	private List<Shake> shakes = new ArrayList<>();

	@Override
	protected void initTitle() {
		super.initTitle();
		setTitleContent(R.string.shake);
		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.shakelist_detail);
		listView = (PullToRefreshListView) findViewById(R.id.shake_listview);
		// BOTH turns on pulling from either end, and each direction reaches one of the two
		// callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		requestShakeList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isRefresh = true;
		currPageNum = 1;
		requestShakeList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isRefresh = false;
		currPageNum++;
		requestShakeList();
	}

	private void requestShakeList(){
		RequestList request = new RequestList();
		// This page size must match the 10 used in onRequestFail.
		request.setPageSize(10);
		request.setPageNumber(currPageNum);

		HTTP.doVolleyRequest(HTTP.URL_TYPE.SHAKE_LIST, request, new RequestListener() {

			@Override
			public void onRequestSuc(JSONObject response) {
				// The spinner is stopped before parsing, so it ends even when the code is not 1 or
				// parsing throws.
				listView.onRefreshComplete();
				int code = response.optInt("code");
				try {
					if (code == 1) {
						// The reply must hold list.list as an array. A missing key throws
						// JSONException, which is caught below and leaves the rows unchanged.
						JSONObject jsonObject = response.getJSONObject("list");
						JSONArray jsonArray  = jsonObject.getJSONArray("list");
						List<Shake> shakeInfo = App.getsInstance().getGson().fromJson(jsonArray.toString(), new TypeToken<List<Shake>>(){}.getType());
						// A reload clears the rows only now, so a failed one keeps them, and an empty
						// first page does not trigger the "no more data" toast.
						if (isRefresh) {
							shakes.clear();
						}
						// For example, with 10 rows shown a pull-up asks for page 2 and gets
						// nothing back. The toast shows and currPageNum returns to 1, so the next
						// pull-up asks for page 2 again.
						if(shakes.size()>0 && shakeInfo.size() ==0){
							UIUtils.toastShort("无更多数据");
							currPageNum--;
						}
						if(isRefresh){
							shakes = shakeInfo;
						}else{
							shakes.addAll(shakeInfo);
						}
						// The adapter is built on the first successful reply. Later replies hand
						// over the possibly new list object and then notify.
						if(shakeAdapter == null){
							shakeAdapter = new ShakeAdapter(ShakeListAct.this);
							shakeAdapter.setShake(shakes);
							listView.setAdapter(shakeAdapter);
						}else{
							shakeAdapter.setShake(shakes);
							shakeAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFail(VolleyError error) {
				// With 13 rows shown, (13 + 9) / 10 gives 2, so the next pull-up asks for page 3.
				// With no rows it gives 0, so the next pull-up asks for page 1.
				listView.onRefreshComplete();
				// Back to the pages of 10 still shown, so the next pull-up asks for the first one missing.
				currPageNum = (shakes.size() + 9) / 10;
			}
		});
	}
}
