/*
 * Shows the user's invitation records in a pull-to-refresh list, fetched from the INVITATION_F
 * endpoint 10 at a time. initData loads page 1. A pull-down resets to page 1 and flags a reload,
 * and a pull-up moves to the next page and appends. The success handler replaces or extends
 * invitations and passes that same list object to the adapter, and the failure handler works the
 * page number back out from the row count. isRefresh and currPageNum are shared by the pull
 * callbacks and the response handlers, so each reply is handled by whatever the last pull set.
 */
package com.fenvinix.wqx.activity.ubao.invitation;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Invitation;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView listView;
	private InvitationListAdapter invitationListAdapter;
	/**
	 * True only after a pull-down. The reply reads it to choose between replacing the rows and
	 * appending to them, and the first load appends to the empty list.
	 */
	private boolean isRefresh=false;
	/**
	 * The 1-based page sent with the next request. A pull-up raises it before sending, and an
	 * empty reply on a non-empty list steps it back.
	 */
	private int currPageNum = 1;
	/**
	 * The adapter holds this same object. After a reload it is swapped for the parsed list, which
	 * is why setInvitation is called again on every success.
	 */
	private List<Invitation> invitations = new ArrayList<>();

	@Override
	protected void initTitle() {
		super.initTitle();
		setTitleContent("邀请记录");
		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.act_invitation_list);
		listView = (PullToRefreshListView) findViewById(R.id.act_invitation_listview);
		// BOTH turns on pulling from either end, and each direction reaches one of the two
		// OnRefreshListener2 callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		requestInvitationList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isRefresh = true;
		currPageNum = 1;
		requestInvitationList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isRefresh = false;
		// With 20 rows shown and currPageNum at 2, this sends page 3.
		currPageNum++;
		requestInvitationList();
	}

	private void requestInvitationList(){
		RequestList request = new RequestList();
		// This page size must match the 10 used in onRequestFail, which turns the row count back
		// into a page number.
		request.setPageSize(10);
		request.setPageNumber(currPageNum);

		HTTP.doVolleyRequest(HTTP.URL_TYPE.INVITATION_F, request, new RequestListener() {

			@Override
			public void onRequestSuc(JSONObject response) {
				// The spinner is stopped before parsing, so it ends even when the code is not 1 or
				// parsing throws.
				listView.onRefreshComplete();
				int code = response.optInt("code");
				try {
					if (code == 1) {
						// The reply must hold page.list as an array. A missing key throws
						// JSONException, which is caught below and leaves the shown rows
						// unchanged.
						JSONObject jsonObject = response.getJSONObject("page");
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						List<Invitation> invitationFInfo = App.getsInstance().getGson().fromJson(jsonArray.toString(), new TypeToken<List<Invitation>>() {
						}.getType());
						// A reload clears the rows only now, so a failed one keeps them, and an empty
						// first page finds the list empty, so the "no more data" toast is not shown.
						if (isRefresh) {
							invitations.clear();
						}
						// For example, a pull-up from 20 rows asks for page 3 and gets nothing
						// back. The toast shows and currPageNum goes back to 2, so the next
						// pull-up asks for page 3 again.
						if (invitations.size() > 0 && invitationFInfo.size() == 0) {
							UIUtils.toastShort("无更多数据");
							currPageNum--;
						}
						if (isRefresh) {
							invitations = invitationFInfo;
						} else {
							invitations.addAll(invitationFInfo);
						}
						// The adapter is built on the first successful reply. Later replies hand
						// over the possibly new list object and then notify.
						if (invitationListAdapter == null) {
							invitationListAdapter = new InvitationListAdapter(InvitationListActivity.this);
							invitationListAdapter.setInvitation(invitations);
							listView.setAdapter(invitationListAdapter);
						} else {
							invitationListAdapter.setInvitation(invitations);
							invitationListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFail(VolleyError error) {
				// With 25 rows shown, (25 + 9) / 10 gives 3, so a failed pull-up for page 4 resets
				// to 3 and the retry asks for 4 again. With no rows it gives 0, and the next
				// pull-up asks for page 1.
				listView.onRefreshComplete();
				// Back to the pages of 10 still shown, so the next pull-up asks for the first one missing.
				currPageNum = (invitations.size() + 9) / 10;
			}
		});
	}
}
