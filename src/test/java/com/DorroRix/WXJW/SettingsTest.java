/*
 * Walks the settings and family-member screens. Each test signs in through AppHost, and
 * AppHost.open taps a view and returns the activity it starts. Forms are filled with type() and
 * sent with submit(), which launches whatever screen the server's answer started. Identity and
 * password changes both end at the login screen, and the new password is then checked by signing
 * in again. Server-side effects are read back from server.it with AppHost.data. Family-member
 * steps wait on the list's laid-out child count through rows() and find a row by its leading name
 * with row().
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.User;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.a_star.Activity.GuideActivity1;
import com.dorrorix.dlibrary.b_login.Activity.LogRegActivity;
import com.dorrorix.dlibrary.e_setting.Activity.ErWeiMa;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10, J11: settings and family members against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test gets its own Server rule instance, because JUnit makes a new test instance per
     * method.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    @Test
    public void settingsRowsDoTheirWork() throws Exception {
        Activity settings = AppHost.open(AppHost.signIn("13800000002", "abc123"), R.id.Main_Set);
        Activity account = AppHost.open(settings, R.id.install_sz);
        // Passing the screen's texts as the message shows what was rendered if the contains check
        // fails.
        assertTrue(AppHost.texts(account), AppHost.texts(account).contains("13800000002 | 实名认证 | 未认证 | 身份证号 | 32010219900202123X"));
        account.findViewById(R.id.user_renzheng_rela).performClick();
        // nextStarted only returns the started intent, so its extras can be checked before the QR
        // screen is launched.
        Intent qr = AppHost.nextStarted();
        assertEquals(ErWeiMa.class.getName(), qr.getComponent().getClassName());
        assertEquals("8a1f0c52-3b6e-4d2a-9c41-000000000003", qr.getStringExtra("Uguid"));
        // A non-null drawable shows that the QR screen rendered a code from the guid it received.
        assertNotNull(((ImageView) AppHost.launch(qr).findViewById(R.id.erweima_Img)).getDrawable());

        Activity idCard = AppHost.open(account, R.id.user_xgIdcard_rela);
        type(idCard, R.id.xgidcard_name, "李思");
        type(idCard, R.id.xgidcard_idcard, "320102199002021256");
        // Changing the identity sends the user back to the login screen.
        assertTrue(submit(idCard, R.id.xgidcard_submit) instanceof LogRegActivity);

        Activity password = AppHost.open(account, R.id.user_xgpwd_rela);
        type(password, R.id.xgpwd_old, "abc123");
        type(password, R.id.xgpwd_new, "new_456");
        type(password, R.id.xgpwd_news, "new_456");
        // This is the last four characters of the ID number just saved, not of the old one.
        type(password, R.id.xgpwd_fourIdcard, "1256");
        assertTrue(submit(password, R.id.xgpwd_btn) instanceof LogRegActivity);
        // Signing in with new_456 proves the password changed, and the account page then shows the
        // new ID number.
        settings = AppHost.open(AppHost.signIn("13800000002", "new_456"), R.id.Main_Set);
        account = AppHost.open(settings, R.id.install_sz);
        assertTrue(AppHost.texts(account).contains("320102199002021256"));
        // Going back returns to settings, from which the remaining rows are opened.
        account.onBackPressed();

        Activity advice = AppHost.open(settings, R.id.install_jy);
        type(advice, R.id.JY_contentEditText, "挂号方便 & 快捷?");
        type(advice, R.id.JY_contactEditText, "13800000002");
        advice.findViewById(R.id.JY_sub).performClick();
        AppHost.waitFor(advice::isFinishing, 10000);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // The first stored entry in "advises" must hold the text unchanged, including the & and ?
        // characters.
        assertEquals("挂号方便 & 快捷?", AppHost.data(server.it, "advises").get(0).getAsJsonObject().get("advise").getAsString());

        Activity about = AppHost.open(settings, R.id.install_about);
        assertEquals("当前版本：V1.0.0", ((TextView) about.findViewById(R.id.mandata_version)).getText());
        about.onBackPressed();
        Activity guide = AppHost.open(settings, R.id.install_huying);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        // Moves to the last of the three pages; idleFor(0) runs pending work so the page change is
        // handled before the close tap.
        pages.setCurrentItem(2);
        AppHost.idleFor(0);
        guide.findViewById(R.id.guide_close).performClick();
        assertTrue(guide instanceof GuideActivity1 && guide.isFinishing());

        // Logging out opens the login screen and finishes settings.
        assertTrue(AppHost.open(settings, R.id.install_btn) instanceof LogRegActivity);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheOldPassword() {
        Activity password = AppHost.open(AppHost.open(AppHost.open(AppHost.signIn("13800000001", "abc123"), R.id.Main_Set), R.id.install_sz), R.id.user_xgpwd_rela);
        // The old password is off by one character, so the server refuses the change, nothing is
        // started, and abc123 still signs in.
        type(password, R.id.xgpwd_old, "abc124");
        type(password, R.id.xgpwd_new, "new_456");
        type(password, R.id.xgpwd_news, "new_456");
        type(password, R.id.xgpwd_fourIdcard, "1234");
        password.findViewById(R.id.xgpwd_btn).performClick();
        AppHost.waitFor(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(AppHost.nextStarted());
        assertTrue(AppHost.signIn("13800000001", "abc123") instanceof com.dorrorix.dlibrary.c_main.Activity.MainActivity);
    }

    @Test
    public void familyMembersAreAddedDeletedAndSwitchedTo() {
        Activity home = AppHost.signIn("13800000001", "abc123");
        Activity people = AppHost.open(home, R.id.Main_JiuZhen);
        // Two rows: the account holder, marked as current user, and one family member who can be
        // deleted.
        ListView list = rows(people, 2);
        assertEquals("张三 | 320102198001011234 | 当前用户 | 张小明 | 320102201005061238 | 删除 |", AppHost.texts(list));

        people.findViewById(R.id.peoples_btn).performClick();
        // The add screen is launched from the captured intent, and its result is later handed back
        // to the list screen by hand through receiveResult.
        Intent request = AppHost.nextStarted();
        Activity add = AppHost.launch(request);
        type(add, R.id.tian_name, "李小红");
        type(add, R.id.tian_idcard, "320102201201011221");
        add.findViewById(R.id.tian_sub).performClick();
        AppHost.waitFor(add::isFinishing, 10000);
        shadowOf(people).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list reloads with the added member as a third row.
        assertTrue(AppHost.texts(rows(people, 3)).contains("李小红 | 320102201201011221"));

        row(list, "李小红").findViewById(R.id.peoples_item_delete).performClick();
        // Confirming the dialog deletes the member, and the list returns to two rows.
        AppHost.dialog().findViewById(R.id.my_dialog_yes).performClick();
        assertTrue(!AppHost.texts(rows(people, 2)).contains("李小红"));

        switchTo(people, "张小明");
        // After the switch, the saved USER object is the family member, not the account holder.
        assertEquals("张小明", ((User) PublicMethod.getObject(PublicData.USER, home)).getName());
        // Later calls act for the member: the account's own message is not theirs.
        Activity messages = AppHost.open(home, R.id.Main_News);
        AppHost.waitFor(() -> ((ListView) messages.findViewById(R.id.news_list)).getChildCount() == 1, 10000);
        assertEquals("门诊预约挂号全面开放。 | 查看详情 | 删除 |", AppHost.texts((View) messages.findViewById(R.id.news_list)));
    }

    @Test
    public void aMalformedIdCardIsNotSentAFifteenDigitOneIs() {
        Activity add = AppHost.open(AppHost.open(AppHost.signIn("13800000001", "abc123"), R.id.Main_JiuZhen), R.id.peoples_btn);
        type(add, R.id.tian_name, "李小红");
        // A 17-digit number, neither 15 nor 18 digits long, is refused locally with a toast.
        type(add, R.id.tian_idcard, "32010220121301122");
        // Starting with no dialog showing means the null check after the tap proves that no
        // request dialog was opened.
        AppHost.waitFor(() -> AppHost.dialog() == null, 10000);
        add.findViewById(R.id.tian_sub).performClick();
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());
        assertNull("no request", AppHost.dialog());
        // a 15-digit number has its birth date as YYMMDD
        type(add, R.id.tian_idcard, "320102801231122");
        add.findViewById(R.id.tian_sub).performClick();
        AppHost.waitFor(add::isFinishing, 10000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Submits a form and returns the screen the server's answer opens. */
    private static Activity submit(Activity form, int button) {
        form.findViewById(button).performClick();
        // awaitStarted waits for the server's reply to start the next activity, and that activity
        // is then launched.
        return AppHost.launch(AppHost.awaitStarted());
    }

    private static ListView rows(Activity people, int count) {
        ListView list = (ListView) people.findViewById(R.id.peoples_list);
        // Rows appear only after the list reloads from the server, so the wait is on laid-out
        // children, not on the adapter.
        AppHost.waitFor(() -> list.getChildCount() == count, 10000);
        return list;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when its texts begin with the name followed by " |", so one name that
            // is the start of another cannot match.
            if (AppHost.texts(list.getChildAt(i)).startsWith(name + " |")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static void switchTo(Activity people, String name) {
        // Taps the row's select control and confirms; the member screen then finishes.
        row(rows(people, 2), name).findViewById(R.id.peoples_item_seclect).performClick();
        AppHost.dialog().findViewById(R.id.my_dialog_yes).performClick();
        AppHost.waitFor(people::isFinishing, 10000);
    }
}
