/*
 * Shows the second guide page by inflating guide_page2 against the pager's container without
 * attaching it, since the pager adds the view itself.
 */
package com.dorrorix.dlibrary.a_star.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorix.dlibrary.R;

/**
 * 引导页第2页
 */
public class Fragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_page2, container, false);
    }
}
