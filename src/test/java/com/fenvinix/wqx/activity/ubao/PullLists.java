package com.fenvinix.wqx.activity.ubao;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.util.ReflectionHelpers;

/** The paged lists of the U宝 screens: their rows, and a pull from the end. */
public final class PullLists {
    /** What a pull from the end does on release: the listener the screen registered hears onPullUpToRefresh. */
    public static void pullUp(PullToRefreshListView pull) {
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
        listener.onPullUpToRefresh(pull);
    }

    /** The screen's rows, without the list's header and footer. */
    public static int rows(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A view's text in a row as the screen's adapter binds it. */
    public static String rowText(PullToRefreshListView pull, int row, int id) {
        ListView list = pull.getRefreshableView();
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
