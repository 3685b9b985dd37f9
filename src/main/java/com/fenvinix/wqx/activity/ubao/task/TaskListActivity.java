/*
 * Lists the user's earned task rewards with pull-to-refresh in both directions, loading 10 records
 * per page. A pull-down resets to page 1 and replaces the rows; a pull-up asks for the next page
 * and appends. Each response carries the reward page and a separate task array, and both go to
 * TaskListAdapter, which pairs them by position. currPageNum and isRefresh are shared between the
 * pull callbacks and the response handler, which reads them to decide how to merge.
 */
package com.fenvinix.wqx.activity.ubao.task;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Task;
import com.fenvinix.wqx.bean.TaskList;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestList;
import com.fenvinix.wqx.uitls.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView listView;
	private TaskListAdapter taskAdapter;
	private List<TaskList> taskLists = new ArrayList<>();
	/**
	 * The page the next request will ask for; pull-up increments it before the request and the
	 * handlers may roll it back.
	 */
	private int currPageNum = 1;
	/**
	 * Set by the pull callbacks and read when the response arrives; the first load from initData
	 * leaves it false, so it appends to the empty list.
	 */
	private boolean isRefresh = false;

	@Override
	protected void initTitle() {
		super.initTitle();

		setTitleContent("任务奖励");
		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.shakelist_detail);

		listView = (PullToRefreshListView) findViewById(R.id.shake_listview);
		// BOTH enables pull-down refresh and pull-up loading, which call the two
		// OnRefreshListener2 methods.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

	}

	@Override
	protected void initData() {
		super.initData();
		requestTaskList();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		isRefresh = true;
		currPageNum = 1;
		requestTaskList();
	}

	 // 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		isRefresh = false;
		currPageNum++;
		requestTaskList();
	}

	private void requestTaskList() {
		RequestList bean = new RequestList();
		bean.setPageSize(10);// 设置每页显示的条数
		bean.setPageNumber(currPageNum);// 设置当前第几页

		HTTP.doVolleyRequest(HTTP.URL_TYPE.TASK_COMPLETE_LIST, bean, new RequestListener() {
			@Override
			public void onRequestSuc(JSONObject jsonObject) {
				// Stops the refresh indicator first, so it ends whatever code the response
				// carries.
				listView.onRefreshComplete();
				int code = jsonObject.optInt("code");
                try {
				if (code == 1) {
						JSONObject listPage = jsonObject.getJSONObject("list");
						JSONArray rewardArray = listPage.getJSONArray("list");
						List<TaskList> more;   //JSON 转数组
						more = App.getsInstance().getGson().fromJson(
								rewardArray.toString(), new TypeToken<List<TaskList>>() {
								}.getType());

						JSONArray taskArray = jsonObject.getJSONArray("tasklist");
						List<Task> tasks = App.getsInstance().getGson().fromJson(
								taskArray.toString(), new TypeToken<List<Task>>() {
								}.getType());

						// A reload drops the old rows only now, so a failed one keeps them and it
						// never mixes with the previous pages.
						if (isRefresh) {
							taskLists.clear();
						}
						// An empty page after rows are already shown means the end was reached;
						// lowering the page number makes the next pull-up ask for the same page
						// again instead of skipping ahead.
						if (taskLists.size() > 0 && more.size() == 0) {
							UIUtils.toastShort("无更多数据");
							currPageNum--;
						}
						if (isRefresh) {
							// A refresh swaps in the new list object, which is why the adapter is
							// handed taskLists again below rather than relying on its old
							// reference.
							taskLists = more;
						} else {
							taskLists.addAll(more);
						}
						if (taskAdapter == null) {
							taskAdapter = new TaskListAdapter(TaskListActivity.this);
							taskAdapter.setTaskLists(taskLists);
							// The task array comes from the same response and replaces the
							// adapter's tasks on every load, including appends.
							taskAdapter.setTasks(tasks);
							listView.setAdapter(taskAdapter);
						} else {
							taskAdapter.setTaskLists(taskLists);
							taskAdapter.setTasks(tasks);
							taskAdapter.notifyDataSetChanged();
						}
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onRequestFail(VolleyError volleyError) {
				// Also stops the indicator on failure, otherwise the pull would stay spinning.
				listView.onRefreshComplete();
				// Back to the pages of 10 still shown, so the next pull-up asks for the first one missing.
				currPageNum = (taskLists.size() + 9) / 10;
			}
		});
	}
}
