/*
 * Shows a three-page swipeable guide on the first launch, and on later launches forwards straight
 * to StartActivity. onCreate keeps only one instance as the task root, starts push work, and
 * builds the pager through init. It then reads and bumps a launch counter in shared preferences. A
 * page-change listener checks the radio-button dot matching the page being scrolled, so the dot
 * group in the layout must hold a RadioButton for each page index.
 */
package com.dorrorix.dlibrary.a_star.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Push.Utils;
import com.dorrorix.dlibrary.a_star.Adapter.GuideAdapter;
import com.dorrorix.dlibrary.a_star.Fragment.Fragment1;
import com.dorrorix.dlibrary.a_star.Fragment.Fragment2;
import com.dorrorix.dlibrary.a_star.Fragment.Fragment3;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
@Router("GuideActivity")
public class GuideActivity extends FragmentActivity {
    private List<Fragment> mListFragment = new ArrayList<>();
    private Fragment1 mFragment1;//这个是引导页的第一页
    private Fragment2 mFragment2;//这个是引导页的第二页
    private Fragment3 mFragment3;//这个是引导页的第三页

    private RadioGroup dotLayout;
    private ViewPager viewPage;
    private PagerAdapter mPgAdapter;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, it finishes and skips all setup, so a
        // relaunch on top of an existing task adds no second guide and no extra launch count.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        PushManager.startWork(GuideActivity.this, 0, Utils.getMetaValue(GuideActivity.this, "api_key"));

        this.setContentView(R.layout.guide);
        BaseApplication.getIns().addActivity(this);
        init();
        viewPage.addOnPageChangeListener(MyPagerChangeListener);

        // Launch counter: 0 on the first run keeps the guide, and any other value opens
        // StartActivity. The counter is written back incremented either way: the first run stores
        // 1, and the second run reads 1, redirects and stores 2.
        preferences = getSharedPreferences("count", MODE_PRIVATE);
        int start = preferences.getInt("count",0);//读取SharedPreferences中需要的数据，使用getXXX()方法获取字段对应的值
        if (start!=0){
            Intent i = new Intent(GuideActivity.this, StartActivity.class);
            startActivity(i);
            BaseApplication.getIns().finishActivity();
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count",++start);
        // commit writes synchronously before onCreate returns.
        editor.commit();
    }

    private void init() {

        dotLayout = (RadioGroup) findViewById(R.id.advertise_point_group);

        // 实例化ViewPager
        viewPage = (ViewPager) findViewById(R.id.viewpager);

        // 创建Fragment
        mFragment1 = new Fragment1();
        mFragment2 = new Fragment2();
        mFragment3 = new Fragment3();

        // 将创建的Fragment添加到FragmentList中
        mListFragment.add(mFragment1);
        mListFragment.add(mFragment2);
        mListFragment.add(mFragment3);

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

    /**
     * Reports pause and resume to StatService before the framework callbacks run.
     */
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }
}
