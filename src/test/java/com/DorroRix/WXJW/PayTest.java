/*
 * Runs the payment flows under Robolectric: recharging the balance, settling outpatient fees from
 * the balance or by a paid pre-settlement, ordering the inpatient deposit, and the payment
 * screen's modes. Helpers sign in, open the hospital, reach the recharge or fee screen once its
 * balance shows, and open the payment screen, checking its amount and its three modes.
 * PayTask.answer is a static hook that sets what the Alipay call returns. Tests that set it to
 * paidAndNotified get a server that sees the order paid, and tearDown restores the saved value for
 * the next test. Results between activities are delivered by hand with receiveResult.
 */
package com.DorroRix.WXJW;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Money.PayActivity;
import com.dorrorix.dlibrary.Service.Money.WeiXinPay;
import com.dorrorix.dlibrary.f_hospital.Activity.DorroRix.JFActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16, J17: recharge, outpatient fees and the inpatient deposit, and paying their orders. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    /**
     * JUnit builds a new instance for each test, so this captures the hook before the current test
     * changes it.
     */
    private final Function<String, String> unpaid = PayTask.answer;

    @After
    public void tearDown() {
        PayTask.answer = unpaid;
    }

    @Test
    public void rechargeReachesPaymentAndItsOrderStaysUnpaid() {
        Activity recharge = AppHost.tile(hospital("13800000001"), "k_ycz");
        Intent toPay = recharge(recharge, "200.00", "50");
        Activity pay = payScreen(toPay, "50.00");
        // The order is submitted without choosing a row. With the unchanged hook, the payment
        // failure toast appears.
        pay.findViewById(R.id.pay_sub).performClick();
        AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertFalse("back closes the payment screen only", recharge.isFinishing());

        Activity app = payScreen(toPay, "50.00");
        ((AdapterView<?>) app.findViewById(R.id.pay_list)).performItemClick(null, 1, 0);
        app.findViewById(R.id.pay_sub).performClick();
        // The wait for the dialog to close, plus 500 ms idle, gives a late answer time to arrive
        // before the toast is read.
        AppHost.waitFor(() -> AppHost.dialog() == null, 10000);
        AppHost.idleFor(500);
        assertEquals("the WeChat app is not there: no answer", "支付失败", ShadowToast.getTextOfLatestToast());

        Activity again = payScreen(toPay, "50.00");
        ((AdapterView<?>) again.findViewById(R.id.pay_list)).performItemClick(null, 2, 0);
        // Row 2 starts a web page whose url carries the order guid.
        again.findViewById(R.id.pay_sub).performClick();
        Intent toWeb = AppHost.nextStarted();
        assertTrue(toWeb.getStringExtra("url").contains("//Areas/WeXinPay/WeXin/Pay?orderguid="));
        Activity web = AppHost.launch(toWeb);
        assertTrue(web instanceof WeiXinPay);
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertFalse("back closes the web page only", again.isFinishing());
        // The web page's result goes back to the payment screen, which then reports the order as
        // not paid.
        shadowOf(again).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        AppHost.waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void outpatientFeesSettleFromASufficientBalance() {
        Activity fees = feeScreen("13800000001", "200.00");
        ListView list = (ListView) fees.findViewById(R.id.jfing_list);
        // The fee total is 72.00 against a balance of 200.00.
        assertEquals("72.00", AppHost.text(fees, R.id.jfing_zonge));
        // Row 1 of the fee list: quantity 2 at a unit price of 18.50 gives an amount of 37.00.
        assertEquals("阿莫西林胶囊 | 2 | 18.50 | 37.00 |", AppHost.texts(list.getAdapter().getView(1, null, list)));
        fees.findViewById(R.id.jfing_yue_jiesuan).performClick();
        // The fee screen finishes itself on success, and the test waits up to 10000 ms for that.
        AppHost.waitFor(fees::isFinishing, 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已缴费成功"));

        Activity after = AppHost.launch(JFActivity.class);
        // A fresh fee screen reads the new state: 200.00 − 72.00 = 128.00 left, with a total of
        // 0.00.
        AppHost.waitFor(() -> AppHost.text(after, R.id.jfing_money).equals("128.00") && AppHost.text(after, R.id.jfing_zonge).equals("0.00"), 10000);
    }

    @Test
    public void depositOrderIsMadeForTheStay() {
        hospital("13800000001").findViewById(R.id.hosp_daohang).performClick();
        Activity stay = AppHost.follow();
        // The stay screen is ready once the number P0001 is shown, and only then is its bottom
        // button pressed.
        AppHost.waitFor(() -> AppHost.text(stay, R.id.zhuyuan_no).equals("P0001"), 10000);
        stay.findViewById(R.id.zhuyuan_bottom).performClick();
        Activity deposit = AppHost.follow();
        // The amount is typed only after the deposit screen shows 3000.00, so that the screen has
        // finished loading.
        AppHost.waitFor(() -> AppHost.text(deposit, R.id.zhuyuan_jf_maney).equals("3000.00"), 10000);
        ((EditText) deposit.findViewById(R.id.zhuyuan_jf_edit)).setText("1000");
        deposit.findViewById(R.id.zhuyuan_jf_bottom).performClick();
        // The entry 1000 leads to a payment screen showing 1000.00, formatted with two decimals.
        payScreen(AppHost.awaitStarted(), "1000.00");
    }

    @Test
    public void amountChecksRefuseBadAmountsAndPassTheLimit() {
        Activity recharge = AppHost.tile(hospital("13800000001"), "k_ycz");
        EditText amount = (EditText) recharge.findViewById(R.id.recharge_Edit);
        // Each pair is an input and its expected toast. A blank, zero, a leading zero, three
        // decimals, and one cent over 100000 are each refused with their own message.
        String[][] refused = {{" ", "请输入金额"}, {"0.00", "请输入金额"}, {"012", "请输入有效金额"},
                {"1.234", "请输入有效金额"}, {"100000.01", "一次充值不能超过100000"}};
        for (String[] c : refused) {
            amount.setText(c[0]);
            recharge.findViewById(R.id.recharge_btn).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // After idling, no activity was started by any of the refused clicks.
        AppHost.idleFor(500);
        assertNull(AppHost.nextStarted());
        // Exactly 100000 passes, so the limit is inclusive, and the payment screen shows
        // 100000.00.
        amount.setText("100000");
        recharge.findViewById(R.id.recharge_btn).performClick();
        payScreen(AppHost.awaitStarted(), "100000.00");
    }

    @Test
    public void balanceTooLowIsRefusedUntilAPaidRecharge() {
        // This user has 20.00 against fees of 35.00, so balance settlement is refused and the
        // screen stays open.
        Activity fees = feeScreen("13800000101", "20.00");
        assertEquals("35.00", AppHost.text(fees, R.id.jfing_zonge));
        fees.findViewById(R.id.jfing_yue_jiesuan).performClick();
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(fees.isFinishing());

        // From here on, each Alipay call reports the order paid and notifies the server.
        PayTask.answer = PayTest::paidAndNotified;
        Activity recharge = AppHost.open(fees, R.id.jfing_reshua);
        // A recharge of 30 raises the balance to 20 + 30 = 50.00, enough for the 35.00 in fees.
        Intent toPay = recharge(recharge, "20.00", "30");
        Activity pay = payScreen(toPay, "30.00");
        pay.findViewById(R.id.pay_sub).performClick();
        // The wait lasts until a dialog with a yes button is shown, and that button is then
        // pressed.
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.my_dialog_yes) != null, 10000);
        AppHost.dialog().findViewById(R.id.my_dialog_yes).performClick();
        // Delivering the payment result makes the recharge screen finish.
        shadowOf(recharge).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(recharge.isFinishing());
        AppHost.returnTo(fees);
        // Back on the fee screen, the balance must read 50.00 before settlement is tried again,
        // and this time the screen finishes.
        AppHost.waitFor(() -> AppHost.text(fees, R.id.jfing_money).equals("50.00"), 10000);
        fees.findViewById(R.id.jfing_yue_jiesuan).performClick();
        AppHost.waitFor(fees::isFinishing, 10000);
    }

    @Test
    public void aPaidPreSettlementSettlesTheFees() {
        PayTask.answer = PayTest::paidAndNotified;
        Activity fees = feeScreen("13800000001", "200.00");
        // Pre-settlement opens the payment screen for the full fee total of 72.00.
        fees.findViewById(R.id.jfing_fufei_jiesuan).performClick();
        Intent toPay = AppHost.awaitStarted();
        Activity pay = payScreen(toPay, "72.00");
        pay.findViewById(R.id.pay_sub).performClick();
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.my_dialog_message) != null, 10000);
        Dialog dialog = AppHost.dialog();
        assertEquals("支付成功！", ((TextView) dialog.findViewById(R.id.my_dialog_message)).getText().toString());
        // Confirming the success dialog finishes the payment screen.
        dialog.findViewById(R.id.my_dialog_yes).performClick();
        assertTrue(pay.isFinishing());
        // Its result refreshes the fee screen to a total of 0.00 and an empty list.
        shadowOf(fees).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        AppHost.waitFor(() -> AppHost.text(fees, R.id.jfing_zonge).equals("0.00"), 10000);
        assertEquals(0, ((ListView) fees.findViewById(R.id.jfing_list)).getAdapter().getCount());
    }

    @Test
    public void submitWithoutThePaymentModesAsksForOne() {
        Intent toPay = recharge(AppHost.tile(hospital("13800000001"), "k_ycz"), "200.00", "50");
        server.it.stop();
        // The payment screen opens while the server is down, so loading its modes fails with the
        // network-error toast and no mode can be chosen.
        Activity pay = AppHost.launch(toPay);
        AppHost.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000);
        pay.findViewById(R.id.pay_sub).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePayPageStaysWhenTheWeChatAppIsMissing() {
        // With checkActivities(true), Robolectric refuses to start an activity that nothing
        // handles, such as one for the weixin scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity web = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WeiXinPay.class).putExtra("url", PublicData.url));
        WebView page = (WebView) web.findViewById(R.id.web_view);
        // True means the page handles the weixin url itself. With no handler installed, it shows a
        // toast and the page stays open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
    }

    /** Pay type 4 settles by pre-settlement and recharge: the balance button is grey, pre-settlement lit. */
    @Test
    public void payTypeFourLightsPreSettlementNotBalance() {
        // SP_PayType is set to 4 in the server's hospital data before the fee screen loads it.
        AppHost.data(server.it, "hospitals").get(0).getAsJsonObject().getAsJsonObject("App").addProperty("SP_PayType", "4");
        Activity fees = feeScreen("13800000001", "200.00");
        // The colours are ARGB: 0xFFBDBDBD on the balance button and 0xFF1E88E5 on the
        // pre-settlement button.
        assertEquals(0xFFBDBDBD, ((GradientDrawable) fees.findViewById(R.id.jfing_yue_jiesuan).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF1E88E5, ((GradientDrawable) fees.findViewById(R.id.jfing_fufei_jiesuan).getBackground()).getColor().getDefaultColor());
    }

    /** The Alipay stand-in set to paid: tells the order's notify address the trade succeeded, as Alipay does. */
    private static String paidAndNotified(String orderInfo) {
        try {
            Map<String, String> p = new HashMap<>();
            // The order string is split on & and each pair at its first =, with the value
            // URL-decoded. A value containing a further = stays whole.
            for (String kv : orderInfo.split("&")) {
                p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            }
            // out_trade_no and trade_status are posted to the order's notify_url as a form body.
            HttpURLConnection c = (HttpURLConnection) new URL(p.get("notify_url")).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + p.get("out_trade_no") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            // Any reply other than 200 fails the test before an answer is returned.
            assertEquals(200, c.getResponseCode());
            // Alipay's resultStatus 9000 marks a successful payment.
            return "resultStatus={9000};memo={};result={}";
        } catch (java.io.IOException e) {
            // The IOException is wrapped in an unchecked exception because the Function used as
            // the hook cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** Signs in and opens the recommended hospital from the home grid, with its menu and registration loaded. */
    private static Activity hospital(String phone) {
        Activity hospital = AppHost.launch(AppHost.pickHospital(AppHost.signIn(phone, "abc123")));
        AdapterView<?> menu = (AdapterView<?>) hospital.findViewById(R.id.hosp_grid);
        // The screen is ready once the grid has an adapter and hosp_dept no longer shows "无".
        AppHost.waitFor(() -> menu.getAdapter() != null && !AppHost.text(hospital, R.id.hosp_dept).equals("无"), 10000);
        return hospital;
    }

    /** Recharges that amount on the recharge screen once it shows that balance, and returns the intent to the payment screen. */
    private static Intent recharge(Activity recharge, String balance, String amount) {
        // Waiting on the balance ensures the screen has loaded before the amount is typed.
        // awaitStarted then gives the intent that the button started.
        AppHost.waitFor(() -> AppHost.text(recharge, R.id.recharge_money).equals(balance), 10000);
        ((EditText) recharge.findViewById(R.id.recharge_Edit)).setText(amount);
        recharge.findViewById(R.id.recharge_btn).performClick();
        return AppHost.awaitStarted();
    }

    /**
     * The fee screen is ready only when the balance shows and the fee list has an adapter.
     */
    private static Activity feeScreen(String phone, String balance) {
        Activity fees = AppHost.tile(hospital(phone), "k_mzjf");
        AppHost.waitFor(() -> AppHost.text(fees, R.id.jfing_money).equals(balance)
                && ((ListView) fees.findViewById(R.id.jfing_list)).getAdapter() != null, 10000);
        return fees;
    }

    /** The payment screen for the order, with its payment modes loaded. */
    private static Activity payScreen(Intent toPay, String fee) {
        Activity pay = AppHost.launch(toPay);
        assertTrue(pay instanceof PayActivity);
        // The amount is checked right after launch, but the modes load later, so the count of
        // three is checked only after the wait.
        assertEquals(fee, AppHost.text(pay, R.id.pay_money));
        AppHost.waitFor(() -> ((AdapterView<?>) pay.findViewById(R.id.pay_list)).getAdapter() != null, 10000);
        assertEquals(3, ((AdapterView<?>) pay.findViewById(R.id.pay_list)).getAdapter().getCount());
        return pay;
    }
}
