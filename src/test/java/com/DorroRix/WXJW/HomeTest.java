/*
 * Drives the signed-in home screen through Robolectric against the in-process server that the
 * AppHost.Server rule provides, and checks what the home page lists, where each tile leads, and
 * how hospital search, the news list and the message list behave. Each test starts from the home
 * activity that setUp signs in to. It then clicks views and polls with AppHost.waitFor until the
 * asynchronous loads have filled the lists. Screens opened from the home page are reached through
 * AppHost.follow, nextStarted or awaitStarted, so assertions can check the started intent or the
 * new activity.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.WebActivity.WebActivity;
import com.dorrorix.dlibrary.View.CycleView.CycleViewPager;
import com.dorrorix.dlibrary.c_main.Activity.MainActivity;
import com.dorrorix.dlibrary.c_main.Activity.MostActivity;
import com.dorrorix.dlibrary.c_main.Activity.NewActivity;
import com.dorrorix.dlibrary.c_main.Activity.SouSuo;
import com.dorrorix.dlibrary.c_main.Adapter.MainTuiJianAdapter;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.LiShi_BL_Activity;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.LiShi_BL_Activitys;
import com.dorrorix.dlibrary.d_lishi_yuyue.Activity.MyRegActivity;
import com.dorrorix.dlibrary.e_setting.Activity.Peoples_List;
import com.dorrorix.dlibrary.e_setting.Activity.Setting_Install;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalD;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.ChooseD;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6-J9: the home page, hospital search, news and messages against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit builds a new server rule for each test, so every test sees the server's data from
     * scratch.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private Activity home;

    @Before
    public void setUp() {
        // Every test begins on the activity reached by signing in with this account.
        home = AppHost.signIn("13800000001", "abc123");
    }

    @Test
    public void homeShowsCityBannersHospitalsAndNewsAndOpensAHospital() {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.Main_Hospital_TuiJian);
        AdapterView<?> news = (AdapterView<?>) home.findViewById(R.id.Main_Hospital_News);
        // The banner pager is not in the activity's own layout; it lives inside the CycleViewPager
        // fragment's view and is reached through the fragment manager.
        ViewPager banner = (ViewPager) ((CycleViewPager) home.getFragmentManager().findFragmentById(R.id.Mian_ViewPager))
                .getView().findViewById(R.id.cycle_view_pager);
        // The three are filled by separate server replies, so the wait ends only when the grid,
        // the news list and the banner adapter are all present.
        AppHost.waitFor(() -> grid.getChildCount() > 0 && news.getChildCount() > 0 && banner.getAdapter() != null, 10000);
        ImageView logo = (ImageView) grid.getChildAt(0).findViewById(R.id.main_tuijian_img);
        // UIL loads the banners from this server; Volley hands the logo over after a short delay.
        AppHost.waitFor(() -> {
            // Idling the looper on every poll lets delayed work run, such as the logo handed over
            // after a short delay; without it the condition could never change between checks.
            AppHost.idleFor(100);
            // Only memory-cache keys under PublicData.ImgUrl are counted, and exactly two are
            // expected, one per banner; the Volley-loaded logo is checked through the ImageView
            // instead.
            return logo.getDrawable() != null && ImageLoader.getInstance().getMemoryCache().keys().stream()
                    .filter(k -> k.startsWith(PublicData.ImgUrl)).count() == 2;
        }, 10000);
        assertEquals("无锡市", ((TextView) home.findViewById(R.id.Main_City_Name)).getText().toString());
        // Two banners give an adapter count of four once they are wrapped for cycling.
        assertEquals("two banners, wrapped for cycling", 4, banner.getAdapter().getCount());
        String texts = AppHost.texts(home);
        // A grid row's text is the hospital name, its grade and a number, joined by " | ".
        assertTrue(texts, texts.contains("示例市第二人民医院 | 三级甲等 | 0"));
        assertTrue(texts, texts.contains("门诊预约挂号全面开放") && texts.contains("夏季预防中暑小知识"));
        // The news list in the full-list test holds three articles, but the home page shows only
        // some of them, so this one must be absent.
        assertTrue(texts, !texts.contains("端午节门诊安排"));

        // tiles[i] must open screens[i], so the two arrays must keep the same length and order.
        int[] tiles = {R.id.Main_YuYue, R.id.Main_Reg, R.id.Main_BL, R.id.Main_PingJia, R.id.Main_JiuZhen,
                R.id.Main_News, R.id.Main_Set, R.id.Main_Sousuo, R.id.mostnews};
        Class<?>[] screens = {ChooseD.class, MyRegActivity.class, LiShi_BL_Activity.class, LiShi_BL_Activitys.class,
                Peoples_List.class, NewActivity.class, Setting_Install.class, SouSuo.class, MostActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // The next started intent is read at once, without waiting, so each tile must start
            // its screen during the click.
            assertEquals(screens[i].getName(), AppHost.nextStarted().getComponent().getClassName());
        }

        grid.performItemClick(null, 0, 0);
        // awaitStarted is used here rather than nextStarted, because opening a hospital does not
        // start the screen within the click.
        assertEquals(HospitalActivity.class.getName(), AppHost.awaitStarted().getComponent().getClassName());
        // Before the hospital screen is started, its details have been stored under the
        // HOSPITAL_XQ key; the code and base URL are read back from there.
        Hospital_XQ details = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, home);
        assertEquals("WXEY", details.getSPCode());
        assertTrue(details.getBaseUrl().endsWith("/hosp/WXEY/"));
    }

    @Test
    public void reopenedListsStartNoNewImageQueueAndARecycledRowDropsTheOldLogo() {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.Main_Hospital_TuiJian);
        AppHost.waitFor(() -> grid.getChildCount() > 0, 10000);
        ImageView logo = (ImageView) grid.getChildAt(0).findViewById(R.id.main_tuijian_img);
        AppHost.waitFor(() -> {
            AppHost.idleFor(100);
            return logo.getDrawable() != null;
        }, 10000);
        // The Volley thread count is taken after the first logo has loaded. Reopening the home
        // screen and the full news list below must leave it unchanged.
        long threads = AppHost.volleyThreads();
        Activity again = AppHost.launch(MainActivity.class);
        AdapterView<?> news = (AdapterView<?>) again.findViewById(R.id.Main_Hospital_News);
        AppHost.waitFor(() -> news.getChildCount() > 0, 10000);
        AdapterView<?> most = (AdapterView<?>) AppHost.open(again, R.id.mostnews).findViewById(R.id.most_news_list);
        AppHost.waitFor(() -> most.getChildCount() > 0, 10000);
        assertEquals(threads, AppHost.volleyThreads());

        // A hospital whose LOGOADDR is the empty string, so the row has no logo address to load.
        Hospital noLogo = new Hospital();
        noLogo.setSPName("示例医院");
        noLogo.setLOGOADDR("");
        Drawable shown = logo.getDrawable();
        // The first grid row is passed back in as convertView, so the adapter reuses a view that
        // still shows the earlier hospital's logo.
        new MainTuiJianAdapter(home, new ArrayList<>(Collections.singletonList(noLogo))).getView(0, grid.getChildAt(0), grid);
        assertNotSame("the other hospital's logo is dropped", shown, logo.getDrawable());
    }

    @Test
    public void searchFindsAHospitalByPartOfItsNameAndKeepsTheTerm() {
        Activity search = open(R.id.Main_Sousuo);
        AdapterView<?> list = search(search, "第二");
        // Searching for a part of a name yields exactly one row, which holds the name and a
        // separator.
        assertEquals("示例市第二人民医院 |", AppHost.texts(list));

        list.performItemClick(null, 0, 0);
        assertEquals(HospitalActivity.class.getName(), AppHost.awaitStarted().getComponent().getClassName());
        // Picking a result both opens the hospital and finishes the search screen.
        assertTrue(search.isFinishing());
        // The search screen is opened again from the home tile, and its text must still hold the
        // earlier term.
        assertTrue("the term is kept", AppHost.texts(open(R.id.Main_Sousuo)).contains("第二"));
    }

    @Test
    public void searchBranches() {
        Activity search = open(R.id.Main_Sousuo);
        // Searching with an empty field only shows a toast.
        search.findViewById(R.id.sousuo_but).performClick();
        assertEquals("请填写搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.sousuo_edit)).setText("儿童医院");
        search.findViewById(R.id.sousuo_but).performClick();
        // An unknown term gives a toast and hides the result list.
        AppHost.waitFor(() -> "暂无此医院信息".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(View.GONE, search.findViewById(R.id.SOUSUO_Listview).getVisibility());

        // The single-hospital build opens the hospital's own home.
        AppHost.singleHospital();
        // The same search screen is reused after switching the build mode, so the click takes the
        // single-hospital route.
        search(search, "中医").performItemClick(null, 0, 0);
        assertEquals(HospitalD.class.getName(), AppHost.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void newsListOpensTheArticleTheServerServes() throws Exception {
        Activity most = open(R.id.mostnews);
        AdapterView<?> list = (AdapterView<?>) most.findViewById(R.id.most_news_list);
        // The full news list is expected to hold exactly three articles, in a different order from
        // the home page.
        AppHost.waitFor(() -> list.getChildCount() == 3, 10000);
        assertTrue(AppHost.texts(list), AppHost.texts(list).startsWith("夏季预防中暑小知识"));

        list.performItemClick(null, 0, 0);
        Activity web = AppHost.follow();
        assertTrue(web instanceof WebActivity);
        // The WebView shadow records the last URL loaded, and the test then fetches that URL
        // directly from the in-process server.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter, the Scanner returns the whole response body as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h2>夏季预防中暑小知识</h2>"));
        }
    }

    @Test
    public void messagesShowWhatTheServerReturns() {
        Activity messages = open(R.id.Main_News);
        AdapterView<?> list = (AdapterView<?>) messages.findViewById(R.id.news_list);
        // The server returns two messages; once they are shown, the empty-list placeholder must be
        // gone.
        AppHost.waitFor(() -> list.getChildCount() == 2, 10000);
        assertEquals(View.GONE, messages.findViewById(R.id.news_null).getVisibility());
        assertTrue(AppHost.texts(list), AppHost.texts(list).startsWith("您预约的内科门诊将于明天上午就诊"));
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("门诊预约挂号全面开放。"));
    }

    /**
     * Clicks a home tile and returns the activity it started.
     */
    private Activity open(int tile) {
        home.findViewById(tile).performClick();
        return AppHost.follow();
    }

    /**
     * Types the term, runs the search and waits until at least one result row is laid out; on an
     * empty result the wait runs out instead.
     */
    private static AdapterView<?> search(Activity search, String term) {
        ((EditText) search.findViewById(R.id.sousuo_edit)).setText(term);
        search.findViewById(R.id.sousuo_but).performClick();
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.SOUSUO_Listview);
        AppHost.waitFor(() -> list.getChildCount() > 0, 10000);
        return list;
    }
}
