package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.HospitalServer.number;
import static server.HospitalServer.pick;
import static server.HospitalServer.str;
import static server.HospitalServer.time;

/**
 * Stand-in for the hospital's server: medical records, reports and assessments, at one hospital
 * (&lt;BaseUrl&gt;api/UHID/...) and across hospitals (SC_CenterWeb .../LifeTime/...).
 */
final class RecordsApi {

    private static final String HOSP = "/hosp/api/UHID/";
    private static final String LIFE = "/SC_CenterWeb/MobileAPIs/api/LifeTime/";
    private static final String NONE = "未查到历史就诊病历";

    private final HospitalServer s;

    RecordsApi(HospitalServer s) {
        this.s = s;
        for (String base : new String[]{HOSP, LIFE}) {
            s.route("GET", base + "GetNavUMIDS", this::visits);
            s.route("GET", base + "GetNavBizResult", this::bizResult);
            s.route("GET", base + "GetNavRecord_Lis", this::reports);
            s.route("GET", base + "GetNavRecord_Lis_Details", this::reportDetails);
        }
        s.route("GET", LIFE + "GetAssessTaskList", this::assessTasks);
        s.route("POST", LIFE + "SubmitAssessTask", this::submitAssess);
    }

    private static String day(String time) {
        return time.trim().split(" ")[0];
    }

    //当前用户的就诊记录：医院基地址下为该医院的，SC_CenterWeb 下为所有医院的
    private List<JsonObject> visitsOf(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("visitRecords")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "uguid").equals(str(u, "uguid")) && (r.spcode.isEmpty() || r.spcode.equalsIgnoreCase(str(v, "SPCode"))))
                list.add(v);
        }
        return list;
    }

    //按 UHID 与就诊日期找到一次就诊
    private JsonObject visit(Req r, JsonObject u) {
        for (JsonObject v : visitsOf(r, u)) {
            if (str(v, "UHID").equals(r.p("UHID")) && day(str(v, "date_validated")).equals(day(r.p("date_validated"))))
                return v;
        }
        return null;
    }

    //就诊记录列表；没有时医院返回空的 RstData，SC_CenterWeb 返回提示文字
    private Reply visits(Req r) {
        JsonObject u = s.signedIn(r);
        JsonArray rows = new JsonArray();
        for (JsonObject v : visitsOf(r, u))
            rows.add(pick(v, "BIZDATE", "DATESPAN", "SPNAME", "Type", "UHID", "UNAME", "date_validated", "deptname"));
        if (rows.size() > 0)
            return Reply.ok(rows);
        return r.spcode.isEmpty() ? Reply.ok(NONE) : Reply.json(Reply.envelope(true, NONE, JsonNull.INSTANCE));
    }

    //病历内容，没有时 RstData 为 null
    private Reply bizResult(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject v = visit(r, u);
        if (v == null)
            return Reply.ok(JsonNull.INSTANCE);
        JsonObject o = new JsonObject();
        o.addProperty("DEPTNAME", str(v, "deptname"));
        o.addProperty("CONTENT", str(v, "CONTENT"));
        return Reply.ok(o);
    }

    //一次就诊的检查报告列表
    private Reply reports(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject v = visit(r, u);
        JsonArray rows = new JsonArray();
        if (v != null) {
            for (JsonElement e : v.getAsJsonArray("reports")) {
                JsonObject o = pick(e.getAsJsonObject(), "Lis_Name", "Lis_Src_Title", "Record_Guid", "RecordDateTime", "SourceIdentity", "RecordCode");
                o.addProperty("HospitalName", str(v, "SPNAME"));
                o.addProperty("HospitalInTime", str(v, "BIZDATE"));
                o.addProperty("UMID_Validate", str(v, "date_validated"));
                o.addProperty("User_Guid", str(v, "uguid"));
                rows.add(o);
            }
        }
        return Reply.ok(rows);
    }

    //报告详情：Record_Lis_Guid_String 以"0"开头为表格（List_Nodes），以"1"开头为文字（NodeText）
    private Reply reportDetails(Req r) {
        JsonObject u = s.signedIn(r);
        for (JsonObject v : visitsOf(r, u)) {
            if (!str(v, "UHID").equals(r.p("UHID")))
                continue;
            for (JsonElement e : v.getAsJsonArray("reports")) {
                JsonObject report = e.getAsJsonObject();
                if (!str(report, "Record_Guid").equals(r.p("record_guid")))
                    continue;
                JsonObject o = new JsonObject();
                o.addProperty("Record_Lis_Guid_String", str(report, "Record_Guid"));
                o.addProperty("Lis_Name", str(report, "Lis_Name"));
                o.addProperty("Lis_Time", str(report, "RecordDateTime"));
                o.addProperty("List_Nodes", report.getAsJsonArray("List_Nodes").toString());
                o.addProperty("NodeText", str(report, "NodeText"));
                return Reply.ok(o);
            }
        }
        return Reply.fail("没有该报告");
    }

    //当前用户的评价任务，分页
    private Reply assessTasks(Req r) {
        JsonObject u = s.signedIn(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("assessTasks")) {
            if (str(e.getAsJsonObject(), "UGUID").equals(str(u, "uguid")))
                list.add(e.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : r.page(list, "currpage", "pagecount", 20))
            rows.add(o);
        return Reply.ok(rows);
    }

    //提交评价：三项得分均为1到5，保存得分与内容，任务变为已评价
    private Reply submitAssess(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject task = s.find("assessTasks", "ASSESSID", r.p("assessid"));
        if (task == null || !str(task, "UGUID").equals(str(u, "uguid")))
            return Reply.fail("没有该评价");
        if (!str(task, "STATUS").equals("0"))
            return Reply.fail("该就诊已评价");
        String[] keys = {"serscore", "docscore", "hosscore"};
        for (String k : keys) {
            int score = number(r.p(k), 0);
            if (score < 1 || score > 5)
                return Reply.fail("请对本次就诊作出评价");
        }
        for (String k : keys)
            task.addProperty(k.toUpperCase(), String.valueOf(number(r.p(k), 0)));
        task.addProperty("ASSCONTENT", r.p("asscontent"));
        task.addProperty("ASSTIME", time(System.currentTimeMillis()));
        task.addProperty("STATUS", "1");
        return Reply.ok("");
    }
}
