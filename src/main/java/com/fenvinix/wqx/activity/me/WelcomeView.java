package com.fenvinix.wqx.activity.me;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinix.wqx.R;

/**
 * First-run intro pages over the screen. Hidden (GONE) in the layout; once shown it starts at the
 * first page, a tap moves on a page, and a tap on the last page or its "立即体验" button hides it.
 */
public class WelcomeView extends FrameLayout {

    private static final int[] IMAGES = {R.mipmap.main_icon_car, R.mipmap.icon_yellow, R.mipmap.ic_launcher};
    private static final String[] TITLES = {"停驶返保费", "有宝商城", "红包拿不停"};
    private static final String[] TEXTS = {
            "停车时拍照记录，停得越久，返还越多",
            "用红包兑换保险和好礼",
            "摇一摇、做任务、邀请好友，都能领红包"};

    private ViewPager pager;

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welcome, this, true);
        // Taps must not reach the screen underneath.
        setClickable(true);
        pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new WelcomeAdapter());
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE && pager != null) {
            pager.setCurrentItem(0, false);
        }
        super.setVisibility(visibility);
    }

    private void next(int position) {
        if (position < IMAGES.length - 1) {
            pager.setCurrentItem(position + 1);
        } else {
            setVisibility(GONE);
        }
    }

    private class WelcomeAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_welcome_page, container, false);
            ((ImageView) page.findViewById(R.id.welcome_page_iv)).setImageResource(IMAGES[position]);
            ((TextView) page.findViewById(R.id.welcome_page_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.welcome_page_text)).setText(TEXTS[position]);
            Button start = (Button) page.findViewById(R.id.welcome_page_btn);
            start.setVisibility(position == IMAGES.length - 1 ? VISIBLE : GONE);
            OnClickListener onTap = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next(position);
                }
            };
            start.setOnClickListener(onTap);
            page.setOnClickListener(onTap);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
