package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.a_star.Activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.HospitalServer;

/**
 * Starts the app in Robolectric, its host, as Android would: the manifest's application class, then
 * the launcher activity, each started screen in turn until the screen settles, printing which
 * screen shows and its texts. The hospital server stand-in is started first. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HospitalServer server = AppHost.startServer();
        try {
            Activity screen = AppHost.launch(GuideActivity.class);
            for (int i = 0; i < 10; i++) {
                AppHost.idleFor(7000);
                Thread.sleep(500);
                AppHost.idleFor(2500);
                System.out.println("== " + screen.getClass().getName() + "\n" + AppHost.texts(screen));
                if (AppHost.dialog() != null)
                    System.out.println("   dialog: " + AppHost.texts(AppHost.dialog().getWindow().getDecorView()));
                Intent next = AppHost.nextStarted();
                if (next == null && screen instanceof GuideActivity) {
                    // The guide waits for the user: go to its last page and enter.
                    ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
                    AppHost.idleFor(0);
                    screen.findViewById(R.id.guide_enter).performClick();
                    next = AppHost.nextStarted();
                }
                if (next == null) break;
                screen = AppHost.launch(next);
            }
        } finally {
            server.stop();
        }
    }
}
