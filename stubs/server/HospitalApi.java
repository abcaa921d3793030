package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import static server.HospitalServer.NOT_SIGNED_IN;
import static server.HospitalServer.day;
import static server.HospitalServer.pick;
import static server.HospitalServer.str;
import static server.HospitalServer.without;

/**
 * Stand-in for the hospital's server: the hospital home's paths (hospital info, function menu,
 * and under the hospital base api/BizHospNew: registrations, locations, codes, can-appoint).
 */
final class HospitalApi {

    private static final String BIZ = "/hosp/api/BizHospNew/";
    //挂号单中HIS给出的字段，缺的以""补上
    private static final String[] REG_FIELDS = {"CLINIC_CODE", "CARDNO", "DEPT_CODE", "DEPT_NAME", "FeeRemark",
            "IDENNO", "NAME", "NOON_CODE", "OWN_COST", "PAY_COST", "PUB_COST", "REGLEVL_NAME", "YNREGCHRG", "REG_DATE",
            "DOCT_CODE", "DOCT_NAME", "REGLEVL_CODE", "isneedpre", "DEPT_POSITION", "Q_NUM"};

    private final HospitalServer s;

    HospitalApi(HospitalServer s) {
        this.s = s;
        s.route("GET", "/SC_CenterWeb/MobileAPIs/api/SPHosp/GetSPMessageForCode", this::info);
        s.route("GET", "/SC_CenterWeb/MobileAPIs/api/ManageApi/GetSPAppMenu", this::menu);
        s.route("GET", BIZ + "LoadHisRegisterList", this::registrations);
        s.route("GET", BIZ + "LoadLocation", this::locations);
        s.route("GET", BIZ + "LoadMyQrCodeMessage", this::qrCode);
        s.route("GET", BIZ + "GetUserIsCanAppoint", this::canAppoint);
    }

    //医院资料：医院记录（不含App部分）
    private Reply info(Req r) {
        JsonObject h = s.find("hospitals", "SPCode", r.p("spcode"));
        if (h == null)
            return Reply.fail("没有该医院");
        return Reply.ok(without(h, "App"));
    }

    //功能菜单：data/menu/<文件名>；以"/"开头的地址指向本服务器
    private Reply menu(Req r) {
        File f = s.file("menu", r.p("modelfilepath"));
        if (!f.isFile())
            return Reply.fail("没有该功能菜单");
        JsonArray rows = HospitalServer.readJson(f).getAsJsonArray();
        for (JsonElement e : rows) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "URLADDRESS").startsWith("/"))
                m.addProperty("URLADDRESS", r.base() + str(m, "URLADDRESS"));
        }
        return Reply.ok(rows);
    }

    //当前用户在该医院今天的有效挂号
    private Reply registrations(Req r) {
        JsonObject u = s.signedIn(r);
        String today = day(0);
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("registrations")) {
            JsonObject reg = e.getAsJsonObject();
            if (str(reg, "uguid").equals(str(u, "uguid")) && str(reg, "spcode").equals(r.spcode)
                    && str(reg, "REG_DATE").equals(today))
                rows.add(pick(reg, REG_FIELDS));
        }
        return Reply.ok(rows);
    }

    //科室位置：Loaction 为 "楼层_地点"
    private Reply locations(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("locations")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "spcode").equals(r.spcode))
                rows.add(without(l, "spcode"));
        }
        return Reply.ok(rows);
    }

    //就诊码：在该医院最近一次挂号的卡号，没有挂号时为身份证号
    private Reply qrCode(Req r) {
        JsonObject u = s.signedIn(r);
        String code = str(u, "idcard");
        String last = "";
        for (JsonElement e : s.list("registrations")) {
            JsonObject reg = e.getAsJsonObject();
            if (str(reg, "uguid").equals(str(u, "uguid")) && str(reg, "spcode").equals(r.spcode)
                    && !str(reg, "CARDNO").isEmpty() && str(reg, "REG_DATE").compareTo(last) >= 0) {
                last = str(reg, "REG_DATE");
                code = str(reg, "CARDNO");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("MyQrCode", code);
        return Reply.ok(o);
    }

    //能否预约：须登录且已实名认证
    private Reply canAppoint(Req r) {
        JsonObject u = s.user(r);
        JsonObject o = new JsonObject();
        boolean can = u != null && str(u, "status").equals("1");
        o.addProperty("IsCanAppoint", can ? "1" : "0");
        o.addProperty("Message", u == null ? NOT_SIGNED_IN : can ? "" : "请先完成实名认证后再预约");
        return Reply.ok(o);
    }
}
