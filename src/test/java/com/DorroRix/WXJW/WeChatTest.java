/*
 * Robolectric tests of WeChat sign-in on a device without WeChat. answer() builds the response
 * WeChat would send for a given code and has the OpenSDK's MMessageActV2.send start
 * WXEntryActivity with it. The test launches each started intent itself through AppHost.
 * askPhone() gives the entry screen when the code's identity is not yet bound. From there the
 * tests check the phone checks, binding to an existing account and the opening of the filled-in
 * registration form.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.DorroRix.WXJW.wxapi.WXEntryActivity;
import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J5: WeChat's answer reaches WXEntryActivity, which signs in or binds a phone through the server. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /**
     * An unbound code asks for a phone. A phone with an account leads to binding with its
     * password, and after that the same code signs straight in.
     */
    @Test
    public void newIdentityBindsToAnAccountThenLogsInDirectly() {
        // The user taps WeChat on the login screen; WeChat isn't installed here, so the test answers.
        AppHost.launch(LogRegActivity.class).findViewById(R.id.login_weixin).performClick();
        // Without WeChat installed, the login button only shows this toast, so the test supplies
        // the answer itself.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        Activity entry = askPhone("wx-lisi");
        entry.findViewById(R.id.WX_submit).performClick();
        assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
        ((TextView) entry.findViewById(R.id.WX_iphone)).setText("13800000002");
        entry.findViewById(R.id.WX_submit).performClick();

        // Robolectric records started intents without opening them, so the bind screen is launched
        // from the intent the submit started.
        Activity bind = AppHost.launch(AppHost.awaitStarted());
        assertEquals("13800000002", ((TextView) bind.findViewById(R.id.wx_main_phone)).getText().toString());
        ((TextView) bind.findViewById(R.id.wx_main_password)).setText("abc123");
        bind.findViewById(R.id.wx_main_login).performClick();
        assertEquals(MainActivity.class.getName(), AppHost.awaitStarted().getComponent().getClassName());

        // The same code now belongs to the bound account. The entry screen must show success,
        // start MainActivity and store the bound account's user.
        Activity again = AppHost.launch(answer("wx-lisi"));
        assertTrue(AppHost.launch(AppHost.awaitStarted()) instanceof MainActivity);
        assertEquals(View.VISIBLE, again.findViewById(R.id.WX_SUCCESS).getVisibility());
        assertEquals("李四", ((User) PublicMethod.getObject(PublicData.USER, again)).getName());
    }

    @Test
    public void newPhoneOpensTheRegistrationFormFilledIn() {
        // A seven-digit number is refused as incomplete. A full number with no account goes
        // through one more screen, which opens the registration page with that number filled in.
        Activity entry = askPhone("wx-new");
        ((TextView) entry.findViewById(R.id.WX_iphone)).setText("1390000");
        entry.findViewById(R.id.WX_submit).performClick();
        assertEquals("请输入完整电话号码", ShadowToast.getTextOfLatestToast());
        ((TextView) entry.findViewById(R.id.WX_iphone)).setText("13900000005");
        entry.findViewById(R.id.WX_submit).performClick();

        AppHost.launch(AppHost.awaitStarted());
        Activity register = AppHost.launch(AppHost.awaitStarted());
        assertTrue(register instanceof LogRegActivity);
        // Page 1 of the pager is the one holding register_iPhone, the page the test expects.
        assertEquals(1, ((ViewPager) register.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("13900000005", ((TextView) register.findViewById(R.id.register_iPhone)).getText().toString());
    }

    /** WeChat's answer for an identity not yet bound: the screen asks for the phone number. */
    private static Activity askPhone(String code) {
        Activity entry = AppHost.launch(answer(code));
        // WX_REG becomes visible once the screen has the server's answer for an unbound identity.
        AppHost.waitFor(() -> entry.findViewById(R.id.WX_REG).getVisibility() == View.VISIBLE, 10000);
        return entry;
    }

    /** The intent WeChat sends back after a SendAuth.Req: a SendAuth.Resp with the code. */
    private static Intent answer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle, as WeChat does before sending.
        resp.toBundle(bundle);
        // This token marks the bundle as a WeChat message for the SDK handler on the app side.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer is addressed to the app's own WXEntryActivity, as WeChat addresses its
        // replies.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.launchMode = 0;
        // send returns false if no activity could be started, which would fail the test here.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // The activity is not opened by send, so the intent it started is returned for the caller
        // to launch.
        return AppHost.nextStarted();
    }
}
