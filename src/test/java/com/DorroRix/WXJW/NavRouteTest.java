/*
 * Tests the app's own indoor routing. LMap loads the hospital's route package into the static
 * C_Caches, the choose and scan screens supply the start and end, and MyMap_M pages through the
 * route one floor at a time. NavCalc is also checked directly on a small XML graph loaded by
 * C_IniNavigate. Because C_Caches is static and shared between tests, tests clear Floors or
 * Cross_Channels just before the step that relies on them. Each test starts the server itself
 * rather than through a rule, so a test can stop it and start a new one, and tearDown stops
 * whichever instance is current.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.Map.Location_Dept;
import com.dorrorix.dlibrary.Bean.Map.C_Caches;
import com.dorrorix.dlibrary.Bean.Map.C_IniNavigate;
import com.dorrorix.dlibrary.Bean.Map.C_NavResult;
import com.dorrorix.dlibrary.Bean.Map.NavCalc;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.LMap;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.MyMap_M;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the indoor route with the app's own engine (LMap, ChooseMapDept, CaptureActivity, MyMap_M, NavCalc). */
@RunWith(RobolectricTestRunner.class)
public class NavRouteTest {

    /**
     * The current hospital server. A test that restarts it replaces this field, so tearDown stops
     * the latest instance. The field is null if a test never started one.
     */
    private server.HospitalServer server;

    @After
    public void tearDown() {
        // capture_image names the PNG the scan screen reads. It is cleared so that no later test
        // sees this test's image.
        System.clearProperty("capture_image");
        if (server != null) server.stop();
    }

    @Test
    public void routeOnTwoFloorsFromTheDownloadedPackage() throws Exception {
        server = AppHost.startServer();
        AppHost.pickHospital(AppHost.signIn("13800000001", "abc123"));
        // Floors is cleared first, so the wait below ends only when this launch of LMap has loaded
        // the package, not on data left by an earlier test.
        C_Caches.Floors.clear();
        Activity lmap = AppHost.launch(LMap.class);
        AppHost.waitFor(() -> !C_Caches.Floors.isEmpty(), 10000);
        // The downloaded package is kept under MandalaPath, in a folder named by the hospital
        // code.
        assertTrue(new File(PublicMethod.MandalaPath() + "WXEY/DorroRix.zip").isFile());

        // the start from the list, filtered to floor 1
        lmap.findViewById(R.id.mymap_qidian).performClick();
        Intent toChoose = AppHost.nextStarted();
        Activity choose = AppHost.launch(toChoose);
        // The floor dialog narrows the list to floor 1. pick compares rows with equals, so the
        // list row must match the comma-separated string exactly.
        choose.findViewById(R.id.mapchoose_ch).performClick();
        pick((AdapterView<?>) AppHost.dialog().findViewById(R.id.mymap_dialog_list), "1楼");
        pick((AdapterView<?>) choose.findViewById(R.id.mapchoose_list), "收费挂号,1,挂号收费");
        shadowOf(lmap).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        // the end from a place's QR code
        System.setProperty("capture_image", qr("\"BeepThunderboltBee\":\"{\\\"Floor\\\":\\\"2\\\",\\\"Position\\\":\\\"内科\\\"}\""));
        lmap.findViewById(R.id.mymap_zhongdian_erwei).performClick();
        Intent toScan = AppHost.nextStarted();
        Activity scan = AppHost.launch(toScan);
        // The scan screen decodes the PNG from capture_image, and its result, delivered by hand,
        // fills the end field.
        shadowOf(lmap).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(AppHost.texts(lmap).contains("收费挂号 (1层) | 终点 | 内科 (2层)"));

        // the route, floor by floor
        ShadowToast.reset();
        lmap.findViewById(R.id.mymap_btn).performClick();
        Activity route = AppHost.follow();
        TextView floor = (TextView) route.findViewById(R.id.map_m_text);
        assertEquals("1楼", floor.getText().toString());
        // Down moves from floor 1 to floor 2. A second press stays on floor 2, the route's last
        // floor, without a toast.
        route.findViewById(R.id.map_m_down).performClick();
        assertEquals("2楼", floor.getText().toString());
        route.findViewById(R.id.map_m_down).performClick();
        assertEquals("2楼", floor.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // the package is downloaded once: the next visit is ready at once
        AppHost.launch(LMap.class).findViewById(R.id.mymap_btn).performClick();
        assertEquals("地点不能为空！", ShadowToast.getTextOfLatestToast());

        // opened for a department: its place is the end of the route
        Location_Dept dept = new Location_Dept();
        dept.setDeptCode("D01");
        // The location is a floor and a place joined by an underscore. The route intent below gets
        // the place as EndId and the floor as EndNum.
        dept.setLoaction("2_内科");
        // The department list is saved so that the launch with code D01 can find this entry.
        PublicMethod.saveObject(PublicData.LOCATIONDEPT, new ArrayList<>(Collections.singletonList(dept)), lmap);
        // The extras dizhi and code open LMap for department D01.
        Activity toDept = AppHost.launch(new Intent(lmap, LMap.class).putExtra("dizhi", "1").putExtra("code", "D01"));
        toDept.findViewById(R.id.mymap_qidian).performClick();
        // The start is handed back as if from the choose screen: RESULT_CODE_1 with louceng and
        // didian extras.
        shadowOf(toDept).receiveResult(AppHost.nextStarted(), PublicData.RESULT_CODE_1,
                new Intent().putExtra("louceng", "1").putExtra("didian", "收费挂号"));
        toDept.findViewById(R.id.mymap_btn).performClick();
        Intent toRoute = AppHost.nextStarted();
        // The end comes from the saved location "2_内科", split into the place name and the floor
        // number 2.
        assertEquals("内科", toRoute.getStringExtra("EndId"));
        assertEquals(2, toRoute.getIntExtra("EndNum", 0));
    }

    @Test
    public void unfinishedDownloadOfANewPackageIsStartedAgain() {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "abc123");
        AppHost.pickHospital(home);
        // an older package is on disk and the download of the new one fails
        loadMap();
        PublicMethod.saveObject(PublicData.MAP, "0", home);
        // With the server stopped, LMap's download fails, and the test waits for the network-error
        // toast.
        server.stop();
        AppHost.launch(LMap.class);
        AppHost.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000);

        server = AppHost.startServer();
        // The SPNavPkg reply count is taken before the next load. A larger count afterwards shows
        // the package was requested again rather than reused from disk.
        long downloads = AppHost.replies("SPNavPkg");
        loadMap();
        assertTrue(AppHost.replies("SPNavPkg") > downloads);
    }

    @Test
    public void noRouteKeepsTheEndFloorAndAMissingFloorImageIsReported() throws Exception {
        server = AppHost.startServer();
        AppHost.pickHospital(AppHost.signIn("13800000001", "abc123"));
        loadMap();
        // a package whose buildings have no corridor between them: no route, only the end's floor
        C_Caches.Cross_Channels.clear();
        Activity route = AppHost.launch(route("检验科", 1, "内科", 2));
        View map = route.findViewById(R.id.map_m_img);
        // A two-finger gesture: the first pointer goes down at x 100 and a second at 120, then
        // both move to 100 and 200, spreading them from 20 to 100 apart. The floor text must still
        // read floor 2 afterwards.
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The action word carries pointer index 1 in its pointer-index bits, marking the second
        // pointer as the one going down.
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 120));
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));
        assertEquals("2楼", AppHost.text(route, R.id.map_m_text));

        // the second floor's plan is missing from the package
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(PublicMethod.MandalaPath() + "WXEY/DorroRix.zip"))) {
            for (File f : new File("stubs/server/data/nav/WXEY").listFiles()) {
                if (f.getName().equals("F2_M.png")) continue;
                out.putNextEntry(new ZipEntry(f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
            }
        }
        ShadowToast.reset();
        // With no route, the end's floor 2 is shown on opening, so the missing plan is reported
        // right away.
        AppHost.launch(route("检验科", 1, "内科", 2));
        assertEquals("地图读取失败！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A route from floor 1 loads its first floor without error. The error appears only when
        // Down moves to floor 2.
        AppHost.launch(route("收费挂号", 1, "内科", 2)).findViewById(R.id.map_m_down).performClick();
        assertEquals("地图读取失败！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the route screen, which loads the hospital's package (downloading it first if need be). */
    private static void loadMap() {
        // Floors is cleared first, so the wait ends only when this launch has refilled the static
        // cache.
        C_Caches.Floors.clear();
        AppHost.launch(LMap.class);
        AppHost.waitFor(() -> !C_Caches.Floors.isEmpty(), 10000);
    }

    /**
     * StarId and EndId are place names, and StarNum and EndNum are floor numbers, which MyMap_M
     * receives as int extras.
     */
    private static Intent route(String from, int fromFloor, String to, int toFloor) {
        return new Intent(RuntimeEnvironment.getApplication(), MyMap_M.class).putExtra("StarId", from)
                .putExtra("StarNum", fromFloor).putExtra("EndId", to).putExtra("EndNum", toFloor);
    }

    /** A touch with one pointer at each x, on one line. */
    private static MotionEvent touch(int action, float... xs) {
        // Pointer ids run from 0 to n-1 in the order of xs, and every pointer sits at y 100.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 100;
        }
        // The down time and event time are 0. Meta state, button state, device id, edge flags,
        // source and flags are all 0, and the x and y precision are both 1.
        return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Floor 1 has A, B and C in a row 10 apart, with lift L 10 above C. P and Q are linked only to
     * each other. A path with no dist takes the length of its straight segments, while A to C is
     * given a stored 30. On floor 2, the path from E to L bends at (0,40) and (0,10). Each lift's
     * arrived value names the floor and id of the lift it leads to.
     */
    private static final String GRAPH = "<Navigate><Floor num=\"1\">"
            + "<Point id=\"A\" building=\"X\" x=\"0\" y=\"0\"/><Point id=\"B\" building=\"X\" x=\"10\" y=\"0\"/>"
            + "<Point id=\"C\" building=\"X\" x=\"20\" y=\"0\"/><Point id=\"L\" type=\"lift\" building=\"X\" x=\"20\" y=\"10\" arrived=\"2_L\"/>"
            + "<Point id=\"P\" building=\"X\" x=\"50\" y=\"50\"/><Point id=\"Q\" building=\"X\" x=\"60\" y=\"50\"/>"
            + "<Path from=\"A\" to=\"C\" dist=\"30\"/><Path from=\"A\" to=\"B\"/><Path from=\"B\" to=\"C\"/>"
            + "<Path from=\"C\" to=\"L\"/><Path from=\"P\" to=\"Q\"/></Floor><Floor num=\"2\">"
            + "<Point id=\"L\" type=\"lift\" building=\"X\" x=\"20\" y=\"10\" arrived=\"1_L\"/><Point id=\"E\" building=\"X\" x=\"20\" y=\"40\"/>"
            + "<Path from=\"E\" to=\"L\"><Bend x=\"0\" y=\"40\"/><Bend x=\"0\" y=\"10\"/></Path></Floor></Navigate>";

    @Test
    public void engineRulesOnASmallGraph() throws Exception {
        // InXml loads GRAPH into the static caches that findC_Point reads. Worked figures: A to C
        // via B is 10 + 10 = 20, which beats the stored 30. A to E is 20 + 10 = 30 on floor 1,
        // then E to (0,40) is 20, on to (0,10) is 30, and on to L is 20, for 70 in all. That leg
        // runs from L to E although the path is stored from E.
        C_IniNavigate.InXml(GRAPH, RuntimeEnvironment.getApplication());
        // the shortest way, not the one with the fewest steps
        assertEquals("[A,B,C 20.0 1]", legs("A", 1, "C", 1));
        // to another floor through the lift; a path stored once runs both ways, past its bends
        assertEquals("[A,B,C,L 30.0 1, L,E 70.0 2]", legs("A", 1, "E", 2));
        // no way between them
        ArrayList<C_NavResult> none = new NavCalc().Calc(PublicMethod.findC_Point(1, "A"), PublicMethod.findC_Point(1, "P"));
        // P lies on floor 1 but is linked only to Q. Calc still returns a result, with CanFind
        // false and no paths.
        assertFalse(none.get(0).CanFind);
        assertNull(none.get(0).getNavPaths());
        // start equals end
        assertEquals("[B 0.0 1]", legs("B", 1, "B", 1));
    }

    /**
     * Each leg is formatted as its points, total distance and floor, and every leg must be found.
     * A start equal to the end gives one leg holding that single point at distance 0.
     */
    private static String legs(String from, int fromFloor, String to, int toFloor) {
        ArrayList<String> legs = new ArrayList<>();
        for (C_NavResult r : new NavCalc().Calc(PublicMethod.findC_Point(fromFloor, from), PublicMethod.findC_Point(toFloor, to))) {
            assertTrue(r.CanFind);
            legs.add(r.getNavPaths() + " " + r.TotalDistance + " " + r.CurFloorNum);
        }
        return legs.toString();
    }

    /**
     * Clicks the first row equal to item and returns. A missing item fails the test with an
     * AssertionError instead of being skipped.
     */
    private static void pick(AdapterView<?> list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(item)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " not listed");
    }

    /** A PNG file of a QR code of the text, as the camera would see it. */
    private static String qr(String text) throws Exception {
        // The text is encoded as a 300 by 300 matrix with the UTF-8 character set so the Chinese
        // place name survives. Each set module becomes a black pixel and every other pixel is
        // white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        // The PNG goes to a temp file deleted when the JVM exits. Its path is the value the test
        // puts in capture_image.
        File file = File.createTempFile("place", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
