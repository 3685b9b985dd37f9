package com.fenvinix.wqx.activity.umall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The insured persons to choose from. The app keeps no list of them, so the only one it knows is
 * the logged-in user (name, phone, ID number of the cached profile); logged out, the list is empty.
 */
public class RecognizeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserInfo> recognizees = new ArrayList<>();

    public RecognizeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        UserInfo userInfo = App.getsInstance().getUserInfo();
        if (userInfo != null) {
            recognizees.add(userInfo);
        }
    }

    @Override
    public int getCount() {
        return recognizees.size();
    }

    @Override
    public UserInfo getItem(int i) {
        return recognizees.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_recognizee, null);
        }
        TextView name = (TextView) view.findViewById(R.id.item_recognizee_name);
        TextView mobile = (TextView) view.findViewById(R.id.item_recognizee_mobile);
        TextView cardId = (TextView) view.findViewById(R.id.item_recognizee_card_id);

        UserInfo recognizee = getItem(i);
        name.setText(recognizee.getUn() != null ? recognizee.getUn() : "");
        mobile.setText(recognizee.getPh() != null ? recognizee.getPh() : "");
        cardId.setText(recognizee.getIdno() != null ? "身份证：" + recognizee.getIdno() : "身份证：未填写");
        return view;
    }
}
