/*
 * Drives same-day registration from sign-in to the payment screen. registration() reaches
 * HuaHaoActivity either through the recommended hospital's menu tile or by saving hospital details
 * fetched from the server's SPAppInfo endpoint. It then picks the first department and the first
 * doctor, and waits until the registration screen has received its own config and today-schedule
 * replies. Tests choose options through sheet(), which taps a field and returns the list in the
 * picker dialog. submit() taps submit and checks that the intent started next targets PayActivity.
 * Fee and card are then read from that intent's Recharge extra or from the launched pay screen.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Bean.Recharge;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Money.PayActivity;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Activity.GuaHao.HuaHaoActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 same-day registration, from the hospital home to the fee's payment screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SameDayTest {

    /**
     * Each test gets its own Server rule instance, because JUnit makes a new test instance per
     * method.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void registerTodayThenPayShowsFeeAndPendingState() throws Exception {
        Activity ing = registration(null);
        // Choosing slot 0 is what fills in the fee shown just below.
        sheet(ing, R.id.guahaoing_time2).performItemClick(null, 0, 0);
        assertEquals("20.00", AppHost.text(ing, R.id.guahaoing_money));
        // After this tap, the follow-up section must be hidden before submitting.
        ing.findViewById(R.id.guahao_guhao_gou).performClick();
        assertEquals(View.GONE, ing.findViewById(R.id.guahao_guhao_fz).getVisibility());
        Intent toPay = submit(ing);

        // The pay screen is launched from the captured intent, and the fee it shows must match the
        // one on the registration screen.
        Activity pay = AppHost.launch(toPay);
        assertTrue(pay instanceof PayActivity);
        assertEquals("20.00", AppHost.text(pay, R.id.pay_money));
        // Hands the registration screen a result with RESULT_CODE_1 by hand, as if it came back
        // from payment; the screen then reports, in a dialog, that no registration result was
        // found yet.
        shadowOf(ing).receiveResult(toPay, PublicData.RESULT_CODE_1, toPay);
        AppHost.waitFor(() -> AppHost.dialog() != null
                && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("暂时未查询到挂号处理结果"), 10000);
    }

    @Test
    public void firstVisitOnlyHospitalRegistersAFirstVisit() throws Exception {
        // With hospital code WXRM, the type row and follow-up section are both hidden, and the
        // submitted fee is 15.00 instead of 20.00.
        Activity ing = registration("WXRM");
        assertEquals(View.GONE, ing.findViewById(R.id.guahao_guhao_linear).getVisibility());
        assertEquals(View.GONE, ing.findViewById(R.id.guahao_guhao_fz).getVisibility());
        sheet(ing, R.id.guahaoing_time2).performItemClick(null, 0, 0);
        assertEquals("15.00", ((Recharge) submit(ing).getSerializableExtra("Recharge")).getTotal_fee());
    }

    @Test
    public void followUpCarriesItsCardAndAStoppedScheduleIsRefused() throws Exception {
        Activity ing = registration(null);
        // Item 0 of the type sheet is the choice whose card number, C0001, later appears in the
        // submitted Recharge.
        sheet(ing, R.id.guahao_leixing).performItemClick(null, 0, 0);
        ((EditText) ing.findViewById(R.id.guahao_kahao)).setText("C0001");
        ListView times = sheet(ing, R.id.guahaoing_time2);
        // Two slots are offered; the server refuses slot 1 as stopped, which leaves the screen
        // open so that slot 0 can then be submitted.
        assertEquals(2, times.getCount());
        times.performItemClick(null, 1, 1);
        ing.findViewById(R.id.guahaoing_sub).performClick();
        AppHost.waitFor(() -> "挂号失败:该排班已停诊：医生临时停诊".equals(ShadowToast.getTextOfLatestToast()), 10000);

        sheet(ing, R.id.guahaoing_time2).performItemClick(null, 0, 0);
        assertEquals("C0001", ((Recharge) submit(ing).getSerializableExtra("Recharge")).getCard_NO());
    }

    /** Signs in and opens the same-day registration of a hospital's first department's first doctor: the
     * recommended hospital from its home, or another as its home would, with its details from SPAppInfo. */
    private static Activity registration(String code) throws Exception {
        Activity home = AppHost.signIn("13800000001", "abc123");
        Activity huahao;
        // A null code means the recommended hospital, reached through its own home screen.
        if (code == null) {
            Activity hospital = AppHost.launch(AppHost.pickHospital(home));
            AdapterView<?> menu = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
            AppHost.waitFor(() -> menu.getAdapter() != null, 10000);
            // Opens the hospital menu tile with key k_clinicreg_biz and returns the screen it
            // starts.
            huahao = AppHost.tile(hospital, "k_clinicreg_biz");
        } else {
            // the home page shows only the recommended hospital
            URL info = new URL(PublicData.url + "MobileAPIs/api/SPHosp/SPAppInfo?SPCode=" + code);
            JSONObject o = new JSONObject(new Scanner(info.openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("RstData");
            Hospital_XQ xq = new Hospital_XQ();
            xq.setSPCode(o.getString("SPCode"));
            xq.setBaseUrl(o.getString("BaseUrl"));
            // Saved before the launch, so the registration screen finds this hospital's code and
            // base URL.
            PublicMethod.saveObject(PublicData.HOSPITAL_XQ, xq, home);
            huahao = AppHost.launch(HuaHaoActivity.class);
        }
        AdapterView<?> depts = (AdapterView<?>) huahao.findViewById(R.id.mostdept_list2);
        AppHost.waitFor(() -> depts.getAdapter() != null, 10000);
        depts.performItemClick(null, 0, 0);
        AdapterView<?> docs = (AdapterView<?>) AppHost.follow().findViewById(R.id.dept_list);
        AppHost.waitFor(() -> docs.getAdapter() != null, 10000);
        docs.performItemClick(null, 0, 0);
        // the screen keeps the last schedule and card types in static lists: wait for its own
        long config = AppHost.replies("IsCanFirstVisit"), times = AppHost.replies("\"isToday\":\"true\"");
        Activity ing = AppHost.follow();
        AppHost.waitFor(() -> AppHost.replies("IsCanFirstVisit") > config && AppHost.replies("\"isToday\":\"true\"") > times, 10000);
        return ing;
    }

    /** Submits and returns the payment screen's intent. */
    private static Intent submit(Activity ing) {
        ing.findViewById(R.id.guahaoing_sub).performClick();
        // The submit reply arrives asynchronously, so this waits for the next activity start and
        // does not take one already recorded.
        Intent toPay = AppHost.awaitStarted();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        return toPay;
    }

    private static ListView sheet(Activity ing, int id) {
        ing.findViewById(id).performClick();
        // Both the slot picker and the type picker show their choices in a list with id
        // guahao_time_list.
        return (ListView) AppHost.dialog().findViewById(R.id.guahao_time_list);
    }
}
