/*
 * Feeds a list view with exchange records. The caller hands a GoodsList list to setUserInfos.
 * getView then fills one item_exchange_record row per entry with its name, its creation time and
 * an icon loaded through the app's shared image loader.
 */
package com.fenvinix.wqx.activity.umall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.view.roundedimageview.RoundedNetImageView;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.GoodsList;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.uitls.SizeUtils;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stays null until setUserInfos runs, so the list must not ask for a count before then, or
     * getCount throws.
     */
    private List<GoodsList> userInfos;

    public ExchangeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setUserInfos(List<GoodsList> userInfos) {
        this.userInfos = userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public GoodsList getItem(int i) {
        return userInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row is reused as it is, and every field below is rewritten on each call so no
        // earlier record shows through.
        if (view == null) {
            view = inflater.inflate(R.layout.item_exchange_record, null);
        }

        TextView name = (TextView) view.findViewById(R.id.item_exchange_record_name);
        TextView time = (TextView) view.findViewById(R.id.item_exchange_record_time);
        RoundedNetImageView icon = (RoundedNetImageView) view.findViewById(R.id.item_exchange_record_icon);
        // A null name becomes an empty string, so a recycled row does not keep the previous
        // record's name.
        if (getItem(i).getName() != null) {
            name.setText(getItem(i).getName());
        } else {
            name.setText("");
        }
        time.setText(getItem(i).getCreate_at());
        // The record's image path is appended to HTTP.IMAGE_URL. The corner radius is 20 dp
        // converted to pixels for the current screen.
        icon.setImageUrl(HTTP.IMAGE_URL+getItem(i).getImg(), App.getsInstance().getImageLoader());
        icon.setDefaultImageResId(R.mipmap.me_user_icon_default);
        icon.setCornerRadius(SizeUtils.dip2px(20));

        return view;
    }
}
