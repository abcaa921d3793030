/*
 * Checks the hospital home screen: HospitalActivity when opened from the home page's recommended
 * hospital, and HospitalD when the single-hospital build signs in straight to it. The tests cover
 * its fixed tiles and menu grid, the registration lookup, the patient-code dialog and the map.
 * Each test signs in against the AppHost.Server test server with a phone number whose server data
 * steers the branch under test: one registration, none, or several. The stored Make_Oppointment
 * object, read through PublicMethod.getObject, shows which registration the screen picked.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Activity.BaiDuMap;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalD;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the hospital home (HospitalActivity, and HospitalD in the single-hospital build), its menu, codes and map. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

    /**
     * This is the start of the toast shown when no valid registration is found. Tests compare with
     * startsWith because the toast may carry more text after it.
     */
    private static final String NO_REG = "没有查询到您的有效挂号信息";
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void hospitalHomeFromHomePage() {
        // This phone number has exactly one registration, clinic code MZ0001, in the server data.
        Activity hosp = openFromHome("13800000001");
        TextView dept = (TextView) hosp.findViewById(R.id.hosp_dept);
        // the header image is fetched once and cached under the last part of its path
        AppHost.waitFor(() -> dept.getText().toString().equals("内科")
                && new File(PublicMethod.MandalaPath() + "WXEY/hosp_top.png.dat").isFile(), 10000);
        assertTrue(AppHost.texts(hosp).contains("示例市第二人民医院 【三级甲等】 | 示例市第二人民医院是一所"));
        assertEquals("MZ0001", stored(hosp).getCLINIC_CODE());

        // every fixed tile and grid entry opens its screen
        List<String> opened = new ArrayList<>();
        // Three fixed tiles, then every grid entry; each must start its screen during the click,
        // since nextStarted does not wait.
        for (int id : new int[]{R.id.hosp_dorrorix, R.id.hosp_daohang, R.id.hosp_news}) {
            hosp.findViewById(id).performClick();
            opened.add(name(AppHost.nextStarted()));
        }
        AdapterView<?> grid = (AdapterView<?>) hosp.findViewById(R.id.hosp_grid);
        Intent web = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            web = AppHost.nextStarted();
            opened.add(name(web));
        }
        // Twelve names: the three fixed tiles, then the grid in adapter order. The grid entries
        // therefore number nine here, and the last one opens a web page.
        assertEquals(Arrays.asList("DorroRixActivity", "InHosp", "TodayBL", "HuaHaoActivity", "JFActivity",
                "ReChargeActivity", "MyRegActivity", "BingLi", "MyMap", "Peoples_List", "Setting_Install",
                "WebActivity"), opened);
        assertTrue(web.getStringExtra("url").endsWith("/SC_BizWeb/Api/News/Page?id=3"));

        // the booking tile asks the server first
        hosp.findViewById(R.id.hosp_yuyues).performClick();
        // The booking tile asks the server first, so the test waits for the start with
        // awaitStarted.
        assertEquals("ChooseD", name(AppHost.awaitStarted()));

        // the patient code
        hosp.findViewById(R.id.hosp_ma).performClick();
        // The dialog is polled until it has the code view, because another dialog could be showing
        // before the code arrives.
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.tm_normals_code) != null, 10000);
        Dialog codes = AppHost.dialog();
        assertEquals("C0001", ((TextView) codes.findViewById(R.id.tm_normals_code)).getText().toString());
        assertTrue(((ImageView) codes.findViewById(R.id.tm_normals_qr)).getDrawable() != null);
        assertTrue(((ImageView) codes.findViewById(R.id.tm_normals_bar)).getDrawable() != null);

        // the registration is gone when the number is fetched again: the tiles no longer open it
        codes.dismiss();
        // Emptying the server's registration array in place makes the next lookup find nothing.
        com.google.gson.JsonArray registrations = AppHost.data(server.it, "registrations");
        while (registrations.size() > 0) registrations.remove(0);
        // The toast is reset so that an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        hosp.findViewById(R.id.hosp_btn).performClick();
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(NO_REG), 10000);
        hosp.findViewById(R.id.hosp_news).performClick();
        // With no registration, the news tile starts nothing.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void singleHospitalHomeAfterLoginAndItsMap() {
        AppHost.singleHospital();
        // location_Depts is a static list. It is emptied first so that the count of five below
        // comes only from this sign-in.
        HospitalD.location_Depts.clear();
        Activity hosp = AppHost.signIn("13800000001", "abc123");
        // In the single-hospital build, signing in lands directly on HospitalD.
        assertTrue(hosp instanceof HospitalD);
        AdapterView<?> grid = (AdapterView<?>) hosp.findViewById(R.id.hosp_grid);
        AppHost.waitFor(() -> grid.getAdapter() != null, 10000);
        // Nine menu entries for the default hospital; the WXRM test below gets six.
        assertEquals(9, grid.getAdapter().getCount());
        assertTrue(AppHost.texts(hosp).contains("示例市第二人民医院 【三级甲等】"));
        hosp.findViewById(R.id.hosp_btn).performClick();
        AppHost.waitFor(() -> ((TextView) hosp.findViewById(R.id.hosp_dept)).getText().toString().equals("内科")
                && HospitalD.location_Depts.size() == 5, 10000);
        assertEquals("MZ0001", stored(hosp).getCLINIC_CODE());

        hosp.findViewById(R.id.hosp_maoshu).performClick();
        // The description dialog shows the grade and the hospital text.
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("三级甲等 | 示例市第二人民医院是一所"));
        AppHost.dialog().dismiss();

        // the hospital on the map, with Baidu Maps installed on the phone
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registering a package with this name in the shadow package manager makes the map screen
        // treat Baidu Maps as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        hosp.findViewById(R.id.hosp_wake).performClick();
        Activity map = AppHost.follow();
        assertTrue(map instanceof BaiDuMap);
        MapStatus status = ((TextureMapView) map.findViewById(R.id.map_View)).getMap().getMapStatus();
        assertEquals(31.57, status.target.latitude, 1e-9);
        assertEquals(120.30, status.target.longitude, 1e-9);
        // The map is centered on the hospital's coordinates at zoom 18.
        assertEquals(18f, status.zoom, 0);
        map.findViewById(R.id.map_mapdaohang).performClick();
        ((AdapterView<?>) AppHost.dialog().findViewById(R.id.map_dialog_list)).performItemClick(null, 0, 0);
        // The first navigation choice starts a baidumap direction URI. The longitude appears there
        // as 120.3, not 120.30.
        assertTrue(AppHost.nextStarted().getData().toString()
                .startsWith("baidumap://map/direction?destination=latlng:31.57,120.3|name:示例市第二人民医院"));
    }

    @Test
    public void noRegistrationAndNoRightToBook() {
        // This phone number has no registration, so the lookup toast appears as soon as the
        // hospital opens, and the department reads "无".
        Activity hosp = openFromHome("13800000002");
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(NO_REG), 10000);
        assertEquals("无", ((TextView) hosp.findViewById(R.id.hosp_dept)).getText().toString());
        ShadowToast.reset();
        hosp.findViewById(R.id.hosp_news).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(NO_REG));
        hosp.findViewById(R.id.hosp_yuyues).performClick();
        // This account lacks real-name verification, so booking shows a toast after the server
        // check and starts nothing.
        AppHost.waitFor(() -> "请先完成实名认证后再预约".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void severalRegistrationsArePickedInTheList() {
        // This phone number has two registrations, so a picker dialog opens instead of one being
        // chosen automatically.
        Activity hosp = openFromHome("13800000701");
        AdapterView<?> list = waitForList();
        assertEquals(2, list.getAdapter().getCount());
        // Picking the second row sets the department and stores clinic code MZ0702.
        list.performItemClick(null, 1, 1);
        assertEquals("儿科", ((TextView) hosp.findViewById(R.id.hosp_dept)).getText().toString());
        assertEquals("MZ0702", stored(hosp).getCLINIC_CODE());

        hosp.findViewById(R.id.hosp_btn).performClick();
        AdapterView<?> again = waitForList();
        // Rows are built fresh with a null convertView. Only the row of the registration currently
        // chosen shows its mark image.
        View row = again.getAdapter().getView(1, null, again);
        assertEquals(View.VISIBLE, row.findViewById(R.id.jiuzhen_dialog_item_img).getVisibility());
        assertEquals(View.GONE, again.getAdapter().getView(0, null, again).findViewById(R.id.jiuzhen_dialog_item_img).getVisibility());
    }

    @Test
    public void entryMissingFromTheMenuIsNotOpen() {
        AppHost.singleHospital();
        // The hospital code is set before sign-in, so HospitalD loads WXRM's menu, which lacks
        // this tile's entry.
        BaseApplication.spcode = "WXRM";
        Activity hosp = AppHost.signIn("13800000001", "abc123");
        AdapterView<?> grid = (AdapterView<?>) hosp.findViewById(R.id.hosp_grid);
        AppHost.waitFor(() -> grid.getAdapter() != null, 10000);
        assertEquals(6, grid.getAdapter().getCount());
        hosp.findViewById(R.id.hosp_dorrorix).performClick();
        // A missing entry gives a "not yet open" dialog and starts nothing.
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("此功能暂未开放！"));
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void singleHospitalButtonsWaitForItsConfiguration() {
        AppHost.singleHospital();
        BaseApplication.spcode = "NONE";
        Activity hosp = AppHost.signIn("13800000001", "abc123");
        // The test waits until the server has answered the SPAppInfo request for the unknown code
        // "NONE", so the clicks below happen after the configuration lookup.
        AppHost.waitFor(() -> AppHost.replies("SPAppInfo") > 0, 10000);
        hosp.findViewById(R.id.hosp_btn).performClick();
        hosp.findViewById(R.id.hosp_ma).performClick();
        AppHost.idleFor(1000);
        // One second after the clicks there is still no dialog, and the department keeps its
        // default.
        assertNull(AppHost.dialog());
        assertEquals("无", ((TextView) hosp.findViewById(R.id.hosp_dept)).getText().toString());
    }

    /** Signs in and opens the home page's recommended hospital. */
    private static Activity openFromHome(String phone) {
        // pickHospital turns the signed-in home screen into the intent for its recommended
        // hospital, and launch starts it.
        Activity hosp = AppHost.launch(AppHost.pickHospital(AppHost.signIn(phone, "abc123")));
        assertTrue(hosp instanceof HospitalActivity);
        return hosp;
    }

    private static String name(Intent intent) {
        // Strips everything up to the last dot, so ".f_hospital.Activity.InHosp" becomes "InHosp";
        // it works whether the short name is relative or fully qualified.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static AdapterView<?> waitForList() {
        // Waits until a dialog containing the registration list is showing.
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.dialog_no_list_list) != null, 10000);
        return (AdapterView<?>) AppHost.dialog().findViewById(R.id.dialog_no_list_list);
    }

    private static Make_Oppointment stored(Activity a) {
        // Reads back the registration object the hospital screen stored under MAKE_OPPOINTMENT.
        return (Make_Oppointment) PublicMethod.getObject(PublicData.MAKE_OPPOINTMENT, a);
    }
}
