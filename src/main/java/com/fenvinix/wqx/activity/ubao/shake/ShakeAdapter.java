/*
 * Binds each Shake record to a row of item_shake_listview showing its reward, its creation time
 * and a fixed label. setShake stores the caller's list reference, and it must be called before the
 * list view asks for getCount, because shakes starts null.
 */
package com.fenvinix.wqx.activity.ubao.shake;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.Shake;

import java.util.List;

public class ShakeAdapter extends BaseAdapter {
	/**
	 * These fields are shared by every row and overwritten in each getView call, so they only
	 * point at the views of the row bound last.
	 */
	TextView money;
	TextView time;
	TextView content;
	private List<Shake> shakes;
	private Activity context;

	public void setShake(List<Shake> shakes) {
		this.shakes = shakes;
	}

	public ShakeAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return shakes.size();
	}

	@Override
	public Shake getItem(int position) {
		return shakes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given, and all three texts are set again
		// on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shake_listview, null);
		}
		// look up the row's own views, recycled rows included
		money = (TextView) convertView.findViewById(R.id.item_money);
		time = (TextView) convertView.findViewById(R.id.item_time);
		content = (TextView) convertView.findViewById(R.id.item_content);
		// Adding "" turns the reward into text, whatever type getReward returns.
		money.setText(getItem(position).getReward() + "");
		time.setText(getItem(position).getCreate_at());
		// Every row carries the same fixed label.
		content.setText("摇一摇红包");
		return convertView;
	}
}
