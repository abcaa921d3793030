/*
 * Pages the guide fragments in list order: page n shows the nth fragment, and the page count is
 * the list size. The list is held by reference and is read again on every call.
 */
package com.dorrorix.dlibrary.a_star.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideAdapter extends FragmentPagerAdapter {
    private List<Fragment> mListFragment;

    public GuideAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mListFragment = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragment.get(position);
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }
}
