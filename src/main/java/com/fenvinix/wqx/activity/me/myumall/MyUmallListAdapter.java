/*
 * Binds Goods records to item_list rows for MyUmallListAct, showing each record's price, title,
 * formatted creation time, and a status label with its colour. The list comes from setUmallBills,
 * which must be called before the list view asks for a count, because getCount reads it directly.
 */
package com.fenvinix.wqx.activity.me.myumall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.Goods;
import com.fenvinix.wqx.uitls.TimeUtils;

import java.util.List;

public class MyUmallListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Goods> goodses;


    public MyUmallListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    /**
     * Stores the caller's list without copying. Later changes by the caller appear once it calls
     * notifyDataSetChanged.
     */
    public void setUmallBills(List<Goods> goodses) {
        this.goodses = goodses;
    }

    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Goods getItem(int position) {
        return goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get view
        if (convertView == null) {
            // Inflated only when there is no recycled row. Otherwise the old row is refilled
            // below.
            convertView = inflater.inflate(R.layout.item_list, null);
        }

        // The child views are looked up again on every call, since no holder is kept on the row.
        TextView time = (TextView) convertView.findViewById(R.id.item_list_time);
        TextView title = (TextView) convertView.findViewById(R.id.item_list_content_title);
        TextView money = (TextView) convertView.findViewById(R.id.item_list_content_money);
        TextView moneyRight = (TextView) convertView.findViewById(R.id.item_list_content_money_right);
        TextView state = (TextView) convertView.findViewById(R.id.item_list_right_state);

        title.setText("已购买价值");
        money.setText(getItem(position).getPrice());
        moneyRight.setText(getItem(position).getTitle());
        // create_at is passed to TimeUtils with the pattern year-month-day hour:minute:second.
        time.setText(TimeUtils.getDateToString(getItem(position).getCreate_at(), "yyyy-MM-dd HH:mm:ss"));

        int stat = getItem(position).getStatus();
        // Statuses -2, -1 and 1 each set both the text and the colour. Any other status sets
        // neither, so a recycled row keeps the label it showed before.
        switch (stat) {
            case -2:
                state.setText("已经取消兑换");
                state.setTextColor(context.getResources().getColor(R.color.text_color_6));
                break;
            case -1:
                state.setText("未审核");
                state.setTextColor(context.getResources().getColor(R.color.text_color_red));
                break;
            case 1:
                state.setText("已生效");
                state.setTextColor(context.getResources().getColor(R.color.text_color_6));
                break;
            default:
                break;
        }

        return convertView;
    }

}
