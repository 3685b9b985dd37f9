/*
 * Feeds a list of IndentBean records to a ListView, one item_indent_manager row per record,
 * showing time, amount, goods title and a state label. The list is held by reference:
 * IndentActivity swaps it with setList and then calls notifyDataSetChanged. Rows are recycled
 * through a tag that holds their four TextViews.
 */
package com.fenvinix.wqx.activity.me.indent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.IndentBean;

import java.util.List;

public class IndentAdapter extends BaseAdapter {
    /**
     * Not copied: setList only swaps the reference, so callers must call notifyDataSetChanged
     * afterwards.
     */
    List<IndentBean> list;

    public void setList(List<IndentBean> list) {
        this.list = list;
    }

    private Context context;
    public IndentAdapter(List<IndentBean> list, Context context){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return null != list ? list.size() : 0;
    }

    @Override
    public IndentBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to click listeners carries no information.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder = null;
        // A new row is inflated and its four TextViews are looked up once and cached in the view's
        // tag; recycled rows read them back from the tag instead.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_indent_manager,
                    null);
            viewHoder = new ViewHoder();
            viewHoder.time = (TextView) convertView
                    .findViewById(R.id.wallet_time);
            viewHoder.money = (TextView) convertView
                    .findViewById(R.id.indent_policy_money);
            viewHoder.state = (TextView) convertView
                    .findViewById(R.id.indent_pay_state);
            viewHoder.detail_text=(TextView)convertView.findViewById(R.id.wallet_detail_text);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();

        }
        if (viewHoder != null) {
            if (list.size() > 0) {
                viewHoder.time.setText(getItem(position).getNow_time());
                // The amount follows a yuan sign, e.g. an amount of 12.5 shows as ￥12.5.
                viewHoder.money.setText("￥" + getItem(position).getAmount());
                viewHoder.detail_text.setText(getItem(position).getGoodstitle());
                // State "1", "2" and "3" each set their own label and text color; any other value
                // leaves the state view's text and color as they were.
                if(getItem(position).getState().equals("1")){
                    viewHoder.state.setText("预约中");
                    viewHoder.state.setTextColor(context.getResources().getColor(R.color.color_red_bg_e));
                }else if(getItem(position).getState().equals("2")){
                    viewHoder.state.setTextColor(context.getResources().getColor(R.color.btn_color_green));
                    viewHoder.state.setText("受理中");
                }else if(getItem(position).getState().equals("3")){
                    viewHoder.state.setTextColor(context.getResources().getColor(R.color.text_color_9));
                    viewHoder.state.setText("已生效");
                }
                }


        }

        return convertView;
    }

    private class ViewHoder {
        TextView time;
        TextView money;
        TextView state;
        TextView detail_text;
    }
}
