/*
 * Sets the pull-to-refresh labels on a PullToRefreshListView. TYPE_REC gets pull-down refresh
 * wording, and any other type gets pull-up load-more wording. The two OnRefreshListener2 callbacks
 * do nothing here, so a subclass that reacts to pulls must override them.
 */
package com.fenvinix.wqx.activity.umall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvinix.wqx.activity.base.BaseFragment;

public class BaseUmallFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    protected static final int TYPE_REC = 0x01; // 推荐
    protected static final int TYPE_ALL = 0x02; // 所有
    protected static final int TYPE_INT = 0x03; // 兴趣

    /**
     * TYPE_ALL, TYPE_INT or any unknown value falls to the load-more labels. The refreshing label
     * is the same in both branches.
     */
    public void setPullToRefreshS(PullToRefreshListView refreshList, int refreshType) {
        if (refreshType == TYPE_REC) {
            refreshList.getLoadingLayoutProxy().setPullLabel("下拉刷新…");
            refreshList.getLoadingLayoutProxy().setReleaseLabel("放开刷新…");
            refreshList.getLoadingLayoutProxy().setRefreshingLabel("正在载入…");

        } else {
            refreshList.getLoadingLayoutProxy().setPullLabel("上拉加载更多…");
            refreshList.getLoadingLayoutProxy().setReleaseLabel("放开加载更多…");
            refreshList.getLoadingLayoutProxy().setRefreshingLabel("正在载入…");
        }
    }

    /**
     * Empty on purpose, so registering this class as the listener has no effect until a subclass
     * overrides it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
