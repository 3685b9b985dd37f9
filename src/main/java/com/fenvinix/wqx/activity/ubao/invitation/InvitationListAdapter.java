/*
 * Binds each Invitation to a row of item_invitation_view showing its amount, a display name and a
 * state label. setInvitation stores the caller's list reference, and it must be called before the
 * list view asks for getCount, because the field starts null.
 */
package com.fenvinix.wqx.activity.ubao.invitation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.Invitation;

import java.util.List;

public class InvitationListAdapter extends BaseAdapter {
	/**
	 * These fields are shared by every row and overwritten in each getView call, so they only
	 * point at the views of the row bound last.
	 */
	TextView money;
	TextView name;
	TextView state;
	private List<Invitation> invitations;
	private Activity context;

	public void setInvitation(List<Invitation> invitations) {
		this.invitations = invitations;
	}

	public InvitationListAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return invitations.size();
	}

	@Override
	public Invitation getItem(int position) {
		return invitations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. Reused rows get every text set
		// again, including an empty state, so nothing is left over from an earlier item.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_invitation_view, null);
		}
		// look up the row's own views, recycled rows included
		money = (TextView) convertView.findViewById(R.id.item_invitation_money);
		state = (TextView) convertView.findViewById(R.id.item_invitation_state);
		name = (TextView) convertView.findViewById(R.id.item_invitation_name);
		// Adding "" turns the amount into text, whatever type getAmount returns.
		money.setText(getItem(position).getAmount() + "");
		// Only a null getFn falls back to getFph.
		if(getItem(position).getFn()!=null){
			name.setText(getItem(position).getFn());
		}else{
			name.setText(getItem(position).getFph());
		}

		// A ty of 1 or 2 gets a label, and any other value clears the label on the recycled row.
		if (getItem(position).getTy()==1){
			state.setText("已注册");
		}else if (getItem(position).getTy()==2){
			state.setText("已上传保单");
		}else{
			state.setText("");
		}
		return convertView;
	}
}
