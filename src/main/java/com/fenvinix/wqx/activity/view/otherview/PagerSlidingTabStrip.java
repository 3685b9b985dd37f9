/*
 * Builds a horizontally scrolling row of TextView tabs, one per page of a support ViewPager, and
 * paints the underline, a sliding indicator and the dividers itself in onDraw. setViewPager does
 * three things: it installs a page listener, reads the current page and rebuilds the tabs from the
 * adapter. While the pager scrolls, the listener feeds currentPosition and currentPositionOffset
 * to onDraw. When a page is selected it restyles the tabs, and once scrolling stops it centers the
 * current tab. Each style setter stores its value and then either restyles existing tabs or just
 * redraws. Values set before setViewPager still take effect when the tabs are built.
 */
package com.fenvinix.wqx.activity.view.otherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a support ViewPager. The titles come from the pager adapter's getPageTitle; a
 * tap on a tab selects its page, and a line is drawn under the current tab. The adapter must be set
 * on the pager before setViewPager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab views. Child i is the tab of page i, which updateTabStyles and onDraw rely on.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * Page at the left of the pager and how far, from 0 to 1, the pager has moved towards the next
     * page. onDraw blends the indicator between these two tabs.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Page whose tab gets selectedTextColor. It changes only in setViewPager and onPageSelected,
     * not during a drag.
     */
    private int selectedPosition = 0;

    private Paint rectPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF333333;
    private int selectedTextColor = 0xFF333333;

    private boolean shouldExpand = false;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    /**
     * Divider stroke width in pixels, not dp.
     */
    private int dividerWidth = 1;
    private int tabPadding;
    private int tabTextSize;
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab container stretch to the strip's width when the tabs are narrower, which
        // the expand weights need.
        setFillViewport(true);
        // A HorizontalScrollView is a ViewGroup, which skips onDraw by default; without this the
        // lines are never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        // Converted from sp once here, so updateTabStyles applies it as pixels.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Takes the pager's single listener slot, so a listener set earlier with
        // setOnPageChangeListener is replaced. The adapter must already be set, as
        // notifyDataSetChanged reads it.
        pager.setOnPageChangeListener(new PageListener());
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The count is cached, so later adapter changes are not seen until setViewPager is called
        // again.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty tab, which still takes its page's position.
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed per tab, so a tap selects that tab's page; onPageSelected then
                // restyles the tabs.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (shouldExpand) {
                // Width 0 with weight 1 makes all tabs share the strip width equally. Padding is
                // dropped because the weight sets the width.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
                tab.setPadding(0, 0, 0, 0);
            } else {
                tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                tab.setPadding(tabPadding, 0, tabPadding, 0);
            }
            // A resource id of 0 clears the background.
            tab.setBackgroundResource(tabBackgroundResId);
            // tabTextSize already holds pixels, so the px unit keeps it from being scaled a second
            // time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position) {
        if (tabCount == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab in the strip: a tab with left 300 and width 100 in a 400-wide strip
            // gives scroll x 150, showing the tab at 150 to 250.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode is the layout preview. With no tabs there is no current tab to read.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // underline across the whole strip
        rectPaint.setColor(underlineColor);
        // Spans the container's width, which is wider than the strip when the tabs overflow.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // indicator under the current tab, sliding towards the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends linearly towards the next tab. With offset 0.25, current tab 0 to 100 and next
        // tab 100 to 250, the indicator runs from 25 to 137.5. The last tab has no next tab, so
        // its offset is ignored.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // dividers between the tabs
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Called on every scroll frame, so the indicator follows the finger.
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Centers the settled page's tab once the pager stops, not on every frame.
                scrollToChild(pager.getCurrentItem());
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            currentPosition = position;
            // Zeroing the offset puts the indicator straight under the new tab; the next
            // onPageScrolled moves it again if a scroll is still running.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Restyles existing tabs. Before setViewPager there are none, and the value waits for
        // notifyDataSetChanged.
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        // Only onDraw reads this value, so a redraw is enough and no restyle is needed.
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        // Tab text colors are set in updateTabStyles, so a restyle applies the new color.
        updateTabStyles();
    }

    /**
     * Background drawable of each tab; 0 means none.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
