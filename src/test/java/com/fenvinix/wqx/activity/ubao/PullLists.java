package com.fenvinix.wqx.activity.ubao;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.fenvinix.wqx.AppTestBase;

/** The paged lists of the U宝 screens: their rows. */
public final class PullLists {
    /** The screen's rows, without the list's header and footer. */
    public static int rows(PullToRefreshListView pull) {
        return AppTestBase.dataRows(pull.getRefreshableView());
    }

    /** A view's text in a row as the screen's adapter binds it. */
    public static String rowText(PullToRefreshListView pull, int row, int id) {
        ListView list = pull.getRefreshableView();
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
