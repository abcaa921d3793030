/*
 * Follows the inpatient flow from the hospital screen's inpatient tile. The stay's calendar opens
 * a day screen (InHosp_New) that lists the stay's reports and pages through each day's fees. Days
 * are picked by touching the calendar view at computed coordinates, relative to today, so the
 * server's stay data lines up with the current date. Fee checks read the drug, non-drug and total
 * sums plus the fee row count as one space-joined string. The last test launches the day screen
 * directly with year, month and day extras to test its arrows across month and year ends.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan.InHosp_BG;
import com.dorrorix.dlibrary.f_hospital.Activity.ZhuYuan.InHosp_New;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J20: the inpatient stay on the calendar, a day's fees and the stay's reports. */
@RunWith(RobolectricTestRunner.class)
public class InpatientTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void stayOnTheCalendarADaysFeesAndAReport() {
        // For this account, admission number P0001 is admitted three days before today.
        Activity stay = stay("13800000001", "P0001");
        Calendar in = daysFromToday(-3);
        // The admission date is shown as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(in.getTime()), AppHost.text(stay, R.id.zhuyuan_time));
        Activity day = tapDay(stay, in);
        ListView reports = (ListView) day.findViewById(R.id.inhosp_bg_list);
        AppHost.waitFor(() -> reports.getAdapter() != null, 10000);
        assertEquals(2, reports.getAdapter().getCount());

        day.findViewById(R.id.inhosp_new_fy_btn).performClick();
        // For the admission day, drug 25.00 plus non-drug 85.00 gives a total of 110.00, over
        // three fee rows.
        assertSums(day, "25.00 85.00 110.00 3");

        // Report 1 is a text report shown in bg_content. Report 0 is rendered as an HTML table in
        // bg_web, and spaces are stripped before matching it.
        reports.performItemClick(null, 1, 0);
        Activity report = AppHost.follow();
        assertTrue(report instanceof InHosp_BG);
        AppHost.waitFor(() -> report.findViewById(R.id.bg_content).getVisibility() == View.VISIBLE, 10000);
        assertEquals("双肺纹理清晰，未见明显实质性病变。", AppHost.text(report, R.id.bg_content));
        reports.performItemClick(null, 0, 0);
        Activity table = AppHost.follow();
        AppHost.waitFor(() -> !AppHost.web(table, R.id.bg_web).isEmpty(), 10000);
        assertTrue(AppHost.web(table, R.id.bg_web).replace(" ", "")
                .contains("<td>血红蛋白</td><td>118</td><td>120-160</td><td>偏低</td>"));
    }

    @Test
    public void noStayShowsTheDialogThenLeaves() {
        // With no stay on record, a dialog appears; confirming it finishes the stay screen.
        Activity stay = inHosp("13800000002");
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.my_dialog_message) != null, 10000);
        assertEquals("未查到您的住院信息，请确认是否已办理住院手续。点击确认退出",
                ((TextView) AppHost.dialog().findViewById(R.id.my_dialog_message)).getText().toString());
        AppHost.dialog().findViewById(R.id.my_dialog_yes).performClick();
        assertTrue(stay.isFinishing());
    }

    @Test
    public void aOneDayStayOpensTheDayOnce() {
        Activity stay = stay("13800000101", "P0101");
        // This account's single-day stay began ten days ago. Tapping that day must start exactly
        // one screen.
        Activity day = tapDay(stay, daysFromToday(-10));
        assertTrue(day instanceof InHosp_New);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void eachDaysFeesAddUpOnTheirOwn() {
        Activity day = tapDay(stay("13800000001", "P0001"), daysFromToday(-3));
        day.findViewById(R.id.inhosp_new_fy_btn).performClick();
        assertSums(day, "25.00 85.00 110.00 3");
        day.findViewById(R.id.inhosp_fy_righr).performClick();
        // The next day has its own sums: 9.60 plus 340.00 gives 349.60. Going back must restore
        // the first day's sums, not add the two days together.
        assertSums(day, "9.60 340.00 349.60 3");
        day.findViewById(R.id.inhosp_fy_left).performClick();
        assertSums(day, "25.00 85.00 110.00 3");
        day.findViewById(R.id.inhosp_fy_left).performClick();
        // One step before the admission day there is no data, so a toast appears and each sum
        // shows "-.--".
        AppHost.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("-.-- -.-- -.--", AppHost.text(day, R.id.inhosp_fy_f_yp) + " " + AppHost.text(day, R.id.inhosp_fy_f_fyp) + " " + AppHost.text(day, R.id.inhosp_fy_f_zj));
    }

    @Test
    public void todayShowsNoSumsOfTheDayBefore() {
        Activity day = tapDay(stay("13800000001", "P0001"), daysFromToday(-3));
        day.findViewById(R.id.inhosp_new_fy_btn).performClick();
        // These are the days from admission (three days ago) up to today. Today shows dashes and
        // zero rows, so no fee rows carry over from the day before.
        String[] sums = {"25.00 85.00 110.00 3", "9.60 340.00 349.60 3", "0.00 80.00 80.00 2", "-.-- -.-- -.-- 0"};
        for (int i = 0; i < sums.length; i++) {
            if (i > 0) day.findViewById(R.id.inhosp_fy_righr).performClick();
            assertSums(day, sums[i]);
        }
    }

    @Test
    public void dayArrowsCrossMonthAndYearEnds() {
        stay("13800000001", "P0001");
        // Each step gives the start date, the arrow to press and the expected heading. 2024 is a
        // leap year, so leaving 2024-3-1 backwards reaches February 29, while 2023 stops at
        // February 28.
        String[][] steps = {{"2024-3-1", "left", "2024年2月29日"}, {"2023-3-1", "left", "2023年2月28日"},
                {"2024-2-29", "right", "2024年3月1日"}, {"2023-12-31", "right", "2024年1月1日"}, {"2024-1-1", "left", "2023年12月31日"}};
        for (String[] s : steps) {
            String[] ymd = s[0].split("-");
            // The extras are passed as strings, with the month 1-based as written.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InHosp_New.class)
                    .putExtra("year", ymd[0]).putExtra("month", ymd[1]).putExtra("day", ymd[2]);
            Activity day = AppHost.launch(intent);
            day.findViewById(s[1].equals("left") ? R.id.inhosp_fy_left : R.id.inhosp_fy_righr).performClick();
            assertEquals(s[0], s[2], AppHost.text(day, R.id.inhosp_fy_txt));
        }
    }

    /** Signs in, opens the recommended hospital from the home grid, then its inpatient tile. */
    private static Activity inHosp(String phone) {
        Activity hospital = AppHost.launch(AppHost.pickHospital(AppHost.signIn(phone, "abc123")));
        AdapterView<?> menu = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        // The hospital's menu grid must be loaded before the inpatient tile is clicked.
        AppHost.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0, 10000);
        hospital.findViewById(R.id.hosp_daohang).performClick();
        return AppHost.follow();
    }

    private static Activity stay(String phone, String patientNo) {
        Activity stay = inHosp(phone);
        // The stay screen is ready once it shows the expected admission number.
        AppHost.waitFor(() -> AppHost.text(stay, R.id.zhuyuan_no).equals(patientNo), 10000);
        return stay;
    }

    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Taps the day's cell on the calendar (a header row, then weeks from Sunday) and opens what it starts. */
    private static Activity tapDay(Activity stay, Calendar day) {
        View calendar = stay.findViewById(R.id.zhuyuan_monthDate);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index counts from the month's first Sunday-based column. For example, if the
        // 1st is a Wednesday (DAY_OF_WEEK 4) and the day is the 10th, the cell is 3 + 9 = 12,
        // which is column 5 of week row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The height is split into seven rows, a header plus six weeks. Adding 1.5 skips the
        // header and hits the middle of the week row, so cell 12 lands at 2.5 row heights.
        float y = calendar.getHeight() / 7f * (cell / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return AppHost.follow();
    }

    /** Waits for the fee tab to show the day's drug, non-drug and total sums and its row count. */
    private static void assertSums(Activity day, String expected) {
        try {
            AppHost.waitFor(() -> expected.equals(sums(day)), 10000);
        } catch (AssertionError e) {
            // If the wait gives up with an AssertionError, the comparison runs once more, so the
            // failure message shows the expected and actual sums.
            assertEquals(expected, sums(day));
        }
    }

    private static String sums(Activity day) {
        ListView fees = (ListView) day.findViewById(R.id.inhosp_fy_list);
        return AppHost.text(day, R.id.inhosp_fy_f_yp) + " " + AppHost.text(day, R.id.inhosp_fy_f_fyp) + " " + AppHost.text(day, R.id.inhosp_fy_f_zj)
                + " " + (fees.getAdapter() == null ? 0 : fees.getAdapter().getCount());
    }
}
