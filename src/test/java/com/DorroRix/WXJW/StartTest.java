/*
 * Checks the launch sequence, using AppHost.idleFor to move time forward. GuideActivity shows a
 * three-page pager and starts nothing until the enter control on the last page is tapped, which
 * opens StartActivity and finishes the guide. The splash counts down and then opens the login
 * screen once. A "count" preference of 1 makes the guide go straight to the splash screen.
 * Pressing back, or leaving and returning during the countdown, opens the login screen at once,
 * and the countdown must not open a second one.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.a_star.Activity.GuideActivity;
import com.dorrorix.dlibrary.a_star.Activity.StartActivity;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: the guide on first launch, then the splash with its countdown, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsGuideThenSplashThenLogin() {
        Activity guide = AppHost.launch(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // No activity has started before the user acts.
        assertNull("the guide waits for the user", AppHost.nextStarted());

        pager.setCurrentItem(2);
        AppHost.idleFor(0);
        guide.findViewById(R.id.guide_enter).performClick();
        Activity splash = AppHost.follow();
        assertTrue(splash instanceof StartActivity);
        assertTrue(guide.isFinishing());

        // After 2500 ms the skip label still counts down; after a further 4000 ms (6500 ms in all)
        // the login screen has opened.
        AppHost.idleFor(2500);
        assertTrue(((TextView) splash.findViewById(R.id.star_close)).getText().toString().endsWith("s跳过"));
        assertNull(AppHost.nextStarted());
        AppHost.idleFor(4000);
        assertTrue(AppHost.follow() instanceof LogRegActivity);
        assertNull("the login screen opens once", AppHost.nextStarted());
    }

    @Test
    public void laterLaunchGoesStraightToSplash() {
        // commit() writes the preference synchronously, so the guide reads it on launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("count", Context.MODE_PRIVATE)
                .edit().putInt("count", 1).commit();
        AppHost.launch(GuideActivity.class);
        assertTrue(AppHost.follow() instanceof StartActivity);
    }

    @Test
    public void backOrReturnOnSplashOpensLoginOnce() {
        Activity splash = AppHost.launch(StartActivity.class);
        splash.onBackPressed();
        assertTrue(AppHost.follow() instanceof LogRegActivity);
        AppHost.idleFor(7000);
        // Another 7000 ms with nothing started shows that pressing back stopped the countdown.
        assertNull("the countdown was cancelled", AppHost.nextStarted());

        // The user leaves the app briefly during the countdown and comes back.
        splash = AppHost.launch(StartActivity.class);
        AppHost.idleFor(1000);
        // After 1000 ms of the countdown the splash is left and resumed; this must open the login
        // screen at once and stop the countdown.
        AppHost.returnTo(splash);
        assertTrue(AppHost.follow() instanceof LogRegActivity);
        AppHost.idleFor(7000);
        assertNull("the countdown was cancelled", AppHost.nextStarted());
    }
}
