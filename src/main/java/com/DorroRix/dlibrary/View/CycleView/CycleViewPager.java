/*
 * Banner fragment. setData takes the banner views and their Cycle data, sets click handlers,
 * builds one dot per banner and installs a PagerAdapter. With cycling on, the page listener jumps
 * from either copy page to the real page it mirrors. Each selection updates the dots and re-arms
 * the wheel timer, so automatic steps and manual swipes share one schedule. onCreateView must run
 * before setData, and setCycle must come before setData, which reads isCycle.
 */
package com.dorrorix.dlibrary.View.CycleView;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrorix.dlibrary.Bean.Cycle;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.View.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图. setData takes size + 2 views (the last banner, banners 1..n, the first banner) so that
 * with cycling on the pager can wrap: reaching either copy jumps to the real page. With cycling
 * off only views 1..n are shown. With the wheel on the page turns every setTime milliseconds.
 */
public class CycleViewPager extends Fragment {

    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * The pages the adapter shows: all n + 2 views with cycling on, only the real ones with it
     * off.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ImageView> indicators = new ArrayList<ImageView>();
    private List<Cycle> infos = new ArrayList<Cycle>();
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    private Handler handler = new Handler();

    /**
     * Advances one page with animation. onPageSelected then calls startWheel, which posts this
     * again, so the wheel keeps turning.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
        viewPager = (BaseViewPager) view.findViewById(R.id.cycle_view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = views.size();
                // The copy pages need more than two pages. With 3 banners there are 5 pages:
                // landing on 0 jumps to 3, and landing on 4 jumps to 1. The return leaves the dots
                // to the selection that the jump itself fires.
                if (isCycle && count > 2) {
                    if (position == 0) {
                        viewPager.setCurrentItem(count - 2, false);
                        return;
                    } else if (position == count - 1) {
                        viewPager.setCurrentItem(1, false);
                        return;
                    }
                }
                // With cycling on, the real pages start at 1, so page 1 lights dot 0.
                setIndicator(isCycle ? position - 1 : position);
                startWheel();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes a pending wheel step so it cannot run after the fragment is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public void setData(List<ImageView> views, List<Cycle> list, final ImageCycleViewListener listener) {
        this.views.clear();
        this.infos = list;
        final int n = list.size();
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = views.get(i);
            // Maps each page to its banner, copies included. With n = 3, views 0 to 4 get indices
            // 2, 0, 1, 2, 0, so each copy reports the banner it shows.
            final int index = (i - 1 + n) % n;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(infos.get(index), index, v);
                }
            });
        }
        if (isCycle) {
            this.views.addAll(views);
        } else {
            // Without cycling, the first and last copies are left out.
            this.views.addAll(views.subList(1, n + 1));
        }

        indicators.clear();
        indicatorLayout.removeAllViews();
        // Dots are 8 dp square, truncated to whole pixels, with half a dot of margin on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < n; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            indicators.add(dot);
            indicatorLayout.addView(dot);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on page 1, the first real banner, when copies are present; otherwise it starts on
        // page 0.
        int start = isCycle && this.views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(start, false);
        setIndicator(0);
        startWheel();
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80888888);
            indicators.get(i).setImageDrawable(dot);
        }
    }

    private void startWheel() {
        // Removing first keeps at most one step pending. Nothing is posted unless the wheel and
        // cycling are both on and there are more than two pages.
        handler.removeCallbacks(runnable);
        if (isWheel && isCycle && views.size() > 2) {
            handler.postDelayed(runnable, time);
        }
    }

    public void setScrollable(boolean enable) {
        viewPager.setScrollable(enable);
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Before setData the page list is empty, so nothing is posted; setData calls startWheel
        // again.
        startWheel();
    }

    /** Interval of the wheel in milliseconds. */
    public void setTime(int time) {
        // The new interval takes effect at the next startWheel; a step already posted keeps its
        // old delay.
        this.time = time;
    }

    /** Centres the indicator dots horizontally. */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
        // A 0 anchor clears the right-alignment rule so the horizontal centring can apply.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }
}
