/*
 * Fills each reward row with the bonus and creation time from TaskList and a text from the Task at
 * the same position. Both lists are passed in by TaskListActivity after each response, and
 * getCount follows taskLists alone.
 */
package com.fenvinix.wqx.activity.ubao.task;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.Task;
import com.fenvinix.wqx.bean.TaskList;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	private List<TaskList> taskLists;
	private List<Task> tasks;
	/**
	 * Row view fields are overwritten on each getView call, so they only point to the row
	 * currently being filled.
	 */
	TextView money;
	TextView time;
	TextView content;
	private Activity context;

	public void setTaskLists(List<TaskList> taskLists) {
		this.taskLists = taskLists;
	}

	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}

	public TaskListAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return taskLists.size();
	}

	@Override
	public TaskList getItem(int position) {
		return taskLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shake_listview,
					null);
		}
		// Look up the row's views every time so recycled rows are updated, not the last inflated one
		money = (TextView) convertView.findViewById(R.id.item_money);
		time = (TextView) convertView.findViewById(R.id.item_time);
		content = (TextView) convertView.findViewById(R.id.item_content);
		// Concatenating with an empty string turns the bonus into text before it is set.
		money.setText(""+getItem(position).getBonus());
		time.setText(getItem(position).getCreattime());
		// Relies on tasks being in step with taskLists, index for index, as both come from the
		// same response.
		content.setText(tasks.get(position).getN());
		return convertView;
	}
}
