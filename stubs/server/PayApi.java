package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.HospitalServer.pick;
import static server.HospitalServer.str;
import static server.HospitalServer.time;

/**
 * Stand-in for the hospital's server: orders, payments and balances (api/PayUnit).
 * <p>
 * A recharge, a deposit or an outpatient pre-settlement makes an unpaid order; paying it goes
 * through a payment provider, which tells the server through the notify address in its order
 * string (AliPayNotify). A paid order adds to the balance of its card or patient number, or
 * settles the outpatient fees it was made for. Balances are kept per hospital and number in
 * "balances", outpatient fee items in "feeItems", payment modes in "paymodes".
 */
class PayApi {

    private static final String PAY = "/hosp/api/PayUnit/";

    private final HospitalServer s;

    PayApi(HospitalServer s) {
        this.s = s;
        s.route("GET", PAY + "GetPaymentModeList", this::modes);
        s.route("POST", PAY + "SubmitOrderProcessMessage", this::process);
        s.route("GET", PAY + "GetOrderMessage", this::order);
        s.route("POST", PAY + "AliPayNotify", this::notify);
        s.route("GET", "/hosp/Areas/WeXinPay/WeXin/Pay", this::webPay);
        s.route("GET", PAY + "GetBalance", this::balance);
        s.route("GET", PAY + "GetBalanceContainFreeze", this::balanceContainFreeze);
        s.route("POST", PAY + "SubmitPreChargemessage", r -> preCharge(r, "card"));
        s.route("POST", PAY + "SubmitPreChargemessageForIDCard", r -> preCharge(r, "idcard"));
        s.route("POST", PAY + "SubmitBePreChargemessage", r -> preCharge(r, "deposit"));
        s.route("GET", PAY + "GetFeeList", this::fees);
        s.route("POST", PAY + "SubmitPreSettlement", this::preSettlement);
        s.route("POST", PAY + "SubmitPayFreeze", this::payFreeze);
    }

    /**
     * Creates an unpaid order (status "0") for a user, in the shape the app parses as a Recharge.
     *
     * @param type the order's kind, e.g. "1" registration fee, "2" recharge, "3" outpatient fees, "4" deposit
     */
    static JsonObject newOrder(HospitalServer s, JsonObject user, String spcode, String type, String fee,
                               String name, String clinicCode, String cardNo) {
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("orderguid", HospitalServer.guid());
        o.addProperty("out_ser_no", "SN" + now);
        o.addProperty("out_trade_name", name);
        o.addProperty("total_fee", fee);
        o.addProperty("body", name);
        o.addProperty("status", "0");
        o.addProperty("uguid", str(user, "uguid"));
        o.addProperty("createtime", time(now));
        o.addProperty("ExpireTime", time(now + 30 * 60000L));
        o.addProperty("spcode", spcode);
        o.addProperty("CLINIC_CODE", clinicCode);
        o.addProperty("Card_NO", cardNo);
        o.addProperty("IDCARD", str(user, "idcard"));
        o.addProperty("OrderType", type);
        o.addProperty("RefundStatus", "0");
        o.addProperty("RefundReason", "");
        s.list("orders").add(o);
        return o;
    }

    //金额：大于0且最多两位小数，否则null
    private static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal money(JsonObject o, String key) {
        return new BigDecimal(str(o, key)).setScale(2);
    }

    //某医院一个卡号（就诊号、住院号或身份证号）的账户，没有时建一个余额为0的
    private JsonObject account(String spcode, String bizCode) {
        JsonObject b = s.find("balances", "spcode", spcode, "BizCode", bizCode);
        if (b != null)
            return b;
        b = new JsonObject();
        b.addProperty("spcode", spcode);
        b.addProperty("BizCode", bizCode);
        b.addProperty("Balance", "0.00");
        b.addProperty("Freeze", "0.00");
        s.list("balances").add(b);
        return b;
    }

    //支付方式：PayModeCode2 为客户端类型，返回该类型可用的方式
    private Reply modes(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("paymodes")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.remove("Client").getAsString().equals(r.p("PayModeCode2")) && str(m, "IsEnable").equals("1"))
                rows.add(m);
        }
        return Reply.ok(rows);
    }

    private JsonObject unpaidOrder(Req r) {
        JsonObject o = s.find("orders", "orderguid", r.p("orderguid"));
        return o != null && str(o, "status").equals("0") ? o : null;
    }

    //一次支付：支付宝给出订单串（含通知地址），微信APP给出调起支付的参数
    private Reply process(Req r) throws Exception {
        s.signedIn(r);
        JsonObject o = unpaidOrder(r);
        if (o == null)
            return Reply.fail("订单不存在或已支付");
        BigDecimal fee = amount(r.p("total_fee"));
        if (fee == null || fee.compareTo(money(o, "total_fee")) != 0)
            return Reply.fail("支付金额与订单不符");
        JsonObject p = newProcess(o, r.p("PayModeCode"));
        JsonObject rst = new JsonObject();
        if (r.p("PayModeCode").equalsIgnoreCase("alipay")) {
            String notify = r.base() + "/hosp/" + r.spcode + "/api/PayUnit/AliPayNotify";
            for (String k : new String[]{"process_no", "orderguid", "PayModeCode"})
                rst.addProperty(k, str(p, k));
            rst.addProperty("total_fee", str(o, "total_fee"));
            rst.addProperty("CreateTime", str(o, "createtime"));
            rst.addProperty("ExpireTime", str(o, "ExpireTime"));
            rst.addProperty("spcode", str(o, "spcode"));
            rst.addProperty("out_trade_no", str(p, "process_no"));
            rst.addProperty("requestparas", "");
            rst.addProperty("urlparasstr", "out_trade_no=" + str(p, "process_no") + "&total_amount=" + str(o, "total_fee")
                    + "&subject=" + URLEncoder.encode(str(o, "out_trade_name"), "UTF-8") + "&notify_url=" + URLEncoder.encode(notify, "UTF-8"));
        } else {
            rst.addProperty("appid", "wxhospitalapp");
            rst.addProperty("MchId", "1230000109");
            rst.addProperty("prepayid", "wx" + str(p, "process_no"));
            rst.addProperty("package", "Sign=WXPay");
            rst.addProperty("nonceStr", HospitalServer.guid().replace("-", ""));
            rst.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            rst.addProperty("paySign", HospitalServer.guid().replace("-", "").toUpperCase());
        }
        return Reply.ok(rst);
    }

    private JsonObject newProcess(JsonObject order, String mode) {
        JsonObject p = new JsonObject();
        p.addProperty("process_no", "P" + System.nanoTime());
        p.addProperty("orderguid", str(order, "orderguid"));
        p.addProperty("PayModeCode", mode);
        s.list("payprocesses").add(p);
        return p;
    }

    //支付平台的异步通知：交易成功则订单已付
    private Reply notify(Req r) {
        JsonObject p = s.find("payprocesses", "process_no", r.p("out_trade_no"));
        JsonObject o = p == null ? null : s.find("orders", "orderguid", str(p, "orderguid"));
        if (o == null)
            return Reply.status(200, "fail");
        if (r.p("trade_status").equals("TRADE_SUCCESS") && str(o, "status").equals("0"))
            paid(o);
        return Reply.status(200, "success");
    }

    //已付订单：充值与预交金记入账户，门诊缴费结清费用
    private void paid(JsonObject o) {
        o.addProperty("status", "1");
        String type = str(o, "OrderType");
        String code = str(o, "CLINIC_CODE").isEmpty() ? str(o, "Card_NO") : str(o, "CLINIC_CODE");
        if (type.equals("2") || type.equals("4")) {
            JsonObject b = account(str(o, "spcode"), code);
            b.addProperty("Balance", money(b, "Balance").add(money(o, "total_fee")).toPlainString());
        } else if (type.equals("3")) {
            for (JsonObject f : unpaidFees(str(o, "spcode"), code))
                f.addProperty("Paid", "1");
        }
    }

    private Reply order(Req r) {
        s.signedIn(r);
        JsonObject o = s.find("orders", "orderguid", r.p("orderguid"));
        return o == null ? Reply.fail("订单不存在") : Reply.ok(o);
    }

    //微信网页支付页面：调起微信，完成后返回 App
    private Reply webPay(Req r) {
        JsonObject o = s.tokens.containsKey(r.p("token")) ? unpaidOrder(r) : null;
        if (o == null)
            return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>订单不存在或已支付</p>"
                    + "<p><a href=\"bpnavwxpryl://\">返回</a></p></body></html>");
        JsonObject p = newProcess(o, r.p("PayModeCode"));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body><h3>"
                + str(o, "out_trade_name") + "</h3><p>金额：" + str(o, "total_fee") + "元</p><p><a href=\"weixin://wap/pay?prepayid%3Dwx"
                + str(p, "process_no") + "\">打开微信支付</a></p><p><a href=\"bpnavwxpryl://\">已完成支付，返回</a></p></body></html>");
    }

    private Reply balance(Req r) {
        s.signedIn(r);
        return Reply.ok(str(account(r.spcode, r.p("BizCode")), "Balance"));
    }

    private Reply balanceContainFreeze(Req r) {
        s.signedIn(r);
        JsonObject b = account(r.spcode, r.p("BizCode"));
        JsonObject rst = new JsonObject();
        rst.addProperty("Balance", str(b, "Balance"));
        rst.addProperty("Freeze", str(b, "Freeze"));
        rst.addProperty("CanBalance", money(b, "Balance").subtract(money(b, "Freeze")).toPlainString());
        return Reply.ok(rst);
    }

    //预充值：按就诊号（CardNo）、身份证或住院号（PatientId）各建一张订单
    private Reply preCharge(Req r, String kind) {
        JsonObject u = s.signedIn(r);
        BigDecimal fee = amount(r.p("total_fee"));
        if (fee == null)
            return Reply.fail("请输入有效金额");
        JsonObject o;
        if (kind.equals("deposit")) {
            o = newOrder(s, u, r.spcode, "4", fee.toPlainString(), "住院预交金", r.p("PatientId"), r.p("InPatientId"));
        } else if (kind.equals("idcard")) {
            o = newOrder(s, u, r.spcode, "2", fee.toPlainString(), "预充值", "", str(u, "idcard"));
        } else {
            JsonObject reg = s.find("registrations", "CLINIC_CODE", r.p("CardNo"));
            o = newOrder(s, u, r.spcode, "2", fee.toPlainString(), "预充值", r.p("CardNo"), reg == null ? r.p("CardNo") : str(reg, "CARDNO"));
        }
        return Reply.ok(o);
    }

    private List<JsonObject> unpaidFees(String spcode, String bizCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("feeItems")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "spcode").equals(spcode) && str(f, "BizCode").equals(bizCode) && !str(f, "Paid").equals("1"))
                list.add(f);
        }
        return list;
    }

    private static BigDecimal total(List<JsonObject> fees) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonObject f : fees)
            sum = sum.add(money(f, "I_PerFee").multiply(new BigDecimal(str(f, "I_Count"))));
        return sum;
    }

    //待缴费用
    private Reply fees(Req r) {
        s.signedIn(r);
        List<JsonObject> fees = unpaidFees(r.spcode, r.p("BizCode"));
        JsonArray items = new JsonArray();
        for (JsonObject f : fees) {
            JsonObject i = pick(f, "I_Name", "I_Unit", "I_PerFee", "I_Count");
            i.addProperty("I_TotalFee", total(Collections.singletonList(f)).toPlainString());
            items.add(i);
        }
        JsonObject rst = new JsonObject();
        rst.addProperty("TotalFee", total(fees).toPlainString());
        rst.add("FeeItems", items);
        return Reply.ok(rst);
    }

    //预结算：为待缴费用建一张订单
    private Reply preSettlement(Req r) {
        JsonObject u = s.signedIn(r);
        List<JsonObject> fees = unpaidFees(r.spcode, r.p("BizCode"));
        if (fees.isEmpty())
            return Reply.fail("没有待缴费用");
        return Reply.ok(newOrder(s, u, r.spcode, "3", total(fees).toPlainString(), "门诊缴费", r.p("BizCode"), r.p("CardNo")));
    }

    //余额结算：余额够时从余额扣除并结清费用，否则拒绝
    private Reply payFreeze(Req r) {
        s.signedIn(r);
        List<JsonObject> fees = unpaidFees(r.spcode, r.p("BizCode"));
        if (fees.isEmpty())
            return Reply.fail("没有待缴费用");
        JsonObject b = account(r.spcode, r.p("BizCode"));
        BigDecimal left = money(b, "Balance").subtract(money(b, "Freeze")).subtract(total(fees));
        if (left.signum() < 0)
            return Reply.fail("您的余额不足");
        b.addProperty("Balance", money(b, "Balance").subtract(total(fees)).toPlainString());
        for (JsonObject f : fees)
            f.addProperty("Paid", "1");
        return Reply.ok(str(b, "Balance"));
    }
}
