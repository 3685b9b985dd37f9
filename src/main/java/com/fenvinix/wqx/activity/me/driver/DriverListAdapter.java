/*
 * Turns each record in the list it is given into an item_list row showing the stop time (and the
 * end time once set), a fee and a coloured status label. DriverListActivity passes its own list
 * through setDrivers and calls notifyDataSetChanged after changing it. The adapter keeps that
 * reference, so getCount and getView read whatever the list holds when the rows are drawn.
 */
package com.fenvinix.wqx.activity.me.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.Driver;
import com.fenvinix.wqx.uitls.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DriverListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Driver> drivers;
    private Context context;
    /**
     * Drops the integer zero for values under 1, so 0.25 comes out as ".250" and getView puts the
     * zero back.
     */
    private DecimalFormat df=new DecimalFormat("#.000");

    public DriverListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setDrivers(List<Driver> drivers) {
        this.drivers = drivers;
    }

    @Override
    public int getCount() {
        // A list not yet set counts as empty.
        return drivers == null ? 0 : drivers.size();
    }

    @Override
    public Driver getItem(int i) {
        return drivers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when one is passed in; null as the parent inflates without the
        // list's layout params.
        if (view == null)
            view = inflater.inflate(R.layout.item_list, null);
        TextView time = (TextView) view.findViewById(R.id.item_list_time);
        TextView money = (TextView) view.findViewById(R.id.item_list_content_money);
        TextView state = (TextView) view.findViewById(R.id.item_list_right_state);
        int stat= getItem(i).getStat();
        // An end time of 0 means the record is still open, so only the stop time is shown;
        // otherwise the two times are joined as a range.
        if(getItem(i).getEt()==0){
            time.setText(TimeUtils.getDateToString(getItem(i).getStopTime(),"yyyy-MM-dd HH:mm:ss"));
        }else {
            time.setText(TimeUtils.getDateToString(getItem(i).getStopTime(),"yyyy-MM-dd HH:mm:ss") +" 至 "+TimeUtils.getDateToString(getItem(i).getEt(),"yyyy-MM-dd HH:mm:ss" ));
        }
        // Stat 3 shows a fixed zero fee without computing one.
        if(stat==3){
            money.setText("0.0");
        }else {
            float moneyNum;
            // Open records are charged up to App's current time, closed ones up to their end time,
            // in milliseconds divided by 1000 and multiplied by App.MONEY_S.
            if(getItem(i).getEt()==0){
                moneyNum=((App.getsInstance().getTime()-getItem(i).getStopTime())/1000*App.MONEY_S);
            }else {
                moneyNum=((getItem(i).getEt()-getItem(i).getStopTime())/1000*App.MONEY_S);
            }

            if(moneyNum<1){
                money.setText("0"+df.format(moneyNum));
            }else {
                money.setText(df.format(moneyNum));
            }

        }



        // Maps stat -1 to 3 to a label and colour; any other value sets neither, so a recycled row
        // keeps the label it showed before.
        switch (stat) {
            case -1:
                state.setText("未通过");
                state.setTextColor(context.getResources().getColor(R.color.text_color_9));
                break;
            case 0:
                state.setText("停车中");
                state.setTextColor(context.getResources().getColor(R.color.text_color_red));
                break;
            case 1:
                state.setText("审核通过");
                state.setTextColor(context.getResources().getColor(R.color.text_color_9));
                break;
            case 2:
                state.setText("审核中");
                state.setTextColor(context.getResources().getColor(R.color.btn_color_green));
                break;
            case 3:
                state.setText("未完成");
                state.setTextColor(context.getResources().getColor(R.color.text_color_9));
                break;
        }
        return view;
    }
}
