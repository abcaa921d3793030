/*
 * Shows the same guide layout as GuideActivity but with Fragment4 as its last page. It has no
 * task-root check, no push start and no launch counter, so it always displays the pager when
 * opened. initView must run before the listener is added, because it assigns the viewPage and
 * dotLayout fields that the registration and the callback use.
 */
package com.dorrorix.dlibrary.a_star.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.a_star.Adapter.GuideAdapter;
import com.dorrorix.dlibrary.a_star.Fragment.Fragment1;
import com.dorrorix.dlibrary.a_star.Fragment.Fragment2;
import com.dorrorix.dlibrary.a_star.Fragment.Fragment4;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
@Router("GuideActivity1")
public class GuideActivity1 extends FragmentActivity {
    private List<Fragment> mListFragment = new ArrayList<>();
    private Fragment1 mFragment1;
    private Fragment2 mFragment2;
    private Fragment4 mFragment4;

    private RadioGroup dotLayout;
    private ViewPager viewPage;
    private PagerAdapter mPgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.guide);
        BaseApplication.getIns().addActivity(this);
        initView();
        // The listener checks the dot at the scrolled page index, so the guide layout's radio
        // group needs a RadioButton at indexes 0 to 2.
        viewPage.addOnPageChangeListener(MyPagerChangeListener);
    }

    private void initView() {

        dotLayout = (RadioGroup) findViewById(R.id.advertise_point_group);

        // 实例化ViewPager
        viewPage = (ViewPager) findViewById(R.id.viewpager);

        // 创建Fragment
        mFragment1 = new Fragment1();
        mFragment2 = new Fragment2();
        mFragment4 = new Fragment4();

        // 将创建的Fragment添加到FragmentList中
        mListFragment.add(mFragment1);
        mListFragment.add(mFragment2);
        mListFragment.add(mFragment4);

        // 适配器初始化并设置
        mPgAdapter = new GuideAdapter(getSupportFragmentManager(), mListFragment);
        viewPage.setAdapter(mPgAdapter);
    }

    /** 页面切换监听 */
    public ViewPager.OnPageChangeListener MyPagerChangeListener = new ViewPager.OnPageChangeListener() {

        /** 当当前页面被滑动时调用 */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0为当前页面，即左边页面；arg1为页面偏移百分比；arg2为页面偏移像素
            // 状态选中
            ((RadioButton) dotLayout.getChildAt(arg0)).setChecked(true);
        }

        /** 当新的页面被选中时调用 */
        @Override
        public void onPageSelected(int arg0) {

        }

        /** 当滑动状态改变时调用 */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
