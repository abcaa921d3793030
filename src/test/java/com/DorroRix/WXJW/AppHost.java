package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app in Robolectric: launch an activity as Android would, hand on
 * the intents it starts, let its looper and worker threads settle, and read what it shows.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The hospital server stand-in, started in-process on a free port, with the app pointed at it. */
    public static server.HospitalServer startServer() {
        try {
            server.HospitalServer s = new server.HospitalServer();
            com.DorroRix.WXJW.app.MyApplication.pointAt("http://127.0.0.1:" + s.start(0) + "/");
            com.dorrorix.dlibrary.Service.Servier.DorroRixService.Head = "";
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server stand-in, started before each test and stopped after it. */
    public static final class Server extends org.junit.rules.ExternalResource {
        public server.HospitalServer it;

        @Override
        protected void before() {
            it = startServer();
        }

        @Override
        protected void after() {
            it.stop();
        }
    }

    /** A top-level list of the server stand-in's data, to change it as the hospital would. */
    public static com.google.gson.JsonArray data(server.HospitalServer s, String list) {
        try {
            java.lang.reflect.Field f = server.HospitalServer.class.getDeclaredField("data");
            f.setAccessible(true);
            return ((com.google.gson.JsonObject) f.get(s)).getAsJsonArray(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Volley's network threads now running: four per request queue. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Logs in through the login screen and returns the screen it opens (the home page). */
    public static Activity signIn(String phone, String password) {
        Activity login = launch(com.dorrorix.dlibrary.b_login.Activity.LogRegActivity.class);
        // The server's notice shows first; the user closes it.
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("确定"), 10000);
        dialog().dismiss();
        ((android.widget.EditText) login.findViewById(com.dorrorix.dlibrary.R.id.login_name)).setText(phone);
        ((android.widget.EditText) login.findViewById(com.dorrorix.dlibrary.R.id.login_password)).setText(password);
        login.findViewById(com.dorrorix.dlibrary.R.id.login_buttons).performClick();
        return launch(awaitStarted());
    }

    /** Taps the home page's recommended hospital once the list has come, and returns the intent to its home. */
    public static Intent pickHospital(Activity home) {
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) home.findViewById(com.dorrorix.dlibrary.R.id.Main_Hospital_TuiJian);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        grid.performItemClick(null, 0, 0);
        return awaitStarted();
    }

    /** Taps the hospital menu's tile with that code and opens the screen it starts. */
    public static Activity tile(Activity hospital, String code) {
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) hospital.findViewById(com.dorrorix.dlibrary.R.id.hosp_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.dorrorix.dlibrary.Bean.Hospital_GN) grid.getAdapter().getItem(i)).getMDCODE().equals(code))
                grid.performItemClick(null, i, 0);
        }
        return follow();
    }

    /** Sets the single-hospital build, as the application class does from R.bool.single_hospital. */
    public static void singleHospital() {
        Single.set();
    }

    private static final class Single extends com.DorroRix.WXJW.app.MyApplication {
        static void set() {
            single = true;
        }
    }

    /** Waits for the app to start its next activity, and returns that intent. */
    public static Intent awaitStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, 10000);
        return next[0];
    }

    /** Taps a view of a screen and launches the screen that the tap starts. */
    public static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return follow();
    }

    /** Starts an activity from an intent and brings it to the resumed state. */
    public static Activity launch(Intent intent) {
        reap();
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                Robolectric.buildActivity(intentClass(intent), intent).setup();
        launched.add(c);
        return c.get();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> launched =
            new java.util.ArrayList<>();

    /** Destroys the screens that have finished, as Android does once they close. */
    private static void reap() {
        for (java.util.Iterator<org.robolectric.android.controller.ActivityController<? extends Activity>> it = launched.iterator(); it.hasNext(); ) {
            org.robolectric.android.controller.ActivityController<? extends Activity> c = it.next();
            Activity a = c.get();
            if (a.getApplication() != RuntimeEnvironment.getApplication()) {
                it.remove();
            } else if (a.isFinishing() && !a.isDestroyed()) {
                it.remove();
                c.pause().stop().destroy();
            }
        }
    }

    /** Brings a screen back once the screens above it have closed, as Android does: onRestart, onStart, onResume. */
    public static void returnTo(Activity screen) {
        reap();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : launched) {
            if (c.get() == screen) c.pause().stop().restart().resume();
        }
    }

    public static Activity launch(Class<? extends Activity> c) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked Android to start, or null. */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The system's permission prompt is the host's, not a screen of the app.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Launches the next activity the app started; fails if there is none. */
    public static Activity follow() {
        Intent next = nextStarted();
        if (next == null) throw new AssertionError("no activity was started");
        return launch(next);
    }

    /** Runs the main looper and waits for worker threads until the condition holds. */
    public static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            reap();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper's clock run on, e.g. for count-down timers. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        reap();
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of one text view of a screen or row. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString().trim();
    }

    /** The page a web view of a screen was last given, or "". */
    public static String web(Activity a, int id) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
        return page == null ? "" : page.data;
    }

    /** How many server replies the app has logged so far that contain the text. */
    public static long replies(String part) {
        return org.robolectric.shadows.ShadowLog.getLogsForTag(com.dorrorix.dlibrary.Service.Public.PublicData.TAG).stream()
                .filter(l -> l.msg.contains(part)).count();
    }

    /** The dialog showing now, or null. */
    public static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
