/*
 * Renders a list of Goods into item_umall_list rows. setUmallBills supplies the data. getView
 * writes each row's title, price, detail, remaining and sold counts, and the price minus the
 * bargaining value.
 */
package com.fenvinix.wqx.activity.umall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.Goods;

import java.util.List;

public class UmallAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * getCount dereferences this list, so setUmallBills must be called before the adapter is
     * attached.
     */
    private List<Goods> goodses;

    public UmallAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);

    }

    public void setUmallBills(List<Goods> goodses) {
        this.goodses = goodses;
    }

    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Goods getItem(int i) {
        return goodses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_umall_list, null);
        }
        TextView nameBill = (TextView) view.findViewById(R.id.item_umall_name);
        TextView moneyBill = (TextView) view.findViewById(R.id.item_umall_money);
        TextView contentBill = (TextView) view.findViewById(R.id.item_umall_content);
        TextView countBill = (TextView) view.findViewById(R.id.item_umall_count);
        TextView sellCount = (TextView) view.findViewById(R.id.item_umall_sell_count);
        TextView reduce = (TextView) view.findViewById(R.id.item_umall_reduce_money);

        nameBill.setText(getItem(i).getTitle());
        moneyBill.setText(getItem(i).getPrice());
        contentBill.setText(getItem(i).getDetail());
        countBill.setText("剩余" + getItem(i).getCount() + "份");
        // Sold is total minus remaining. For example, a total of 50 with a count of 12 shows 12
        // remaining and 38 sold.
        sellCount.setText("已卖出" + (getItem(i).getTotal() - getItem(i).getCount()) + "份");
        // The price string is parsed with Float.valueOf, so a non-numeric price throws
        // NumberFormatException. For example, a price of "100" with a bargaining value of 20 shows
        // 80.0.
        reduce.setText(Float.valueOf(getItem(i).getPrice()) - getItem(i).getBargaining() + "");

        return view;
    }

}
