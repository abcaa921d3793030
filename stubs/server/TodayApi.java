/*
 * Serves the BizHospNew routes registered on the HospitalServer from its in-memory JSON lists.
 * Each visit route first requires a registration matching the request's spcode and code parameter
 * (spelled BizCode or bizcode, depending on the route). It then creates a default visit in
 * "visits" on first use and reshapes one part of that visit. Times are prefixed with the
 * registration's REG_DATE, and orders take their clinic and doctor fields from the registration.
 * Questionnaire templates are filtered by spcode and deptcode. A submission is stored in
 * "perClinicAnswers" only after its visit and template are found, and that visit lookup can itself
 * create the default visit.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

import static server.HospitalServer.number;
import static server.HospitalServer.pick;
import static server.HospitalServer.str;

/**
 * Stand-in for the hospital's server: today's visit guide and today's records (api/BizHospNew).
 * Each registration's visit (seed list "visits", by spcode and CLINIC_CODE) keeps its task flow,
 * orders, queue, drug queue, reports and record; the questionnaires are per department, and the
 * submitted ones are kept in "perClinicAnswers".
 */
final class TodayApi {

    private static final String BIZ = "/hosp/api/BizHospNew/";
    private static final String[] YZ_TEXT = {"CLINIC_CODE", "ITEM_CODE", "ITEM_NAME", "CHARGE_FLAG", "CHARGE_DATE",
            "RECIPE_NO", "RECIPE_SEQ", "SORT_ID", "DRUG_FLAG", "EXEC_DPCD", "EXEC_DPNM", "DOCT_CODE", "DOCT_NAME",
            "DOCT_DPCD", "OPER_DATE", "STATUS", "NEED_CONFIRM", "CONFIRM_DATE", "CONFIRM_DEPT", "ONCE_UNIT",
            "FREQUENCY_NAME", "USAGE_NAME", "CONFIRMSTATUS"};
    private static final String[] YZ_NUMBER = {"UNIT_PRICE", "QTY", "ONCE_DOSE"};

    private final HospitalServer s;

    TodayApi(HospitalServer s) {
        this.s = s;
        s.route("GET", BIZ + "GetCurrTaskFlow", r -> visit(r, "BizCode", v -> v.getAsJsonArray("taskFlow")));
        s.route("GET", BIZ + "LoadInspectionDrugTask", r -> visit(r, "BizCode", this::orders));
        s.route("GET", BIZ + "LoadPatient", r -> visit(r, "BizCode", this::patient));
        s.route("GET", BIZ + "DrugQueue", r -> visit(r, "bizcode", this::drugQueue));
        s.route("GET", BIZ + "LoadHospReport", r -> visit(r, "bizcode", this::reports));
        s.route("GET", BIZ + "GetNavBizResultToday", r -> visit(r, "bizcode", this::record));
        s.route("GET", BIZ + "GetPerClinicTem", this::templates);
        s.route("GET", BIZ + "GetPerClinicTemContent", this::templateContent);
        s.route("POST", BIZ + "SubmitPerClinicContent", this::submit);
    }

    /**
     * Answers a part of the visit of the registration the parameter names at this hospital.
     */
    private Reply visit(Req r, String codeParam, Function<JsonObject, JsonElement> part) {
        JsonObject v = visit(r.spcode, r.p(codeParam));
        return v == null ? Reply.fail("没有查询到您的就诊信息") : Reply.ok(part.apply(v));
    }

    /**
     * The visit of a registration; a registration without one starts its visit at the department.
     */
    private JsonObject visit(String spcode, String clinicCode) {
        if (s.find("registrations", "spcode", spcode, "CLINIC_CODE", clinicCode) == null)
            return null;
        JsonObject v = s.find("visits", "spcode", spcode, "CLINIC_CODE", clinicCode);
        if (v == null) {
            v = JsonParser.parseString("{taskFlow:[{TaskType:'0',TaskName:'科室就诊'}],queue:{CallingNo:'0'},"
                    + "orders:[],drugQueue:[],reports:[]}").getAsJsonObject();
            v.addProperty("spcode", spcode);
            v.addProperty("CLINIC_CODE", clinicCode);
            s.list("visits").add(v);
        }
        return v;
    }

    private JsonObject registration(JsonObject visit) {
        return s.find("registrations", "spcode", str(visit, "spcode"), "CLINIC_CODE", str(visit, "CLINIC_CODE"));
    }

    //医嘱：检查与药品，缺的字段以""或0补上，金额为单价乘数量，时间为就诊当天
    private JsonElement orders(JsonObject v) {
        JsonObject reg = registration(v);
        JsonArray rows = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("orders")) {
            JsonObject yz = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : YZ_TEXT) {
                String value = str(yz, k);
                o.addProperty(k, k.endsWith("_DATE") && !value.isEmpty() ? str(reg, "REG_DATE") + " " + value : value);
            }
            for (String k : YZ_NUMBER)
                o.addProperty(k, yz.has(k) ? yz.get(k).getAsDouble() : 0);
            o.addProperty("PAY_COST", Math.round(o.get("UNIT_PRICE").getAsDouble() * o.get("QTY").getAsDouble() * 100) / 100.0);
            o.addProperty("CLINIC_CODE", str(reg, "CLINIC_CODE"));
            o.addProperty("DOCT_CODE", str(reg, "DOCT_CODE"));
            o.addProperty("DOCT_NAME", str(reg, "DOCT_NAME"));
            o.addProperty("DOCT_DPCD", str(reg, "DEPT_CODE"));
            rows.add(o);
        }
        return rows;
    }

    //候诊：诊室叫到的号与本人排队号之差为前面的人数
    private JsonElement patient(JsonObject v) {
        JsonObject reg = registration(v);
        JsonObject queue = v.getAsJsonObject("queue");
        String room = queue.has("Room") ? str(queue, "Room") : str(reg, "DEPT_NAME") + "诊室";
        int ahead = number(str(reg, "Q_NUM"), 0) - number(str(queue, "CallingNo"), 0);
        JsonObject o = new JsonObject();
        o.addProperty("appointinfo", ahead > 0 ? room + "，您前面还有" + ahead + "人" : "请到" + room + "就诊");
        o.addProperty("SortNo", str(reg, "Q_NUM"));
        return o;
    }

    //取药排队：前面没有人时可取
    private JsonElement drugQueue(JsonObject v) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("drugQueue")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("CanGet", String.valueOf(str(o, "LeftCount").equals("0")));
            rows.add(o);
        }
        return rows;
    }

    //报告单：时间为就诊当天；详情见 reportDetails（按 SearchKey1..4 与 ReportDB）
    private JsonElement reports(JsonObject v) {
        JsonObject reg = registration(v);
        JsonArray rows = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("reports")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("BizCode", str(reg, "CLINIC_CODE"));
            o.addProperty("ReportTime", str(reg, "REG_DATE") + " " + str(o, "ReportTime"));
            rows.add(o);
        }
        return rows;
    }

    //今日病历：医生写下病历前为空
    private JsonElement record(JsonObject v) {
        JsonObject reg = registration(v);
        JsonObject rec = v.getAsJsonObject("record");
        if (rec == null)
            return new JsonPrimitive("");
        JsonObject o = new JsonObject();
        o.addProperty("CONTENT", "<p>就诊日期：" + str(reg, "REG_DATE") + "</p><p>科室：" + str(reg, "DEPT_NAME")
                + "　医生：" + str(reg, "DOCT_NAME") + "</p><p>主诉：" + str(rec, "Complaint") + "</p><p>诊断："
                + str(rec, "Diagnosis") + "</p><p>医嘱：" + str(rec, "Advice") + "</p>");
        return o;
    }

    //科室的预诊单
    private Reply templates(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("perClinicTemplates")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "spcode").equals(r.spcode) && str(t, "deptcode").equals(r.p("deptcode")))
                rows.add(pick(t, "Adv_FT_GUID", "Adv_NAME"));
        }
        return Reply.ok(rows);
    }

    private Reply templateContent(Req r) {
        JsonObject t = s.find("perClinicTemplates", "Adv_FT_GUID", r.p("Adv_FT_GUID"));
        return t == null ? Reply.fail("没有该预诊单") : Reply.ok(t.getAsJsonArray("questions"));
    }

    //提交预诊单：存下答卷
    private Reply submit(Req r) {
        if (visit(r.spcode, r.p("BizCode")) == null)
            return Reply.fail("没有查询到您的就诊信息");
        if (s.find("perClinicTemplates", "Adv_FT_GUID", r.p("Adv_FT_GUID")) == null)
            return Reply.fail("没有该预诊单");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"spcode", "BizCode", "DEPTCODE", "DEPTNAME", "ADV_NAME", "Adv_FT_GUID",
                "ADV_RD_CTTIME", "U_REALNAME"})
            o.addProperty(k, r.p(k));
        o.add("ADV_RD_DETAIL", JsonParser.parseString(r.p("ADV_RD_DETAIL")));
        s.list("perClinicAnswers").add(o);
        return Reply.ok("");
    }
}
