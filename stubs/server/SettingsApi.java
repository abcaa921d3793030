package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.HospitalServer.NOT_SIGNED_IN;
import static server.HospitalServer.pick;
import static server.HospitalServer.str;
import static server.HospitalServer.time;

/**
 * Stand-in for the hospital's server: account settings, feedback and family members, for the
 * user the Bear token names.
 * <p>
 * A family member is a user record without a password whose "owner" is the account's uguid; the
 * account and its members form one family.
 */
final class SettingsApi {

    private static final String AUTH = "/SC_CenterWeb/MobileAPIs/api/AuthApi/";

    private final HospitalServer s;

    SettingsApi(HospitalServer s) {
        this.s = s;
        s.route("POST", AUTH + "UpdatePassword", this::updatePassword);
        s.route("POST", AUTH + "UpdateIDCard", this::updateIDCard);
        s.route("GET", "/SC_CenterWeb/MobileAPIs/api/LifeTime/AddNavAdvise", this::addNavAdvise);
        s.route("GET", AUTH + "GetRelateUsers", this::relateUsers);
        s.route("POST", AUTH + "AddRelateUser", this::addRelateUser);
        s.route("POST", AUTH + "DeleteRelateUser", this::deleteRelateUser);
        s.route("POST", AUTH + "ChangeLoginUser", this::changeLoginUser);
    }

    //家庭：主账号的uguid
    private static String family(JsonObject u) {
        String owner = str(u, "owner");
        return owner.isEmpty() ? str(u, "uguid") : owner;
    }

    private List<JsonObject> members(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("users")) {
            if (family(e.getAsJsonObject()).equals(family(u)))
                list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject member(JsonObject u, String uguid) {
        for (JsonObject m : members(u)) {
            if (str(m, "uguid").equals(uguid))
                return m;
        }
        return null;
    }

    //旧密码与身份证后四位都对时修改密码
    private Reply updatePassword(Req r) {
        JsonObject u = s.signedIn(r);
        String idcard = str(u, "idcard");
        String four = idcard.length() < 4 ? idcard : idcard.substring(idcard.length() - 4);
        if (str(u, "password").isEmpty() || !str(u, "password").equals(r.p("oldPassword")))
            return Reply.fail("旧密码错误");
        if (!four.equalsIgnoreCase(r.p("IDCard_EndFour").trim()))
            return Reply.fail("身份证号后四位错误");
        if (r.p("newPassword").isEmpty())
            return Reply.fail("请输入新密码");
        u.addProperty("password", r.p("newPassword"));
        return Reply.ok("");
    }

    //未认证用户可修改姓名与身份证号；回复 {isOK,Info}
    private Reply updateIDCard(Req r) {
        JsonObject u = s.user(r);
        String error = null;
        if (u == null)
            error = NOT_SIGNED_IN;
        else if (str(u, "status").equals("1"))
            error = "已认证用户不能修改身份证号";
        else if (r.p("UName").isEmpty() || r.p("IDCard").isEmpty())
            error = "请输入姓名和身份证号";
        else {
            u.addProperty("name", r.p("UName"));
            u.addProperty("idcard", r.p("IDCard"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("isOK", String.valueOf(error == null));
        o.addProperty("Info", error == null ? "修改成功" : error);
        return Reply.json(o);
    }

    //意见反馈，保存在 advises
    private Reply addNavAdvise(Req r) {
        if (r.p("advise").trim().isEmpty())
            return Reply.fail("请输入反馈内容");
        JsonObject u = s.user(r);
        JsonObject a = new JsonObject();
        a.addProperty("advise", r.p("advise"));
        a.addProperty("telephone", r.p("telephone"));
        a.addProperty("uguid", u == null ? "" : str(u, "uguid"));
        a.addProperty("time", time(System.currentTimeMillis()));
        s.list("advises").add(a);
        return Reply.ok("");
    }

    //家庭成员 [{uguid,name,idcard,iscurr}]
    private Reply relateUsers(Req r) {
        JsonObject u = s.signedIn(r);
        JsonArray rows = new JsonArray();
        for (JsonObject m : members(u))
            rows.add(row(m, m == u));
        return Reply.ok(rows);
    }

    private static JsonObject row(JsonObject m, boolean current) {
        JsonObject o = pick(m, "uguid", "name", "idcard");
        o.addProperty("iscurr", current);
        return o;
    }

    //添加家庭成员；没有手机号时用主账号的手机号
    private Reply addRelateUser(Req r) {
        JsonObject u = s.signedIn(r);
        String name = r.p("realname").trim();
        String idcard = r.p("idcard").trim();
        if (name.isEmpty() || idcard.isEmpty())
            return Reply.fail("请输入姓名和身份证号");
        for (JsonObject m : members(u)) {
            if (str(m, "idcard").equalsIgnoreCase(idcard))
                return Reply.fail("该成员已存在");
        }
        JsonObject owner = s.find("users", "uguid", family(u));
        JsonObject m = new JsonObject();
        m.addProperty("uguid", HospitalServer.guid());
        m.addProperty("name", name);
        m.addProperty("idcard", idcard);
        m.addProperty("face", "");
        m.addProperty("telephone", r.p("mobilePhone").isEmpty() ? str(owner, "telephone") : r.p("mobilePhone"));
        m.addProperty("usercode", "");
        m.addProperty("status", "0");
        m.addProperty("owner", family(u));
        s.list("users").add(m);
        return Reply.ok(row(m, false));
    }

    //删除家庭成员：不能删除当前用户和主账号
    private Reply deleteRelateUser(Req r) {
        JsonObject u = s.signedIn(r);
        JsonObject m = member(u, r.p("u_guid"));
        if (m == null)
            return Reply.fail("该成员不存在");
        if (m == u || str(m, "owner").isEmpty())
            return Reply.fail(m == u ? "不能删除当前用户" : "不能删除主账号");
        s.list("users").remove(m);
        s.tokens.values().removeIf(str(m, "uguid")::equals);
        return Reply.ok("");
    }

    //切换到家庭中的另一人：给出此人的令牌和信息
    private Reply changeLoginUser(Req r) {
        JsonObject u = s.user(r);
        if (u == null)
            return Reply.json(Reply.login(false, NOT_SIGNED_IN, "", null));
        JsonObject m = member(u, r.p("u_guid"));
        if (m == null)
            return Reply.json(Reply.login(false, "该成员不存在", "", null));
        return Reply.json(AccountApi.login(s, m));
    }
}
