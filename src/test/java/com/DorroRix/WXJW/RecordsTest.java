/*
 * Drives the medical-records screens under Robolectric, with each test signing in through AppHost
 * and tapping through either the home history list (which opens BL_XQS and BG_XQS) or a hospital's
 * BingLi list (which opens BL_XQ_Activity and BG_XQ_Activity). Screens fill in only after server
 * replies, so every read is preceded by AppHost.waitFor on an adapter, a web view's content, a
 * visibility or a row's text, with a 10000 ms limit. The helper row builds a row view from the
 * adapter, and openRow clicks a view inside such a row and follows the activity it starts.
 * assessFirstRow and readBack round-trip a rating through the star dialog and return it as a
 * string such as "4 5 3 comment |".
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BG_XQS;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BG_XQ_Activity;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BL_XQS;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BL_XQ_Activity;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BingLi;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21, J22: medical records and reports at one hospital and across hospitals, and assessments. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test runs under its own
     * Server rule instance.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void recordsAndTableReportAtOneHospital() {
        Activity visit = openVisitAtHospital();
        // openVisitAtHospital has already waited for this web view to be non-empty, so the
        // diagnosis can be read at once.
        assertTrue(AppHost.web(visit, R.id.bl_xq_web).contains("急性上呼吸道感染"));
        assertEquals("内科", AppHost.text(visit, R.id.bl_xq_ksname));
        // Row 0 of the report list is the table report; row 1 is the text report opened by the
        // next test.
        Activity report = openRow(visit, R.id.bl_xq_bglist, 0, R.id.jiancha_item_linear);
        assertTrue(report instanceof BG_XQ_Activity);
        // The report screen loads its own data after it opens, so the table is only read once the
        // web view has content.
        AppHost.waitFor(() -> !AppHost.web(report, R.id.bg_xq_web).isEmpty(), 10000);
        assertEquals("血常规", AppHost.text(report, R.id.bg_xq_text));
        // The row for value 11.2 against range 3.5-9.5 must end in a flag cell; [^>]* ignores
        // whatever attributes that cell carries.
        assertTrue(AppHost.web(report, R.id.bg_xq_web).matches(".*白细胞</td><td>11.2</td><td>3.5-9.5</td><td[^>]*>偏高.*"));
    }

    @Test
    public void textReportShowsItsTextInsteadOfATable() {
        Activity report = openRow(openVisitAtHospital(), R.id.bl_xq_bglist, 1, R.id.jiancha_item_linear);
        // A text report makes its content view visible instead of filling the web view, so the
        // wait is on that visibility.
        AppHost.waitFor(() -> report.findViewById(R.id.bg_xq_content).getVisibility() == View.VISIBLE, 10000);
        assertEquals("双肺纹理增粗，未见实质性病变。", AppHost.text(report, R.id.bg_xq_content));
        assertEquals(View.GONE, report.findViewById(R.id.bg_xq_web).getVisibility());
    }

    @Test
    public void recordsAcrossHospitalsAndAnAssessmentSubmitted() {
        // This account has visits at two hospitals; 13800000002 has none and is used by
        // noRecordsShowTheEmptyImage.
        Activity home = AppHost.signIn("13800000001", "abc123");
        home.findViewById(R.id.Main_BL).performClick();
        Activity history = AppHost.follow();
        ListView list = (ListView) history.findViewById(R.id.lishi_bingli_listview);
        AppHost.waitFor(() -> list.getAdapter() != null, 10000);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppHost.texts(row(list, 1)).contains("示例市人民医院"));

        Activity visit = openRow(history, R.id.lishi_bingli_listview, 0, R.id.bl_item);
        assertTrue(visit instanceof BL_XQS);
        // The report list and the visit's web content load separately; waiting for both keeps the
        // row click below from meeting a null adapter.
        AppHost.waitFor(() -> ((ListView) visit.findViewById(R.id.bl_xq_bglist)).getAdapter() != null
                && !AppHost.web(visit, R.id.bl_xq_web).isEmpty(), 10000);
        assertEquals("内科", AppHost.text(visit, R.id.bl_xq_ksname));
        Activity report = openRow(visit, R.id.bl_xq_bglist, 0, R.id.jiancha_item_linear);
        assertTrue(report instanceof BG_XQS);
        AppHost.waitFor(() -> AppHost.web(report, R.id.bg_xq_web).contains("白细胞"), 10000);

        // The assessment filter reloads the same list view, so the wait checks the first row's
        // trailing text rather than only the adapter.
        history.findViewById(R.id.lishi_choose_pingjia).performClick();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2 && AppHost.texts(row(list, 0)).endsWith("立即评价 |"), 10000);
        assertEquals("示例市第二人民医院 | 内科 | 王医生  普通号 | 2024-03-12 | 立即评价 |", AppHost.texts(row(list, 0)));
        // Ratings of 4, 5 and 3 for the three star rows; readBack later counts the lit stars in
        // the same order.
        Dialog dialog = assessFirstRow(list, 4, 5, 3);
        ((EditText) dialog.findViewById(R.id.pingjia_yijian_Eids)).setText("候诊时间短");
        dialog.findViewById(R.id.pingjia_dia_btn).performClick();
        assertEquals("4 5 3 候诊时间短 |", readBack(list));
    }

    @Test
    public void anUnratedRowIsRefusedOnceThenTheAssessmentIsSent() {
        Activity home = AppHost.signIn("13800000001", "abc123");
        home.findViewById(R.id.Main_PingJia).performClick();
        Activity assess = AppHost.follow();
        ListView list = (ListView) assess.findViewById(R.id.lishi_bingli_listview);
        AppHost.waitFor(() -> list.getAdapter() != null, 10000);
        // A rating of 0 leaves the environment row untouched, so the first submit must be refused.
        Dialog dialog = assessFirstRow(list, 2, 3, 0);
        // Counting before the click proves that exactly one new toast came from this submit.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.pingjia_dia_btn).performClick();
        // Gives the click's handling 500 ms before the toast count is compared.
        AppHost.idleFor(500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请对医院环境作出评价！", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the dialog open, so the same dialog can be completed and sent again.
        assertTrue(dialog.isShowing());

        ((ViewGroup) dialog.findViewById(R.id.pingjia_huanjing)).getChildAt(4).performClick();
        dialog.findViewById(R.id.pingjia_dia_btn).performClick();
        // No comment was typed, so the comment part reads back as the placeholder text shown in
        // the expected string.
        assertEquals("2 3 5 暂无评价内容 |", readBack(list));
    }

    @Test
    public void noRecordsShowTheEmptyImage() {
        // This account has no visits; both the history screen and the hospital records screen must
        // show their empty image and hide the list.
        Activity home = AppHost.signIn("13800000002", "abc123");
        home.findViewById(R.id.Main_BL).performClick();
        Activity history = AppHost.follow();
        AppHost.waitFor(() -> history.findViewById(R.id.lishi_null).getVisibility() == View.VISIBLE, 10000);
        assertEquals("未查到历史就诊病历", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, history.findViewById(R.id.lishi_bingli_listview).getVisibility());

        // The same empty state is then reached through the hospital's records screen.
        Activity bingLi = openBingLi(home);
        AppHost.waitFor(() -> bingLi.findViewById(R.id.bingli_null).getVisibility() == View.VISIBLE, 10000);
        assertEquals("未查到历史就诊病历", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bingLi.findViewById(R.id.bingli_list).getVisibility());
    }

    /** Opens the recommended hospital from the home grid, then its records screen as its menu does. */
    private Activity openBingLi(Activity home) {
        // The intent from pickHospital is only checked here; BingLi is launched directly instead
        // of the hospital screen.
        assertEquals(HospitalActivity.class.getName(), AppHost.pickHospital(home).getComponent().getClassName());
        return AppHost.launch(BingLi.class);
    }

    /** 张三's visit at 示例市第二人民医院, opened from the hospital's records list, loaded. */
    private Activity openVisitAtHospital() {
        Activity bingLi = openBingLi(AppHost.signIn("13800000001", "abc123"));
        ListView list = (ListView) bingLi.findViewById(R.id.bingli_list);
        AppHost.waitFor(() -> list.getAdapter() != null, 10000);
        // This hospital has one visit, unlike the two in the cross-hospital history.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("内科 | 门诊 | 示例市第二人民医院 | 2024-03-12 |", AppHost.texts(row(list, 0)));
        Activity visit = openRow(bingLi, R.id.bingli_list, 0, R.id.bl_item);
        assertTrue(visit instanceof BL_XQ_Activity);
        AppHost.waitFor(() -> ((ListView) visit.findViewById(R.id.bl_xq_bglist)).getAdapter() != null
                && !AppHost.web(visit, R.id.bl_xq_web).isEmpty(), 10000);
        return visit;
    }

    /** Opens the first row's rating sheet and taps the given stars (0: leaves the row unrated). */
    private static Dialog assessFirstRow(ListView list, int zhiliang, int taidu, int huanjing) {
        // Tapping row 0's rating button opens the dialog that AppHost.dialog then returns.
        row(list, 0).findViewById(R.id.pingjia_btn).performClick();
        Dialog dialog = AppHost.dialog();
        int[] ids = {R.id.pingjia_zhiliang, R.id.pingjia_taidu, R.id.pingjia_huanjing};
        int[] stars = {zhiliang, taidu, huanjing};
        // Star ratings start at 1 and children at 0, so a rating of 4 clicks child 3, and a rating
        // of 0 clicks nothing.
        for (int i = 0; i < 3; i++) {
            if (stars[i] > 0) ((ViewGroup) dialog.findViewById(ids[i])).getChildAt(stars[i] - 1).performClick();
        }
        return dialog;
    }

    private static View row(ListView list, int i) {
        // Asks the adapter for a new view with no recycled view, so a row can be read or clicked
        // whether or not the list has laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    private static Activity openRow(Activity screen, int listId, int i, int clickId) {
        row((ListView) screen.findViewById(listId), i).findViewById(clickId).performClick();
        return AppHost.follow();
    }

    /** Waits for the reloaded list to show the first row assessed, then reads its stars and comment. */
    private static String readBack(ListView list) {
        // The first row's text changes once the server holds the assessment; waiting for it makes
        // the dialog opened next show saved values.
        AppHost.waitFor(() -> AppHost.texts(row(list, 0)).contains("查看评价详情"), 10000);
        row(list, 0).findViewById(R.id.pingjia_btn).performClick();
        Dialog dialog = AppHost.dialog();
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.pingjia_zhiliang, R.id.pingjia_taidu, R.id.pingjia_huanjing}) {
            ViewGroup stars = (ViewGroup) dialog.findViewById(id);
            int lit = 0;
            for (int i = 0; i < stars.getChildCount(); i++) {
                // A star counts as lit when Robolectric's shadow records that its drawable came
                // from R.mipmap.xinghuang.
                if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.xinghuang) lit++;
            }
            sb.append(lit).append(' ');
        }
        // The builder holds three counts each followed by a space, for example "2 3 5 ", and the
        // comment's texts are appended to that.
        return sb + AppHost.texts(dialog.findViewById(R.id.pingjia_neirong));
    }
}
