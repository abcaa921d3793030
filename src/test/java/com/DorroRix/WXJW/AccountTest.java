/*
 * Robolectric tests of the login screen against the test's hospital server. The tests fill fields
 * directly, tap views, and use AppHost to run the main looper, wait on network replies, and launch
 * any screen the app starts. Codes sent by SMS are read back from the server. Results from the
 * agreement and success screens are handed to the login screen by hand, because Robolectric does
 * not deliver them on its own.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;
import com.dorrorix.dlibrary.b_login.Activity.ReSettingActivity;
import com.dorrorix.dlibrary.b_login.Activity.RegSuccessActivity;
import com.dorrorix.dlibrary.c_main.Activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 notice, J2 log in, J3 register, J4 reset a password, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The rule starts a new server in before() and stops it in after(), so each test gets its own
     * server instance.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void registerShowsSuccessThenTheNewAccountLogsIn() {
        Activity login = AppHost.launch(LogRegActivity.class);
        // The notice dialog appears only after a server reply, so the test runs the looper until a
        // showing dialog exists, then closes it.
        AppHost.waitFor(() -> AppHost.dialog() != null, 10000);
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("欢迎使用掌上医院"));
        AppHost.dialog().dismiss();

        login.findViewById(R.id.register_button).performClick();
        requestCode(login, "13900000009");
        AppHost.idleFor(1000);
        // Advancing the looper clock by 1000 ms lets the countdown started by the code request
        // tick once. The button then reads "<n>s重新获取".
        assertTrue(AppHost.text(login, R.id.register_GetCode).endsWith("s重新获取"));
        fillForm(login, "13900000009", server.it.smsCode("13900000009"));

        login.findViewById(R.id.register_Agree).performClick();
        login.findViewById(R.id.MandalaUserAgreement).performClick();
        // The intent is taken without launching it so that the agreement screen can be driven and
        // its result returned to the login screen.
        Intent toAgreement = AppHost.nextStarted();
        Activity agreement = AppHost.launch(toAgreement);
        agreement.findViewById(R.id.MandalaUserAgreement_true).performClick();
        returnResult(login, toAgreement, agreement);

        login.findViewById(R.id.register_set).performClick();
        // Registration goes over the network, so the test waits for the success screen's intent
        // instead of reading it at once.
        Intent toSuccess = AppHost.awaitStarted();
        Activity success = AppHost.launch(toSuccess);
        assertTrue(success instanceof RegSuccessActivity);
        assertEquals("王五", AppHost.text(success, R.id.regsuccess_name));
        // 3500 ms of looper time is enough for the success screen to finish itself.
        AppHost.idleFor(3500);
        assertTrue(success.isFinishing());
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(1);
        returnResult(login, toSuccess, success);
        // The pager was moved to page 1 before the result came back. Reading 0 afterwards shows
        // that the success result switched the pager back to the first page.
        assertEquals(0, ((ViewPager) login.findViewById(R.id.viewPager)).getCurrentItem());

        logIn(login, "13900000009", "wang_55");
        assertEquals(MainActivity.class.getName(), AppHost.awaitStarted().getComponent().getClassName());
        // The user object the app saved under PublicData.USER carries the name typed in the
        // registration form.
        assertEquals("王五", ((User) PublicMethod.getObject(PublicData.USER, login)).getName());
    }

    @Test
    public void registrationRulesAreChecked() {
        Activity login = AppHost.launch(LogRegActivity.class);
        login.findViewById(R.id.register_button).performClick();
        // A 7-digit number is refused before any request is made, so the toast can be read without
        // waiting.
        type(login, R.id.register_iPhone, "1390000");
        login.findViewById(R.id.register_GetCode).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.register_iPhone, "13800000001");
        login.findViewById(R.id.register_GetCode).performClick();
        // This number already exists on the server, so the refusal arrives in a reply and toast()
        // waits for it.
        toast("此手机号码已注册！");

        requestCode(login, "13900000007");
        // Prefixing "x" makes the code wrong while every other field stays valid, so only the code
        // check can fail.
        fillForm(login, "13900000007", "x" + server.it.smsCode("13900000007"));
        login.findViewById(R.id.register_set).performClick();
        toast("验证码错误");
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        Activity login = AppHost.launch(LogRegActivity.class);
        login.findViewById(R.id.login_wjmm).performClick();
        Activity forget = AppHost.follow();
        type(forget, R.id.forget_pwd_iphone, "13800000002");
        forget.findViewById(R.id.forget_pwd_GetCode).performClick();
        AppHost.waitFor(() -> server.it.smsCode("13800000002") != null, 10000);
        type(forget, R.id.forget_pwd_yanzhengma, server.it.smsCode("13800000002"));
        forget.findViewById(R.id.forget_pwd_submit).performClick();

        // Verifying the code is a server round trip, so the password screen's intent is awaited.
        Activity reset = AppHost.launch(AppHost.awaitStarted());
        assertTrue(reset instanceof ReSettingActivity);
        type(reset, R.id.ReSrtting_pwd, "new_pw1");
        type(reset, R.id.ReSrtting_pwd1, "new_pw1");
        reset.findViewById(R.id.ReSrtting_submit).performClick();
        toast("密码重置成功!");
        assertTrue(reset.isFinishing());

        logIn(login, "13800000002", "abc123");
        toast("手机号或密码错误");
        // The old password is refused first and the new one then accepted, which shows the reset
        // replaced the stored password.
        logIn(login, "13800000002", "new_pw1");
        assertTrue(AppHost.launch(AppHost.awaitStarted()) instanceof MainActivity);

        // The next start fills in the phone number but keeps no password.
        Activity again = AppHost.launch(LogRegActivity.class);
        assertEquals("13800000002", AppHost.text(again, R.id.login_name));
        assertEquals("", AppHost.text(again, R.id.login_password));
        assertFalse(again.getSharedPreferences("userdataPreferences", Context.MODE_PRIVATE).contains("PassWord"));
    }

    /**
     * Types the number, taps for a code, and waits up to 10 s until the server holds a code for
     * that number. It does not check the countdown.
     */
    private void requestCode(Activity login, String phone) {
        type(login, R.id.register_iPhone, phone);
        login.findViewById(R.id.register_GetCode).performClick();
        AppHost.waitFor(() -> server.it.smsCode(phone) != null, 10000);
    }

    /**
     * Retypes the phone number and fills both password fields with the same value; tests change
     * only the code argument.
     */
    private static void fillForm(Activity login, String phone, String code) {
        type(login, R.id.register_iPhone, phone);
        type(login, R.id.register_password1, "wang_55");
        type(login, R.id.register_password2, "wang_55");
        type(login, R.id.register_username, "王五");
        type(login, R.id.register_IdCard, "320102199503041234");
        type(login, R.id.register_code, code);
    }

    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.login_name, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_buttons).performClick();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity done) {
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void toast(String text) {
        // Returns as soon as the latest toast has this text, including a toast shown before the
        // call.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Sets the text directly, so no key events or input filters are involved.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
