package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the hospital's server: orders, payments and balances (api/PayUnit).
 */
class PayApi {

    PayApi(HospitalServer s) {
    }

    /**
     * Creates an unpaid order (status "0") for a user, in the shape the app parses as a Recharge.
     *
     * @param type the order's kind, e.g. "1" registration fee, "2" recharge, "3" outpatient fees, "4" deposit
     */
    static JsonObject newOrder(HospitalServer s, JsonObject user, String spcode, String type, String fee,
                               String name, String clinicCode, String cardNo) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject o = new JsonObject();
        o.addProperty("orderguid", HospitalServer.guid());
        o.addProperty("out_ser_no", "SN" + System.currentTimeMillis());
        o.addProperty("out_trade_name", name);
        o.addProperty("total_fee", fee);
        o.addProperty("body", name);
        o.addProperty("status", "0");
        o.addProperty("uguid", HospitalServer.str(user, "uguid"));
        o.addProperty("createtime", now);
        o.addProperty("ExpireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30 * 60000L)));
        o.addProperty("spcode", spcode);
        o.addProperty("CLINIC_CODE", clinicCode);
        o.addProperty("Card_NO", cardNo);
        o.addProperty("IDCARD", HospitalServer.str(user, "idcard"));
        o.addProperty("OrderType", type);
        o.addProperty("RefundStatus", "0");
        o.addProperty("RefundReason", "");
        s.list("orders").add(o);
        return o;
    }
}
