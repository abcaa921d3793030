/*
 * Robolectric tests of booking and cancelling appointments against the test's hospital server.
 * Each test signs in, reaches the choose-doctor screen and walks through the department, doctor,
 * schedule and booking screens, launching each started intent through AppHost. Some tests first
 * change the server's data through AppHost.data so the screens load the altered records. Helpers
 * rebuild adapter rows with getView, and they relaunch the schedule or booking screen from a kept
 * intent so each read reflects the server's current state.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J13 booking an appointment and J14 my appointments, from the hospital home against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void bookAppointmentFromHospitalHome() {
        // 内科 has an icon, and the whole day of 王医生 is fully booked
        data("depts", "DEPT_CODE", "D01").addProperty("Icon", "dept.png");
        // These edits happen before chooseDoctor, so the first load of every screen already sees
        // them.
        for (JsonElement p : data("schedules", "ScheduleID", "S103").getAsJsonArray("periods"))
            p.getAsJsonObject().addProperty("SC_Current", 0);
        Activity choose = chooseDoctor();
        AdapterView<?> depts = (AdapterView<?>) choose.findViewById(R.id.ch_doc_dept);
        AppHost.waitFor(() -> depts.getAdapter() != null, 10000);
        // Volley thread count once the first booking screen has loaded. The same count at the end
        // shows that later screens started no new request queue, since each queue brings its own
        // dispatcher threads.
        long queues = AppHost.volleyThreads();
        // Three rows: two departments, then the "更多科室" entry at index 2.
        assertEquals(3, depts.getAdapter().getCount());
        assertEquals("外科", AppHost.text(row(depts, 1), R.id.dept_item_deptname));
        // a row that showed the icon, reused for 更多科室, shows its own image
        View reused = depts.getAdapter().getView(2, row(depts, 0), depts);
        // The image view's mUrl field is read by reflection. Null means the rebound row kept no
        // icon address from its earlier use.
        assertNull(ReflectionHelpers.getField(reused.findViewById(R.id.dept_item_img), "mUrl"));
        // The tap goes to the row's inner layout, which opens the full department list.
        row(depts, 2).findViewById(R.id.dept_item_linear).performClick();
        AdapterView<?> all = (AdapterView<?>) AppHost.follow().findViewById(R.id.mostdept_list2);
        AppHost.waitFor(() -> all.getAdapter() != null, 10000);
        all.performItemClick(null, 0, 0);
        Activity dept = AppHost.follow();
        AdapterView<?> docs = (AdapterView<?>) dept.findViewById(R.id.dept_list);
        AppHost.waitFor(() -> docs.getAdapter() != null, 10000);
        assertEquals("王医生", AppHost.text(row(docs, 0), R.id.doc_item_name));
        docs.performItemClick(null, 0, 0);

        Activity paiban = AppHost.follow();
        AdapterView<?> days = (AdapterView<?>) paiban.findViewById(R.id.paiban_list);
        // The schedule shows three days; waiting for three laid-out children ensures
        // getChildAt(0..2) exist.
        AppHost.waitFor(() -> days.getChildCount() == 3, 10000);
        assertEquals("已满", AppHost.text(days.getChildAt(1), R.id.hospital_time_pm));
        assertEquals("全天:", AppHost.text(days.getChildAt(2), R.id.hospital_time_quantian));
        // Day 2 is a whole-day schedule; its morning button reads "已满" because of the SC_Current
        // edits above.
        assertEquals("已满", AppHost.text(days.getChildAt(2), R.id.hospital_time_am));
        days.getChildAt(2).findViewById(R.id.hospital_time_am).performClick();
        // Tapping a full slot starts no screen.
        assertNull(AppHost.nextStarted());
        paiban.findViewById(R.id.paiban_guize).performClick();
        assertTrue(AppHost.text(AppHost.follow(), R.id.guize_content).contains("可预约7天内的号源"));
        // A free morning slot on day 0 starts the booking screen.
        days.getChildAt(0).findViewById(R.id.hospital_time_am).performClick();

        Activity reging = reging(AppHost.nextStarted());
        assertEquals("示例市第二人民医院", AppHost.text(reging, R.id.reging_spname));
        ListView periods = periods(reging);
        // The period sheet lists three periods. Tapping row 2 goes through Time_Dialog to
        // RegingActivity.chooseTime and fills reging_time2.
        assertEquals(3, periods.getCount());
        periods.performItemClick(null, 2, 2);
        assertEquals("10:00-11:00", AppHost.text(reging, R.id.reging_time2));
        reging.findViewById(R.id.reging_sub).performClick();
        // A successful booking finishes the booking screen, so waiting for isFinishing waits for
        // the server's reply.
        AppHost.waitFor(reging::isFinishing, 10000);
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        // the screens share the app's request queue
        assertEquals(queues, AppHost.volleyThreads());
    }

    @Test
    public void myAppointmentsCancelOneThatCanBeCancelled() {
        Activity choose = chooseDoctor();
        // Counts logged replies containing the ID number before the list is opened. The final
        // check requires the count to stay the same.
        long logged = AppHost.replies("320102198001011234");
        ListView list = myAppointments(choose);
        // today's appointment can no longer be cancelled, the one in three days can
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.my_reg_item_btn).getVisibility());
        assertEquals("预约成功", AppHost.text(row(list, 1), R.id.my_reg_item_sucess));
        // After cancelling, row 1's status changes and its button hides, while row 0 is left as it
        // was.
        cancel(list, 1);
        assertEquals("已取消", AppHost.text(row(list, 1), R.id.my_reg_item_sucess));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.my_reg_item_btn).getVisibility());
        assertEquals("预约成功", AppHost.text(row(list, 0), R.id.my_reg_item_sucess));
        assertEquals("the bookings' ID card numbers stay out of the log", logged, AppHost.replies("320102198001011234"));
    }

    @Test
    public void fullPeriodIsRefusedAndCancellingFreesThePlace() {
        Activity choose = chooseDoctor();
        AdapterView<?> docs = (AdapterView<?>) choose.findViewById(R.id.ch_doc_doct);
        // The doctor list is awaited before the search screen is opened.
        AppHost.waitFor(() -> docs.getAdapter() != null, 10000);
        choose.findViewById(R.id.ch_doc_sousuo).performClick();
        Activity search = AppHost.follow();
        ((EditText) search.findViewById(R.id.sousuo_doc_Edid)).setText("李");
        search.findViewById(R.id.sousuo_doc_btn).performClick();
        ((AdapterView<?>) search.findViewById(R.id.sousuo_doc_list)).performItemClick(null, 0, 0);
        // The schedule intent is kept so firstMorning can open a fresh schedule screen after each
        // booking and cancellation.
        Intent toPaiban = AppHost.nextStarted();
        TextView morning = firstMorning(toPaiban);
        assertEquals("预约", morning.getText().toString());
        morning.performClick();
        Intent toReging = AppHost.nextStarted();

        assertEquals("预约成功！", book(toReging));
        // The same period is booked twice on fresh booking screens. The second attempt is refused,
        // and a new schedule then shows the morning as "已满".
        assertEquals("预约失败:该时段号源已满", book(toReging));
        assertEquals("已满", firstMorning(toPaiban).getText().toString());

        ListView list = myAppointments(choose);
        // The new booking is row 2 of the appointment list; cancelling it makes the morning
        // bookable again.
        assertEquals("李医生", AppHost.text(row(list, 2), R.id.my_reg_item_doname));
        cancel(list, 2);
        assertEquals("预约", firstMorning(toPaiban).getText().toString());
    }

    @Test
    public void bookingFromTheHomePageOpensTheFirstHospital() {
        Activity home = AppHost.signIn("13800000001", "abc123");
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.Main_Hospital_TuiJian);
        // The tap happens only once the home page's hospital grid has its adapter.
        AppHost.waitFor(() -> grid.getAdapter() != null, 10000);
        home.findViewById(R.id.Main_YuYue).performClick();
        Activity choose = AppHost.follow();
        AdapterView<?> depts = (AdapterView<?>) choose.findViewById(R.id.ch_doc_dept);
        AppHost.waitFor(() -> depts.getAdapter() != null, 10000);
        assertEquals("示例市第二人民医院", AppHost.text(choose, R.id.ch_doc_spname));
        assertEquals("温馨提示：预约成功后请于就诊当天提前30分钟到院报到。", AppHost.text(choose, R.id.ch_doc_tixing));
        assertEquals(3, depts.getAdapter().getCount());
    }

    @Test
    public void anotherBranchEmptiesTheListsUntilItsOwnCome() {
        Activity home = AppHost.signIn("13800000001", "abc123");
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.Main_Hospital_TuiJian);
        AppHost.waitFor(() -> grid.getAdapter() != null, 10000);
        // a build listing a second branch
        @SuppressWarnings("unchecked")
        ArrayList<Hospital> branches = (ArrayList<Hospital>) PublicMethod.getObject(PublicData.HOSPITALS, home);
        Hospital other = new Hospital();
        other.setSPCode("WXRM");
        other.setSPName("示例市人民医院");
        branches.add(other);
        PublicMethod.saveObject(PublicData.HOSPITALS, branches, home);
        home.findViewById(R.id.Main_YuYue).performClick();
        Activity choose = AppHost.follow();
        ListView docs = (ListView) choose.findViewById(R.id.ch_doc_doct);
        AppHost.waitFor(() -> docs.getAdapter() != null && docs.getAdapter().getCount() > 0, 10000);
        // With two branches, this view shows the branch sheet (SpName_dialog's list), whereas
        // myAppointments follows a started screen from the same view. Row 1 is the added branch.
        choose.findViewById(R.id.ch_doc_sp).performClick();
        ((AdapterView<?>) AppHost.dialog().findViewById(R.id.spname_dialog_list)).performItemClick(null, 1, 1);
        // before the branch's reply the list holds no rows
        assertEquals(0, docs.getCount());
        AppHost.waitFor(() -> docs.getAdapter().getCount() > 0, 10000);
        assertEquals("周医生", AppHost.text(row(docs, 0), R.id.doc_item_name));
    }

    /** Signs in, opens the recommended hospital from the home page and its booking tile. */
    private static Activity chooseDoctor() {
        // The hospital menu's adapter is awaited before the booking tile is tapped, and the
        // resulting screen is awaited because it is started after that.
        Activity hospital = AppHost.launch(AppHost.pickHospital(AppHost.signIn("13800000001", "abc123")));
        AdapterView<?> menu = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        AppHost.waitFor(() -> menu.getAdapter() != null, 10000);
        hospital.findViewById(R.id.hosp_yuyues).performClick();
        return AppHost.launch(AppHost.awaitStarted());
    }

    /**
     * From the choose-doctor screen reached through the hospital home, this view opens the
     * appointment list. The helper waits for that list's adapter.
     */
    private static ListView myAppointments(Activity choose) {
        choose.findViewById(R.id.ch_doc_sp).performClick();
        ListView list = (ListView) AppHost.follow().findViewById(R.id.myreg_listview);
        AppHost.waitFor(() -> list.getAdapter() != null, 10000);
        return list;
    }

    private static void cancel(ListView list, int row) {
        // Confirms through the dialog's yes button, then waits for both the success toast and the
        // row's new status.
        row(list, row).findViewById(R.id.my_reg_item_btn).performClick();
        AppHost.dialog().findViewById(R.id.my_dialog_yes).performClick();
        AppHost.waitFor(() -> "取消预约成功！".equals(ShadowToast.getTextOfLatestToast())
                && "已取消".equals(AppHost.text(row(list, row), R.id.my_reg_item_sucess)), 10000);
    }

    /** The morning button of the first day on a fresh schedule screen. */
    private static TextView firstMorning(Intent toPaiban) {
        // Each call launches a new schedule screen, so the button reflects the server's current
        // places.
        AdapterView<?> days = (AdapterView<?>) AppHost.launch(toPaiban).findViewById(R.id.paiban_list);
        AppHost.waitFor(() -> days.getChildCount() > 0, 10000);
        return (TextView) days.getChildAt(0).findViewById(R.id.hospital_time_am);
    }

    /** Books the first period on a fresh booking screen; returns the toast. */
    private static String book(Intent toReging) {
        Activity reging = reging(toReging);
        periods(reging).performItemClick(null, 0, 0);
        // The reset matters because book runs twice in a test: without it, waitFor would return on
        // the previous booking's toast.
        ShadowToast.reset();
        reging.findViewById(R.id.reging_sub).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the booking screen and waits for its periods (the screen keeps the last ones in static lists). */
    private static Activity reging(Intent toReging) {
        // A rise in the count of replies containing "SubPeriodID" shows that this launch received
        // its own period reply.
        long before = AppHost.replies("SubPeriodID");
        Activity reging = AppHost.launch(toReging);
        AppHost.waitFor(() -> AppHost.replies("SubPeriodID") > before, 10000);
        return reging;
    }

    private static ListView periods(Activity reging) {
        // reging_time1 shows the Time_Dialog sheet; its list is taken from the dialog showing now.
        reging.findViewById(R.id.reging_time1).performClick();
        return (ListView) AppHost.dialog().findViewById(R.id.time_dialog_list);
    }

    /** The first object of the server's list with that value. */
    private JsonObject data(String list, String key, String value) {
        // Searches linearly and compares values as strings; the first match is returned, and a
        // missing value fails the test.
        for (JsonElement e : AppHost.data(server.it, list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + value);
    }

    private static View row(AdapterView<?> list, int i) {
        // Passing null builds a fresh row from the adapter, so rows that are not laid out on
        // screen can be read as well.
        return list.getAdapter().getView(i, null, list);
    }
}
