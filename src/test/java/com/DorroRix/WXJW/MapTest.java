/*
 * Drives the indoor map screens end to end against the AppHost server rule. setUp signs in and
 * picks a hospital before each test. The start and end fields are filled through the search
 * screen, and each search result is handed back to the map activity by hand with receiveResult.
 * The navigation screen is then opened, and walk records every text its route line shows until the
 * arrival text appears. The first and last recorded texts are compared with the route description
 * that the analyser keeps under the hospital code WXEY.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.MapNavigation;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.MyMap;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: indoor map on the vendor map SDK (MyMap, MapSearch, MapNavigation). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The final text of the route line once the simulated walk has ended. walk stops waiting when
     * the line equals it, and both tests assert that it is the last text recorded.
     */
    private static final String ARRIVED = "剩余0.0米 约0分钟 到达目的地";
    /**
     * A JUnit rule field, so the AppHost server is set up and torn down around each test method.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Before
    public void setUp() {
        // Every test starts signed in with a hospital chosen; the activity returned by signIn is
        // what pickHospital receives.
        AppHost.pickHospital(AppHost.signIn("13800000001", "abc123"));
    }

    @Test
    public void searchPlacesAndWalkTheRoute() throws Exception {
        Activity myMap = AppHost.launch(MyMap.class);
        // The keyword is only part of a place name. Searching for the third argument lists rows,
        // and choose taps the row equal to the fourth.
        choose(myMap, R.id.mymap_qidian, "大厅", "门诊大厅");
        choose(myMap, R.id.mymap_zhongdian, "药房", "西药房");
        // With both fields set, the activity's texts hold the start, the end label and the end as
        // one run.
        assertTrue(AppHost.texts(myMap).contains("门诊大厅 | 终点 | 西药房"));

        myMap.findViewById(R.id.mymap_btn).performClick();
        // follow gives the navigation activity that the route button started, and walk runs its
        // simulated walk to the end.
        List<String> shown = walk(AppHost.follow());
        // The analyser is read after the walk, keyed by the hospital code, so it describes the
        // route just computed.
        FMNaviAnalyser route = FMNaviAnalyser.getFMNaviAnalyserById("WXEY");
        // A one-floor route. Its whole length of 52 is the figure in the single step checked next,
        // and 0.01 is the tolerance for the double comparison.
        assertEquals(52, route.getSceneRouteLength(), 0.01);
        assertEquals(Arrays.asList("1F步行约52米，到达目的地"), route.getNaviDescription());
        // The first recorded text ends with that step, so the step is shown before anything else
        // on the line.
        assertTrue(shown.get(0).endsWith("1F步行约52米，到达目的地"));
        assertEquals(ARRIVED, shown.get(shown.size() - 1));
    }

    @Test
    public void noMatchAndARouteOverTwoFloors() throws Exception {
        // a name the map lacks: nothing listed, and the title's back leaves the field empty
        Activity myMap = AppHost.launch(MyMap.class);
        myMap.findViewById(R.id.mymap_qidian).performClick();
        // The search intent is kept so that its result can later be routed back to myMap with
        // receiveResult.
        Intent toSearch = AppHost.nextStarted();
        Activity search = AppHost.launch(toSearch);
        AdapterView<?> list = searchFor(search, "眼科");
        // A keyword with no match still yields an adapter, because searchFor waits for one, but
        // the adapter has no rows.
        assertEquals(0, list.getAdapter().getCount());
        search.findViewById(R.id.img_left).performClick();
        assertTrue(search.isFinishing());
        // Search was left by the title's back without a pick, and delivering whatever result it
        // set leaves the start field empty.
        shadowOf(myMap).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("", ((TextView) myMap.findViewById(R.id.mymap_qidian)).getText().toString());

        // start and end on different floors: the walk takes the lift and ends on the second floor
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigation.class)
                .putExtra("StarName", "挂号收费处").putExtra("EndName", "儿科诊室");
        // MapNavigation can be launched directly, with place names in the StarName and EndName
        // extras, without going through MyMap.
        List<String> shown = walk(AppHost.launch(intent));
        // One step per floor: the first ends at the lift and the second at the destination.
        assertEquals(Arrays.asList("1F步行约56米，乘电梯到2F", "2F步行约36米，到达目的地"),
                FMNaviAnalyser.getFMNaviAnalyserById("WXEY").getNaviDescription());
        assertTrue(shown.get(0).endsWith("1F步行约56米，乘电梯到2F"));
        // The second step is the text just before ARRIVED, so the steps are shown in order with
        // nothing between the last step and arrival.
        assertTrue(shown.get(shown.size() - 2).endsWith("2F步行约36米，到达目的地"));
        assertEquals(ARRIVED, shown.get(shown.size() - 1));
    }

    /** Picks a place for a field of MyMap: search by part of its name, tap it, leave by the title's back. */
    private static void choose(Activity myMap, int field, String keyword, String name) {
        // The field's click starts the search activity, which AppHost launches from the intent it
        // recorded.
        myMap.findViewById(field).performClick();
        Intent toSearch = AppHost.nextStarted();
        Activity search = AppHost.launch(toSearch);
        AdapterView<?> list = searchFor(search, keyword);
        // Every row equal to name is clicked. When no row matches, nothing is clicked, and the
        // test only fails later at an assertion.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(name)) list.performItemClick(null, i, i);
        }
        search.findViewById(R.id.img_left).performClick();
        // The result is delivered to myMap by hand after search closes, under the same intent that
        // started it.
        shadowOf(myMap).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static AdapterView<?> searchFor(Activity search, String keyword) {
        // the map file is fetched on the first visit
        EditText input = (EditText) search.findViewById(R.id.et_keyword);
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_search_result);
        // The text is set again each time the condition is evaluated, so a search typed before the
        // map data arrived is typed once more. The wait ends when the list has an adapter or 10000
        // ms pass.
        AppHost.waitFor(() -> {
            input.setText(keyword);
            return list.getAdapter() != null;
        }, 10000);
        return list;
    }

    /** Starts the simulated walk and returns every text the route line showed until it ended. */
    private static List<String> walk(Activity nav) {
        // txt_info is the route line whose successive texts make up the list returned.
        TextView info = (TextView) nav.findViewById(R.id.txt_info);
        List<String> shown = new ArrayList<>();
        // The watcher is attached before the start button is pressed, so afterTextChanged records
        // every text from the first step through ARRIVED.
        info.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The start button is clicked only once it has a listener; a click before that would reach
        // no handler.
        AppHost.waitFor(() -> nav.findViewById(R.id.btn_start_navi).hasOnClickListeners(), 10000);
        nav.findViewById(R.id.btn_start_navi).performClick();
        // The walk gets up to 20000 ms to reach ARRIVED before shown is returned.
        AppHost.waitFor(() -> info.getText().toString().equals(ARRIVED), 20000);
        return shown;
    }
}
