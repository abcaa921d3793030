/*
 * Inflates guide_page3 and wires its enter button to open StartActivity and then call
 * BaseApplication's finishActivity.
 */
package com.dorrorix.dlibrary.a_star.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.a_star.Activity.StartActivity;

/**
 * 引导页第3页：进入应用
 */
public class Fragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_page3, container, false);
        view.findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() supplies the intent's context here, so the fragment must still be
                // attached when the button is clicked, and the start comes before finishActivity
                // runs.
                startActivity(new Intent(getActivity(), StartActivity.class));
                BaseApplication.getIns().finishActivity();
            }
        });
        return view;
    }
}
