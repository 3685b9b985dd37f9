/*
 * Adds pull-to-refresh and an optional tap-to-load footer to a ListView. The header is a
 * non-selectable row whose visible size is its layout-param height. At 0 it is hidden, and
 * onTouchEvent grows it with the finger while the list is at its top row. Letting go at
 * refreshHeight or more starts a refresh and holds the header open until stopRefresh; letting go
 * earlier folds it. The footer is attached only through setPullLoadEnable. Listener calls are
 * skipped while no listener is set.
 */
package com.fenvinix.wqx.activity.view.waterlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header that refreshes and an optional "加载更多" footer that loads the
 * next page when tapped. The header is row 0, so data rows start at position 1.
 */
public class WaterDropListView extends ListView {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by half the finger's travel, so a 100 px drag opens it 50 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private IWaterDropListViewListener listener;
    private LinearLayout headerView;
    private TextView headerText;
    private TextView footerView;
    /**
     * 50dp, used both as the release threshold for a refresh and as the footer height.
     */
    private int refreshHeight;
    /**
     * -1 marks that no finger position is tracked; it is reset on up or cancel.
     */
    private float lastY = -1;
    private boolean refreshing;
    /**
     * True once a move in this gesture has resized the header. It decides whether the release is
     * handled here.
     */
    private boolean pulling;
    private boolean pullLoadEnable;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerText.setGravity(Gravity.CENTER);
        headerView.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Starts at height 0, so the header stays invisible until pulled.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Non-selectable, so list clicks and selection skip the header row.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setText("加载更多");
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, refreshHeight));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Adds or removes the "加载更多" footer; a tap on it calls onLoadMore. Off by default, so then
     * the last row is the last data row.
     */
    public void setPullLoadEnable(boolean enable) {
        // Keeps the footer from being added twice or removed when it was never added.
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    /**
     * Folds the header back after a refresh.
     */
    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no tracked position, because no down was seen, starts here with a
                // zero delta.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only at the top row and outside a refresh. An open header also follows
                // upward moves, shrinking down to 0.
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY * DRAG_RATE));
                    headerText.setText(getHeaderHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
                    pulling = true;
                    // Consumed so the list does not scroll while the header is being resized.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    // During a refresh the header is left as it is; stopRefresh folds it.
                    if (!refreshing && getHeaderHeight() >= refreshHeight) {
                        startRefresh();
                    } else if (!refreshing) {
                        setHeaderHeight(0);
                    }
                    // The list saw the finger go down; cancel it so the pull is not a row tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        headerText.setText("正在刷新...");
        // Pins the header at exactly refreshHeight, however far it was pulled.
        setHeaderHeight(refreshHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private int getHeaderHeight() {
        // Reads the height last set, not a measured size, so it is correct before layout has run.
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Clamps at 0 so an upward drag cannot set a negative height, which layout params read as
        // MATCH_PARENT or WRAP_CONTENT.
        lp.height = Math.max(height, 0);
        headerView.setLayoutParams(lp);
    }
}
