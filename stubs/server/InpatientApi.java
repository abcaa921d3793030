package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static server.HospitalServer.str;

/**
 * Stand-in for the hospital's server: the inpatient stay (api/BeHospitalized). Each user's stays
 * are in "stays", with their daily fee items ("Fees") and reports ("Reports"). Seeded dates are
 * days from today (InDay, OutDay; no OutDay while still in hospital) and a fee's or report's Day
 * counts from admission; they become dates at start.
 */
class InpatientApi {

    private static final String STAY = "/hosp/api/BeHospitalized/";
    private static final String[] KEYS = {"State", "InPatientNo", "PatientNo", "CardNo", "Name", "IDCard", "InDate", "OutDate", "DeptCode", "DeptName"};

    private final HospitalServer s;

    InpatientApi(HospitalServer s) {
        this.s = s;
        for (JsonElement e : s.list("stays")) {
            JsonObject stay = e.getAsJsonObject();
            stay.addProperty("InDate", date(new Date(), stay.get("InDay").getAsInt()));
            stay.addProperty("OutDate", stay.has("OutDay") ? date(new Date(), stay.get("OutDay").getAsInt()) : "");
        }
        s.route("GET", STAY + "GetBeHospitalizedMessage", this::stay);
        s.route("GET", STAY + "LoadHospReport", this::reports);
        s.route("GET", STAY + "GetFeeDetailDay", this::feeDay);
        s.route("GET", STAY + "LoadHospReportDetail", this::reportDetail);
    }

    //某日之后若干天的日期 yyyy-MM-dd
    private static String date(Date from, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String dayOfStay(JsonObject stay, JsonObject item) throws ParseException {
        return date(new SimpleDateFormat("yyyy-MM-dd").parse(str(stay, "InDate")), item.get("Day").getAsInt());
    }

    //当前用户在该医院的住院，PatientNo 为空时取第一条
    private JsonObject find(Req r, String patientNo) {
        JsonObject u = s.user(r);
        if (u == null)
            return null;
        for (JsonElement e : s.list("stays")) {
            JsonObject stay = e.getAsJsonObject();
            if (str(stay, "uguid").equals(str(u, "uguid")) && str(stay, "spcode").equals(r.spcode)
                    && (patientNo == null || str(stay, "PatientNo").equals(patientNo)))
                return stay;
        }
        return null;
    }

    //住院信息；没有住院时各项为 null
    private Reply stay(Req r) {
        s.signedIn(r);
        JsonObject stay = find(r, null);
        JsonObject o = new JsonObject();
        for (String k : KEYS)
            o.add(k, stay == null ? JsonNull.INSTANCE : stay.get(k));
        return Reply.ok(o);
    }

    private Reply reports(Req r) throws ParseException {
        JsonObject stay = find(r, r.p("PatientNo"));
        if (stay == null)
            return Reply.fail("未查到住院信息");
        JsonArray rows = new JsonArray();
        for (JsonElement e : stay.getAsJsonArray("Reports")) {
            JsonObject rep = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("PatientNo", str(stay, "PatientNo"));
            o.addProperty("ReportShowName", str(rep, "ReportShowName"));
            o.addProperty("ReportTime", dayOfStay(stay, rep) + " 10:00");
            o.addProperty("ReportType", str(rep, "ReportType"));
            o.addProperty("SearchKey1", str(rep, "ID"));
            o.addProperty("SearchKey2", str(stay, "PatientNo"));
            o.addProperty("SearchKey3", str(stay, "InPatientNo"));
            o.addProperty("SearchKey4", "");
            o.addProperty("ReportDB", str(rep, "ReportDB"));
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    //一天的费用明细，CurrDay 可不补零，如 2016-3-5
    private Reply feeDay(Req r) throws ParseException {
        JsonObject stay = find(r, r.p("PatientNo"));
        if (stay == null)
            return Reply.fail("未查到住院信息");
        String day;
        try {
            day = date(new SimpleDateFormat("yyyy-M-d").parse(r.p("CurrDay")), 0);
        } catch (ParseException e) {
            return Reply.fail("日期无效");
        }
        JsonArray rows = new JsonArray();
        int seq = 0;
        for (JsonElement e : stay.getAsJsonArray("Fees")) {
            JsonObject f = e.getAsJsonObject();
            if (!dayOfStay(stay, f).equals(day))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("InPatient_NO", str(stay, "InPatientNo"));
            o.addProperty("Item_Code", str(f, "Item_Code"));
            o.addProperty("Item_Name", str(f, "Item_Name"));
            o.addProperty("Balance_State", "0");
            o.addProperty("Fee_Date", day);
            o.addProperty("Recipe_NO", str(stay, "InPatientNo") + "-" + f.get("Day").getAsInt());
            o.addProperty("Sequence_NO", String.valueOf(++seq));
            o.addProperty("Type", str(f, "Type"));
            o.addProperty("Unit_Price", str(f, "Unit_Price"));
            o.addProperty("QTY", str(f, "QTY"));
            o.addProperty("Pay_Cost", new BigDecimal(str(f, "Unit_Price")).multiply(new BigDecimal(str(f, "QTY"))).setScale(2).toPlainString());
            o.addProperty("Execute_DeptCode", str(f, "Execute_DeptCode"));
            o.addProperty("Recipe_DeptCode", str(stay, "DeptCode"));
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    //报告详情：ReportType 1 为表格（每行 名称、测量值、正常值、分析），2 为文本
    private Reply reportDetail(Req r) {
        JsonObject stay = find(r, r.p("SearchKey2"));
        if (stay != null) {
            for (JsonElement e : stay.getAsJsonArray("Reports")) {
                JsonObject rep = e.getAsJsonObject();
                if (!str(rep, "ID").equals(r.p("SearchKey1")))
                    continue;
                JsonObject o = new JsonObject();
                if (str(rep, "ReportType").equals("1"))
                    o.add("ReprotTable", rep.get("Rows"));
                else
                    o.addProperty("ReportText", str(rep, "Text"));
                return Reply.ok(o);
            }
        }
        // 门诊报告（今日就诊）的详情
        for (JsonElement e : s.list("reportDetails")) {
            JsonObject d = e.getAsJsonObject();
            if (s.user(r) != null && str(d, "spcode").equals(r.spcode) && str(d, "SearchKey1").equals(r.p("SearchKey1"))
                    && str(d, "SearchKey2").equals(r.p("SearchKey2")) && str(d, "ReportDB").equals(r.p("ReportDB"))) {
                JsonObject o = new JsonObject();
                if (d.has("ReprotTable"))
                    o.add("ReprotTable", d.get("ReprotTable"));
                else
                    o.addProperty("ReportText", str(d, "ReportText"));
                return Reply.ok(o);
            }
        }
        return Reply.fail("未查到报告");
    }
}
