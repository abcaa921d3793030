/*
 * Serves the booking and same-day registration routes over the shared seed lists, and the
 * constructor first rewrites each schedule in place. Its Day offset becomes a date, and each
 * Places entry becomes a sub-period named from PERIODS by noon type, with that entry as its
 * remaining count; seeded appointments take their dates from their schedules. appoint takes one
 * place from the named sub-period, or from the first one with places left when none is named. A
 * schedule for today (Day 0) must also pass visitRefused, and booking it creates a clinic number,
 * a fee order through PayApi and a registration whose queue number counts today's registrations
 * for that department. An appointment with an order reports its order's status unless it is
 * cancelled ("4"). cancel works only on successful future appointments and returns the place to
 * its sub-period.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.HospitalServer.day;
import static server.HospitalServer.pick;
import static server.HospitalServer.str;
import static server.HospitalServer.time;
import static server.HospitalServer.without;

/**
 * Stand-in for the hospital's server: booking and same-day registration (departments, doctors,
 * schedules with their periods and places, appointments, and the registration fee orders).
 * Seeded from data/seed/booking.json; a schedule's "Day" is its distance from today.
 */
final class BookingApi {

    private static final String BIZ = "/hosp/api/BizHospNew/";
    //各时段名称，按上下午类型：1上午 2下午 4全天
    private static final String[][] PERIODS = {{"08:00-09:00", "09:00-10:00", "10:00-11:00"},
            {"14:00-15:00", "15:00-16:00", "16:00-17:00"}, {"08:00-12:00", "14:00-17:00"}};

    private final HospitalServer s;
    private final String today = day(0);
    private int clinicNo = 1000;

    BookingApi(HospitalServer s) {
        this.s = s;
        // 排班的日期与时段在启动时按今天算出
        for (JsonElement e : s.list("schedules")) {
            JsonObject o = e.getAsJsonObject();
            int noon = Integer.parseInt(str(o, "SC_NoonType"));
            o.addProperty("SC_Date", day(o.get("Day").getAsInt()));
            o.addProperty("SC_NoonName", noon == 1 ? "上午" : noon == 2 ? "下午" : "全天");
            JsonArray periods = new JsonArray();
            JsonArray places = o.getAsJsonArray("Places");
            for (int i = 0; i < places.size(); i++) {
                JsonObject p = new JsonObject();
                p.addProperty("SubPeriodID", str(o, "ScheduleID") + "-" + (i + 1));
                p.addProperty("ScheduleID", str(o, "ScheduleID"));
                p.addProperty("PeriodName", PERIODS[noon == 4 ? 2 : noon - 1][i]);
                p.addProperty("SC_Total", o.get("Total").getAsInt());
                p.addProperty("SC_Current", places.get(i).getAsInt());
                periods.add(p);
            }
            o.add("periods", periods);
        }
        for (JsonElement e : s.list("appointments")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject sc = s.find("schedules", "ScheduleID", str(a, "ScheduleID"));
            a.addProperty("RegCacheTime", day(a.get("Booked").getAsInt()) + " 10:00:00");
            a.addProperty("SC_Date", str(sc, "SC_Date"));
            a.addProperty("REG_DATE", str(sc, "SC_Date"));
        }
        s.route("GET", BIZ + "LoadHospHotDepts", r -> Reply.ok(depts(r.spcode, "hot")));
        s.route("GET", BIZ + "GetAllDepts", r -> Reply.ok(depts(r.spcode, "all")));
        s.route("GET", BIZ + "GetAllDeptsToday", this::deptsToday);
        s.route("GET", BIZ + "LoadHotDoc", this::hotDoctors);
        s.route("GET", BIZ + "GetDoctors", r -> Reply.ok(doctors(r.spcode, r.p("deptcode"), false)));
        s.route("GET", BIZ + "GetDoctorsToday", r -> Reply.ok(doctors(r.spcode, r.p("deptcode"), true)));
        s.route("GET", BIZ + "LoadSchedule", r -> schedules(r, false));
        s.route("GET", BIZ + "LoadScheduleToday", r -> schedules(r, true));
        s.route("GET", BIZ + "LoadScheduleSubPeriod", this::subPeriods);
        s.route("GET", BIZ + "GetScheduleConfigToday", this::configToday);
        s.route("POST", BIZ + "Appoint", this::appoint);
        s.route("POST", BIZ + "CancelAppoint", this::cancel);
        s.route("GET", BIZ + "GetRegCache", this::regCache);
        s.route("GET", "/SC_CenterWeb/api/LifeTime/GetMyRegCache", this::myRegs);
        // 医生照片、科室图标：BaseUrl + "/api/File/DownloadFile?filepath="
        s.route("GET", "/hosp/api/File/DownloadFile", r -> Reply.file(s.file("files", r.p("filepath"))));
    }

    //预约、挂号与取消的结果；调用方都要读取其中每一项
    private static JsonObject result(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", String.valueOf(ok));
        o.addProperty("message", message);
        for (String k : new String[]{"IsNeedPay", "RegCacheID", "appoint_no", "ordermessage"})
            o.addProperty(k, "");
        return o;
    }

    //可预约的排班为明天起7天内，当日的为今天
    private boolean inWindow(JsonObject sc, boolean todayOnly) {
        int d = sc.get("Day").getAsInt();
        return todayOnly ? d == 0 : d >= 1 && d <= 7;
    }

    private boolean hasSchedule(String spcode, String dept, String doct, boolean todayOnly) {
        for (JsonElement e : s.list("schedules")) {
            JsonObject sc = e.getAsJsonObject();
            if (str(sc, "spcode").equals(spcode) && str(sc, "DeptCode").equals(dept)
                    && (doct == null || str(sc, "DoctCode").equals(doct)) && inWindow(sc, todayOnly))
                return true;
        }
        return false;
    }

    private static JsonObject dept(JsonObject d) {
        JsonObject o = pick(d, "DEPT_CODE", "DEPT_ENAME", "DEPT_NAME", "DEPT_PY", "SDEPT_CODE", "Icon", "Type");
        o.add("ChildDeptList", new JsonArray());
        return o;
    }

    //hot：热门科室（二级）；all：一级科室及其下级；today：只含今天有排班的下级
    private JsonArray depts(String spcode, String which) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("depts")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "spcode").equals(spcode))
                continue;
            if (which.equals("hot")) {
                if (str(d, "Hot").equals("1"))
                    rows.add(dept(d));
            } else if (str(d, "SDEPT_CODE").isEmpty()) {
                JsonObject o = dept(d);
                for (JsonElement c : s.list("depts")) {
                    JsonObject child = c.getAsJsonObject();
                    if (str(child, "spcode").equals(spcode) && str(child, "SDEPT_CODE").equals(str(d, "DEPT_CODE"))
                            && (which.equals("all") || hasSchedule(spcode, str(child, "DEPT_CODE"), null, true)))
                        o.getAsJsonArray("ChildDeptList").add(dept(child));
                }
                if (which.equals("all") || o.getAsJsonArray("ChildDeptList").size() > 0)
                    rows.add(o);
            }
        }
        return rows;
    }

    private Reply deptsToday(Req r) {
        JsonArray rows = depts(r.spcode, "today");
        return rows.size() > 0 ? Reply.ok(rows) : Reply.json(Reply.envelope(true, "今日暂无可挂号的科室", null));
    }

    private JsonObject doctor(JsonObject d) {
        JsonObject o = pick(d, "DOCT_CODE", "DOCT_NAME", "DEPT_CODE", "REGLEVL_CODE", "REG_LEVEL_NAME", "PhotoAddr", "SPECIALITY");
        JsonObject dept = deptOf(str(d, "spcode"), str(d, "DEPT_CODE"));
        o.addProperty("DEPT_NAME", str(dept, "DEPT_NAME"));
        o.addProperty("IsPre", String.valueOf(hasSchedule(str(d, "spcode"), str(d, "DEPT_CODE"), str(d, "DOCT_CODE"), false)));
        o.addProperty("IsCanAppoint", "true");
        o.addProperty("Message", "");
        return o;
    }

    private JsonObject deptOf(String spcode, String code) {
        JsonObject d = s.find("depts", "spcode", spcode, "DEPT_CODE", code);
        return d == null ? new JsonObject() : d;
    }

    private Reply hotDoctors(Req r) {
        JsonArray hot = new JsonArray();
        for (JsonElement e : s.list("doctors")) {
            if (str(e.getAsJsonObject(), "spcode").equals(r.spcode) && str(e.getAsJsonObject(), "Hot").equals("1"))
                hot.add(doctor(e.getAsJsonObject()));
        }
        int count = Integer.parseInt(r.p("pagenum").isEmpty() ? "100" : r.p("pagenum"));
        int from = Math.min(hot.size(), Integer.parseInt(r.p("page").isEmpty() ? "0" : r.p("page")) * count);
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(hot.size(), from + count); i++)
            rows.add(hot.get(i));
        return Reply.ok(rows);
    }

    //科室的医生；当日的只列今天出诊的，科室本身今天有号时再加一个"普通门诊"
    private JsonArray doctors(String spcode, String deptcode, boolean todayOnly) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "spcode").equals(spcode) && str(d, "DEPT_CODE").equals(deptcode)
                    && (!todayOnly || hasSchedule(spcode, deptcode, str(d, "DOCT_CODE"), true)))
                rows.add(doctor(d));
        }
        if (todayOnly && hasSchedule(spcode, deptcode, "", true)) {
            JsonObject d = new JsonObject();
            d.addProperty("spcode", spcode);
            d.addProperty("DOCT_NAME", "普通门诊");
            d.addProperty("DEPT_CODE", deptcode);
            d.addProperty("REGLEVL_CODE", "1");
            d.addProperty("REG_LEVEL_NAME", "普通号");
            rows.add(doctor(d));
        }
        return rows;
    }

    private static int current(JsonObject sc) {
        int n = 0;
        for (JsonElement p : sc.getAsJsonArray("periods"))
            n += p.getAsJsonObject().get("SC_Current").getAsInt();
        return n;
    }

    private Reply schedules(Req r, boolean todayOnly) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("schedules")) {
            JsonObject sc = e.getAsJsonObject();
            if (!str(sc, "spcode").equals(r.spcode) || !str(sc, "DeptCode").equals(r.p("deptid"))
                    || !str(sc, "DoctCode").equals(r.p("docid")) || !inWindow(sc, todayOnly))
                continue;
            JsonObject doc = s.find("doctors", "DOCT_CODE", str(sc, "DoctCode"));
            JsonObject o = pick(sc, "ScheduleID", "SC_Date", "SC_NoonType", "SC_NoonName", "SC_Enable", "SC_StopReason", "SC_Price");
            o.addProperty("SC_Total", String.valueOf(sc.get("Total").getAsInt() * sc.getAsJsonArray("periods").size()));
            o.addProperty("SC_Current", String.valueOf(current(sc)));
            o.addProperty("isToday", String.valueOf(todayOnly));
            o.addProperty("RegLevelCode", doc == null ? "1" : str(doc, "REGLEVL_CODE"));
            o.addProperty("RegLevelName", doc == null ? "普通号" : str(doc, "REG_LEVEL_NAME"));
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    private JsonObject schedule(Req r) {
        return s.find("schedules", "ScheduleID", r.p("ScheduleID"), "spcode", r.p("HospCode"));
    }

    private Reply subPeriods(Req r) {
        JsonObject sc = schedule(r);
        if (sc == null)
            return Reply.fail("没有该排班");
        JsonArray rows = new JsonArray();
        for (JsonElement e : sc.getAsJsonArray("periods")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("SC_Enable", str(sc, "SC_Enable"));
            o.addProperty("SC_StopReason", str(sc, "SC_StopReason"));
            o.addProperty("SC_Price", str(sc, "SC_Price"));
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    private Reply configToday(Req r) {
        JsonObject c = s.find("todayConfigs", "spcode", r.p("HospCode"));
        if (c == null)
            return Reply.fail("本院暂未开通当日挂号");
        return Reply.ok(without(c, "spcode"));
    }

    //复诊须选本院的卡类型并填写符合其格式的卡号；null 为可以挂号
    private String visitRefused(Req r) {
        JsonObject c = s.find("todayConfigs", "spcode", r.p("HospCode"));
        boolean followUp = r.p("RegType").equals("1");
        if (c == null)
            return "本院暂未开通当日挂号";
        if (!str(c, followUp ? "IsCanFurtherConsultation" : "IsCanFirstVisit").equals("true"))
            return followUp ? "本院当日挂号仅限初诊" : "本院当日挂号仅限复诊";
        if (!followUp)
            return null;
        for (JsonElement e : c.getAsJsonArray("FurtherConsultationContent")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "TypeID").equals(r.p("RegContentType")))
                return r.p("RegContent").matches(str(t, "RegexStr")) ? null : "请填写正确的" + str(t, "TypeName") + "号";
        }
        return "请选择卡类型";
    }

    //预约（明天起）或当日挂号：占用一个号；当日挂号另生成挂号记录与挂号费订单
    private Reply appoint(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject sc = schedule(r);
        if (sc == null)
            return Reply.ok(result(false, "没有该排班"));
        boolean isToday = sc.get("Day").getAsInt() == 0;
        if (!str(sc, "SC_Enable").equals("1"))
            return Reply.ok(result(false, "该排班已停诊：" + str(sc, "SC_StopReason")));
        JsonObject period = null;
        for (JsonElement e : sc.getAsJsonArray("periods")) {
            JsonObject p = e.getAsJsonObject();
            if (r.p("SubPeriodID").isEmpty() ? p.get("SC_Current").getAsInt() > 0 : str(p, "SubPeriodID").equals(r.p("SubPeriodID")))
                period = p;
            if (period != null)
                break;
        }
        if (period == null || period.get("SC_Current").getAsInt() < 1)
            return Reply.ok(result(false, "该时段号源已满"));
        String refused = isToday ? visitRefused(r) : null;
        if (refused != null)
            return Reply.ok(result(false, refused));
        period.addProperty("SC_Current", period.get("SC_Current").getAsInt() - 1);

        JsonObject dept = deptOf(r.p("HospCode"), str(sc, "DeptCode"));
        JsonObject doc = s.find("doctors", "DOCT_CODE", str(sc, "DoctCode"));
        JsonObject hosp = s.find("hospitals", "SPCode", r.p("HospCode"));
        String fee = str(sc, "SC_Price");
        JsonObject a = new JsonObject();
        a.addProperty("RegCacheID", HospitalServer.guid());
        a.addProperty("RegCacheTime", time(System.currentTimeMillis()));
        for (String k : new String[]{"IDCard", "RName", "TelePhone", "RegType", "RegContentType", "RegContent", "ScheduleID"})
            a.addProperty(k, r.p(k));
        a.addProperty("DeptCode", str(sc, "DeptCode"));
        a.addProperty("DeptName", str(dept, "DEPT_NAME"));
        a.addProperty("DoctCode", str(sc, "DoctCode"));
        a.addProperty("DoctName", doc == null ? "普通门诊" : str(doc, "DOCT_NAME"));
        a.addProperty("SubPeriodID", str(period, "SubPeriodID"));
        a.addProperty("SC_Date", str(sc, "SC_Date"));
        a.addProperty("SC_NoonType", str(sc, "SC_NoonType"));
        a.addProperty("PeriodName", str(period, "PeriodName"));
        a.addProperty("SC_Price", fee);
        a.addProperty("RegState", "1");
        a.addProperty("CLINIC_CODE", isToday ? "MZ" + (++clinicNo) : "");
        a.addProperty("REG_DATE", str(sc, "SC_Date"));
        a.addProperty("IsToday", String.valueOf(isToday));
        a.addProperty("SPName", str(hosp, "SPName"));
        a.addProperty("SPCODE", r.p("HospCode"));
        a.addProperty("MESSAGE", "");
        a.addProperty("UGUID", str(u, "uguid"));
        String order = "";
        if (isToday) {
            String cardNo = r.p("RegType").equals("1") ? r.p("RegContent") : "C" + clinicNo;
            JsonObject o = PayApi.newOrder(s, u, r.p("HospCode"), "1", fee, "挂号费 " + str(dept, "DEPT_NAME") + " " + str(a, "DoctName"),
                    str(a, "CLINIC_CODE"), cardNo);
            order = o.toString();
            a.addProperty("orderguid", str(o, "orderguid"));
            a.addProperty("OUT_SER_NO", str(o, "out_ser_no"));
            s.list("registrations").add(registration(u, a, dept, doc, cardNo));
        } else {
            a.addProperty("OUT_SER_NO", "");
        }
        s.list("appointments").add(a);
        // 通知用户：推送消息
        s.push.send(str(u, "uguid"), isToday ? "挂号成功" : "预约成功", str(a, "DeptName") + " " + str(a, "DoctName") + " " + str(a, "SC_Date"));
        JsonObject o = result(true, isToday ? "挂号成功" : "预约成功");
        o.addProperty("IsNeedPay", String.valueOf(isToday));
        o.addProperty("RegCacheID", str(a, "RegCacheID"));
        o.addProperty("appoint_no", str(a, "SubPeriodID"));
        o.addProperty("ordermessage", order);
        return Reply.ok(o);
    }

    //当日挂号在医院的挂号记录（HospitalActivity 的 LoadHisRegisterList 等读取）
    private JsonObject registration(JsonObject u, JsonObject a, JsonObject dept, JsonObject doc, String cardNo) {
        int queue = 0;
        for (JsonElement e : s.list("registrations")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "spcode").equals(str(a, "SPCODE")) && str(o, "DEPT_CODE").equals(str(a, "DeptCode")) && str(o, "REG_DATE").equals(today))
                queue++;
        }
        JsonObject g = new JsonObject();
        g.addProperty("uguid", str(u, "uguid"));
        g.addProperty("spcode", str(a, "SPCODE"));
        g.addProperty("CLINIC_CODE", str(a, "CLINIC_CODE"));
        g.addProperty("CARDNO", cardNo);
        g.addProperty("DEPT_CODE", str(a, "DeptCode"));
        g.addProperty("DEPT_NAME", str(a, "DeptName"));
        g.addProperty("FeeRemark", a.get("DoctCode").getAsString().isEmpty() ? "普通门诊" : "专家门诊");
        g.addProperty("IDENNO", str(a, "IDCard"));
        g.addProperty("NAME", str(a, "RName"));
        g.addProperty("NOON_CODE", str(a, "SC_NoonType"));
        g.addProperty("OWN_COST", str(a, "SC_Price"));
        g.addProperty("PAY_COST", "0.00");
        g.addProperty("PUB_COST", "0.00");
        g.addProperty("REGLEVL_NAME", doc == null ? "普通号" : str(doc, "REG_LEVEL_NAME"));
        g.addProperty("YNREGCHRG", "1");
        g.addProperty("REG_DATE", today);
        g.addProperty("DOCT_CODE", str(a, "DoctCode"));
        g.addProperty("DOCT_NAME", str(a, "DoctName"));
        g.addProperty("REGLEVL_CODE", doc == null ? "1" : str(doc, "REGLEVL_CODE"));
        g.addProperty("isneedpre", "1");
        g.addProperty("DEPT_POSITION", str(dept, "Position"));
        g.addProperty("Q_NUM", String.valueOf(queue + 1));
        return g;
    }

    //当日挂号的状态随其挂号费订单：未支付"0"，已撤销为失败"3"，已支付"1"
    private String state(JsonObject a) {
        JsonObject order = s.find("orders", "orderguid", str(a, "orderguid"));
        if (order == null || str(a, "RegState").equals("4"))
            return str(a, "RegState");
        String status = str(order, "status");
        return status.equals("0") ? "0" : status.equals("2") ? "3" : "1";
    }

    //明天及以后的、成功的预约可以取消
    private boolean cancellable(JsonObject a) {
        return state(a).equals("1") && str(a, "SC_Date").compareTo(today) > 0;
    }

    private Reply myRegs(Req r) {
        JsonObject u = s.signedIn(r);
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "UGUID").equals(str(u, "uguid")))
                continue;
            JsonObject o = a.deepCopy();
            o.addProperty("RegState", state(a));
            o.addProperty("IsCanCancel", cancellable(a) ? "1" : "0");
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    private JsonObject mine(Req r, JsonObject u) {
        return s.find("appointments", "RegCacheID", r.p("RegCacheID"), "UGUID", str(u, "uguid"), "SPCODE", r.p("HospCode"));
    }

    //取消预约，把号还给它的时段
    private Reply cancel(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject a = mine(r, u);
        if (a == null)
            return Reply.ok(result(false, "没有该预约"));
        if (!cancellable(a))
            return Reply.ok(result(false, "该预约已不能取消"));
        a.addProperty("RegState", "4");
        JsonObject sc = s.find("schedules", "ScheduleID", str(a, "ScheduleID"));
        for (JsonElement e : sc.getAsJsonArray("periods")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "SubPeriodID").equals(str(a, "SubPeriodID")))
                p.addProperty("SC_Current", p.get("SC_Current").getAsInt() + 1);
        }
        return Reply.ok(result(true, "取消成功"));
    }

    private Reply regCache(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject a = mine(r, u);
        if (a == null)
            return Reply.fail("没有该挂号记录");
        String state = state(a);
        JsonObject o = new JsonObject();
        o.addProperty("RegState", state);
        o.addProperty("DeptName", str(a, "DeptName"));
        o.addProperty("RegCacheTime", str(a, "RegCacheTime"));
        o.addProperty("CLINIC_CODE", str(a, "CLINIC_CODE"));
        o.addProperty("message", state.equals("3") ? "挂号费订单已撤销" : "");
        return Reply.ok(o);
    }
}
