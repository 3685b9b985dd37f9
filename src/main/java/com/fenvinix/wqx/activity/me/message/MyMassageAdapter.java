package com.fenvinix.wqx.activity.me.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.wqx.R;
import com.fenvinix.wqx.bean.Message;

import java.util.List;

/**
 * One item_message row per message: title, time and the first line of the content.
 */
public class MyMassageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Message> messages;

    public MyMassageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Message getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_message, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.item_message_title);
            holder.time = (TextView) view.findViewById(R.id.item_message_time);
            holder.content = (TextView) view.findViewById(R.id.item_message_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Message message = getItem(i);
        holder.title.setText(message.getTitle());
        holder.time.setText(message.getCreate_at());
        holder.content.setText(message.getContent());
        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
    }
}
