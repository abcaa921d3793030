/*
 * Inflates guide_page4 and wires its close button to BaseApplication's finishActivity only; unlike
 * the page with the enter button, it starts no new activity.
 */
package com.dorrorix.dlibrary.a_star.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;

/**
 * 引导页第3页（设置中查看引导）：关闭引导
 */
public class Fragment4 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_page4, container, false);
        view.findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getIns().finishActivity();
            }
        });
        return view;
    }
}
