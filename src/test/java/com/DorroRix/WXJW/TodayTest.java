/*
 * Robolectric tests that drive the hospital screens through AppHost against the test server held
 * in the rule, checking what the visit guide, the drug queue, today's record and the pre-visit
 * questionnaire show. Each test starts from hospital(), which signs in, picks the hospital and
 * waits for the registration to load. Tests then edit the server's visit in place through visit(),
 * by emptying or restoring an array, rewriting a step type or a queue count. They then make the
 * screen reload by reopening it, pressing its refresh button or pulling the list. List contents
 * are compared as one string built by rows().
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.JsonToMoBan;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.YaoPai;
import com.dorrorix.dlibrary.f_hospital.Activity.Today.BGActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.Today.TodayBL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18, J19: 张三's visit guide and today's records at 示例市第二人民医院, from the hospital home's tiles. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    /**
     * JUnit makes a new test instance, and so a new Server, for each test method; visit() and the
     * answer check read its data through server.it.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /**
     * The guide opens at the back-to-department step, and its tabs img2, img3 and img4 show fees,
     * exams and drugs; the drug-queue screen then follows a server change after a pull.
     */
    @Test
    public void guideShowsStepQueueListsAndDrugQueue() throws Exception {
        Activity hosp = hospital();
        Activity guide = AppHost.open(hosp, R.id.hosp_dorrorix);
        AppHost.waitFor(() -> AppHost.text(guide, R.id.dorrorix_zhunbei_houzhen).length() > 0, 10000);
        assertEquals("回科室就诊", AppHost.text(guide, R.id.dorrorix_zhuangtai));
        // The four fields are joined with single spaces so that one assertion checks department,
        // place, people ahead and number together.
        assertEquals("内科 门诊楼2楼内科 内科3诊室，您前面还有3人 12", AppHost.text(guide, R.id.dorrorix_zhunbei_deptname) + " "
                + AppHost.text(guide, R.id.dorrorix_zhunbei_weizhi) + " " + AppHost.text(guide, R.id.dorrorix_zhunbei_houzhen) + " "
                + AppHost.text(guide, R.id.dorrorix_zhunbei_No));

        // The adapter is set only once the fee data has loaded, so the test waits for it before
        // reading rows.
        guide.findViewById(R.id.dorrorix_img2).performClick();
        ListView unpaid = (ListView) guide.findViewById(R.id.dorrorix_jiaofei_no);
        AppHost.waitFor(() -> unpaid.getAdapter() != null, 10000);
        assertEquals("复方甘草片 | 1.0 | 8.6 | 8.6 | 未缴费", rows(unpaid));
        assertEquals("阿莫西林胶囊 | 2.0 | 12.5 | 25.0 | 已缴费 | 血常规 | 1.0 | 20.0 | 20.0 | 已缴费 | 胸部正位片 | 1.0 | 80.0 | 80.0 | 已缴费",
                rows((ListView) guide.findViewById(R.id.dorrorix_jiaofei_yes)));
        guide.findViewById(R.id.dorrorix_img3).performClick();
        ListView exams = (ListView) guide.findViewById(R.id.dorrorix_jiancha_list);
        // There is no wait here: the test requires the exam list to be filled as soon as its tab
        // is clicked.
        assertEquals("血常规 | 已检查 | 检验科 | 胸部正位片 | 未检查 | 放射科", rows(exams));
        // This clicks the first row with no row view; the intent that opens carries the hospital
        // name in the "spname" extra.
        exams.performItemClick(null, 0, 0);
        assertEquals("示例市第二人民医院", AppHost.nextStarted().getStringExtra("spname"));
        guide.findViewById(R.id.dorrorix_img4).performClick();
        assertEquals("阿莫西林胶囊 | 未取药 | 0.5g | 每日三次 | 饭后口服", rows((ListView) guide.findViewById(R.id.dorrorix_quyao_list)));

        guide.findViewById(R.id.dorrorix_quyao_pai).performClick();
        // follow() hands back the activity the last click started.
        Activity pai = AppHost.follow();
        assertTrue(pai instanceof YaoPai);
        ListView queue = (ListView) pai.findViewById(R.id.content_view);
        AppHost.waitFor(() -> queue.getAdapter() != null, 10000);
        // Each row reads queue number, people ahead, then pharmacy and window.
        assertEquals("Y015 | 3 | 门诊西药房 2号窗口", rows(queue));
        // Setting LeftCount to "0" on the server's first queue entry changes the middle column
        // after a refresh: "3" before, "可取" after.
        visit().getAsJsonArray("drugQueue").get(0).getAsJsonObject().addProperty("LeftCount", "0");
        pull(pai.findViewById(R.id.refresh_view));
        AppHost.waitFor(() -> rows(queue).equals("Y015 | 可取 | 门诊西药房 2号窗口"), 10000);
    }

    /** An empty drug queue shows its notice and can still be pulled; the queue shows once it comes. */
    @Test
    public void emptyDrugQueueCanBePulledAgain() throws Exception {
        // hospital() is called only for its sign-in and loading; its activity is not used.
        hospital();
        // The removed array is kept so that it can be put back at the pull below, after an empty
        // array has taken its place.
        JsonArray queue = visit().remove("drugQueue").getAsJsonArray();
        visit().add("drugQueue", new JsonArray());
        Activity pai = AppHost.launch(YaoPai.class);
        View none = pai.findViewById(R.id.yaopai_null);
        AppHost.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);
        // The refresh layout stays shown while the empty notice is up, so the pull below has a
        // target.
        assertTrue(pai.findViewById(R.id.refresh_view).isShown());
        visit().add("drugQueue", queue);
        pull(pai.findViewById(R.id.refresh_view));
        ListView list = (ListView) pai.findViewById(R.id.content_view);
        AppHost.waitFor(() -> list.isShown() && list.getAdapter() != null, 10000);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void todayShowsReportsRecordAndFees() {
        Activity today = AppHost.open(hospital(), R.id.hosp_news);
        assertTrue(today instanceof TodayBL);
        ListView reports = (ListView) today.findViewById(R.id.today_baogao_list);
        AppHost.waitFor(() -> reports.getAdapter() != null, 10000);
        // The date is read from the screen rather than computed, so the expected times follow
        // whatever day the screen shows.
        String date = AppHost.text(today, R.id.today_bl_time);
        assertEquals("血常规 | " + date + " 10:05 | 胸部正位片 | " + date + " 10:20", rows(reports));

        reports.performItemClick(null, 0, 0);
        Activity report = AppHost.follow();
        assertTrue(report instanceof BGActivity);
        assertEquals("血常规", AppHost.text(report, R.id.bg_name));
        // The report page is checked through its web content, which must hold the white-cell row
        // of the blood test table.
        AppHost.waitFor(() -> AppHost.web(report, R.id.bg_web).contains("<td>  白细胞 </td><td> 11.2 </td><td> 3.5-9.5 </td><td> 偏高  </td>"), 10000);

        today.findViewById(R.id.today_bingli).performClick();
        AppHost.waitFor(() -> AppHost.web(today, R.id.today_bl_web).contains("诊断：急性上呼吸道感染。"), 10000);
        // The trailing " |" is part of what AppHost.texts returns for the scroll view's last text.
        assertEquals("示例市第二人民医院 | 内科 | " + date + " |", AppHost.texts(today.findViewById(R.id.today_bl_scroll)));

        today.findViewById(R.id.today_feiyong).performClick();
        ListView fees = (ListView) today.findViewById(R.id.today_feiyong_list);
        AppHost.waitFor(() -> fees.getAdapter() != null, 10000);
        // endsWith is used so that any fee rows listed before the last two do not matter.
        assertTrue(rows(fees).endsWith("胸部正位片 | 1.0 | 80.0 | 80.0 | 已缴费 | 复方甘草片 | 1.0 | 8.6 | 8.6 | 未缴费"));
    }

    /** Each step the server reports shows its own view and heading; an empty list shows again once data comes. */
    @Test
    public void eachStepShowsItsView() throws Exception {
        Activity hosp = hospital();
        // Names and views are indexed by TaskType 0 to 5. Steps 2 and 4 share a heading but must
        // show different views: the exam list and the drug list.
        String[] names = {"准备就诊", "缴费列表", "检验检查", "回科室就诊", "检验检查", "结束就诊"};
        int[] views = {R.id.dorrorix_zhunbei_deptname, R.id.dorrorix_jiaofei_btn, R.id.dorrorix_jiancha_list,
                R.id.dorrorix_zhunbei_deptname, R.id.dorrorix_quyao_list, R.id.dorrorix_end_btn};
        JsonArray flow = visit().getAsJsonArray("taskFlow");
        // Orders are emptied so that step 1 shows its empty notice; they are restored inside that
        // step and stay for the later steps.
        JsonArray orders = visit().remove("orders").getAsJsonArray();
        visit().add("orders", new JsonArray());
        for (int step = 0; step < 6; step++) {
            // Only the last entry of taskFlow is rewritten, with the loop index as a string, and
            // the screen must take its step from it.
            flow.get(flow.size() - 1).getAsJsonObject().addProperty("TaskType", String.valueOf(step));
            // The guide is reopened on each round so that it reads the rewritten step.
            Activity guide = AppHost.open(hosp, R.id.hosp_dorrorix);
            ViewGroup shown = (ViewGroup) guide.findViewById(R.id.dorrorix_zhu);
            boolean dept = step == 0 || step == 3;
            // For the department steps the test waits for the queue text. For the others it waits
            // until the one child is no longer the department layout, so the asserts below don't
            // read the view shown before the step loaded.
            AppHost.waitFor(() -> dept ? AppHost.text(guide, R.id.dorrorix_zhunbei_houzhen).length() > 0
                    : shown.getChildAt(0).findViewById(R.id.dorrorix_zhunbei_deptname) == null, 10000);
            assertEquals(names[step], AppHost.text(guide, R.id.dorrorix_zhuangtai));
            // One child only: a step's view replaces the previous one rather than being added
            // beside it.
            assertEquals(1, shown.getChildCount());
            assertTrue(shown.getChildAt(0).findViewById(views[step]) != null);
            if (step == 3) {
                guide.findViewById(R.id.dorrorix_img1).performClick();
                assertEquals("回科室就诊", AppHost.text(guide, R.id.dorrorix_zhuangtai));
            }
            if (step == 1) {
                View none = guide.findViewById(R.id.dorrorix_jiaofei_null);
                AppHost.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);
                visit().add("orders", orders);
                // After orders are restored, the refresh button must reload the fees, hide the
                // notice and fill the unpaid list.
                guide.findViewById(R.id.dorrorix_reshua).performClick();
                AppHost.waitFor(() -> none.getVisibility() == View.GONE, 10000);
                assertTrue(rows((ListView) guide.findViewById(R.id.dorrorix_jiaofei_no)).startsWith("复方甘草片"));
            }
        }
    }

    /** The questionnaire is asked until answered, once; a single choice tapped twice keeps the last answer. */
    @Test
    public void questionnaireAskedOnceKeepsOneSingleChoice() throws Exception {
        Activity hosp = hospital();
        Activity guide = AppHost.open(hosp, R.id.hosp_dorrorix);
        // A dialog without my_dialog_yes may be on top first, so the test waits until the one with
        // the yes button is there.
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.my_dialog_yes) != null, 10000);
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).startsWith("预诊"));
        AppHost.dialog().findViewById(R.id.my_dialog_yes).performClick();
        Activity form = AppHost.follow();
        assertTrue(form instanceof JsonToMoBan);
        LinearLayout questions = (LinearLayout) form.findViewById(R.id.yuzhendan_Content);
        AppHost.waitFor(() -> questions.getChildCount() == 4, 10000);
        assertEquals("1.是否发热 | 是 | 否 |", AppHost.texts(questions.getChildAt(0)));
        // Each question's second child holds its choices; the fever question's two children are
        // its radio buttons.
        ViewGroup fever = (ViewGroup) ((ViewGroup) questions.getChildAt(0)).getChildAt(1);
        fever.getChildAt(0).performClick();
        fever.getChildAt(1).performClick();
        assertTrue(!((RadioButton) fever.getChildAt(0)).isChecked() && ((RadioButton) fever.getChildAt(1)).isChecked());
        ((ViewGroup) ((ViewGroup) questions.getChildAt(1)).getChildAt(1)).getChildAt(3).performClick();
        ((EditText) ((ViewGroup) questions.getChildAt(1)).getChildAt(2)).setText("夜间咳嗽加重");
        ((EditText) ((ViewGroup) questions.getChildAt(3)).getChildAt(1)).setText("无");
        form.findViewById(R.id.yuzhendan_sub).performClick();
        // Submitting must send the answers and finish the form.
        AppHost.waitFor(form::isFinishing, 10000);

        // Exactly one answer must reach the server, for the registration and patient shown.
        JsonArray answers = AppHost.data(server.it, "perClinicAnswers");
        assertEquals(1, answers.size());
        JsonObject answer = answers.get(0).getAsJsonObject();
        assertEquals("MZ0001 张三", answer.get("BizCode").getAsString() + " " + answer.get("U_REALNAME").getAsString());
        // The fever answer is read from index 2 of ADV_RD_DETAIL, although it is question 0 on
        // screen. Its ContentList holds only the last tap, option "否" with Num "2".
        JsonObject fever1 = answer.getAsJsonArray("ADV_RD_DETAIL").get(2).getAsJsonObject();
        assertEquals("是否发热 [{\"Num\":\"2\",\"ItemContent\":\"否\",\"IsCanWriteText\":false}]",
                fever1.get("Title").getAsString() + " " + fever1.get("ContentList"));

        Activity again = AppHost.open(hosp, R.id.hosp_dorrorix);
        // every request the screen sent has its answer: no loading dialog is left on top
        AppHost.waitFor(() -> AppHost.text(again, R.id.dorrorix_zhunbei_houzhen).length() > 0
                && (AppHost.dialog() == null || AppHost.dialog().findViewById(R.id.my_dialog_yes) != null), 10000);
        // Once loading is done, any dialog still on top must not be the questionnaire prompt,
        // since the answer was already sent.
        assertTrue("asked again", AppHost.dialog() == null || AppHost.dialog().findViewById(R.id.my_dialog_yes) == null);
    }

    /** The hospital home of 示例市第二人民医院, opened from the home grid, with 张三's registration loaded. */
    private Activity hospital() {
        // The department text "内科" shows that the registration has loaded, which every test relies
        // on.
        Activity hosp = AppHost.launch(AppHost.pickHospital(AppHost.signIn("13800000001", "abc123")));
        AppHost.waitFor(() -> AppHost.text(hosp, R.id.hosp_dept).equals("内科"), 10000);
        return hosp;
    }

    /** Drags the list down well past the head and lets go. */
    private static void pull(View layout) {
        // The events share the down time t and are stamped 20 apart. For i = 3, Math.min gives
        // index 2, so the up event comes at y 600, where the last move ended, and the finger lifts
        // where it stopped.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 200, 600, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 50, ys[Math.min(i, ys.length - 2)], 0));
        }
    }

    /**
     * The adapter must be set before this is called, as the callers wait for it. Each position's
     * row is built fresh with no view to reuse, its texts lose the trailing " |", and rows are
     * joined with " | ". An empty adapter gives "".
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? " | " : "").append(AppHost.texts(list.getAdapter().getView(i, null, list)).replaceAll(" \\|$", ""));
        }
        return sb.toString();
    }

    /** The server's visit of 张三's registration MZ0001, as the hospital keeps it. */
    private JsonObject visit() throws Exception {
        // The tests edit the returned object in place and expect the screens to see the change
        // after a reload.
        for (JsonElement e : AppHost.data(server.it, "visits")) {
            if (e.getAsJsonObject().get("CLINIC_CODE").getAsString().equals("MZ0001")) return e.getAsJsonObject();
        }
        // The test fails here if the server holds no visit with code MZ0001.
        throw new AssertionError("no visit");
    }
}
