/*
 * Serves a local hospital server's account routes, which the constructor registers, using
 * HospitalServer's shared users, SMS codes and tokens. requestSmsCode prints a code to standard
 * output instead of sending it. Registration or telephoneSSL uses that code up once, and
 * telephoneSSL then issues a RetrieveGuid that changeNewPassword requires for the same phone. A
 * WeChat identity with no bound user gets a one-time key, and a later phone log-in carrying that
 * key binds the identity to the user. The notice's expiry is counted from when this object was
 * created.
 */
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static server.HospitalServer.pick;
import static server.HospitalServer.str;
import static server.HospitalServer.time;

/**
 * Stand-in for the hospital's server: notice, log-in, registration, SMS codes, password
 * retrieval and WeChat log-in (SC_CenterWeb .../AuthApi/...).
 */
final class AccountApi {

    private static final String AUTH = "/SC_CenterWeb/MobileAPIs/api/AuthApi/";

    private final HospitalServer s;
    private final long started = System.currentTimeMillis();
    private final Random random = new Random();
    //手机号 -> 找回密码的RetrieveGuid
    private final Map<String, String> retrieve = new HashMap<>();
    //微信登录给出的key -> 微信身份
    private final Map<String, String> wxKeys = new HashMap<>();

    AccountApi(HospitalServer s) {
        this.s = s;
        s.route("GET", AUTH + "GetNotice", this::notice);
        s.route("POST", AUTH + "LogOnPhone", this::logOnPhone);
        s.route("GET", "/SC_CenterWeb/api/AuthApi/CheckPhone", this::checkPhone);
        s.route("POST", AUTH + "RequestSmsCode", this::requestSmsCode);
        s.route("POST", AUTH + "UserRegister", this::register);
        s.route("POST", AUTH + "TelephoneSSL", this::telephoneSSL);
        s.route("POST", AUTH + "RetrieveAndChangeNewPassword", this::changeNewPassword);
        s.route("POST", AUTH + "LoginForWeChat", this::loginForWeChat);
    }

    /**
     * The user fields the app keeps: {name,idcard,face,telephone,usercode,status,uguid}.
     */
    static JsonObject info(JsonObject u) {
        return pick(u, "name", "idcard", "face", "telephone", "usercode", "status", "uguid");
    }

    /**
     * A login envelope with a new token for the user.
     */
    static JsonObject login(HospitalServer s, JsonObject u) {
        return Reply.login(true, "登录成功", s.newToken(u), info(u));
    }

    /**
     * The account (a user with a password) registered with a phone, or null.
     */
    JsonObject account(String phone) {
        JsonObject u = s.find("users", "telephone", phone);
        return phone.isEmpty() || u == null || str(u, "password").isEmpty() ? null : u;
    }

    /**
     * True when the code is the one made for the phone; a matching code is used up.
     */
    private boolean checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone)))
            return false;
        s.smsCodes.remove(phone);
        return true;
    }

    //公告与版本，公告自启动起在ValidHours小时内有效
    private Reply notice(Req r) {
        JsonObject notice = s.data.getAsJsonObject("notice").deepCopy();
        long until = started + notice.remove("ValidHours").getAsLong() * 3600000L;
        notice.addProperty("BroadValidTime", time(until));
        return Reply.ok(notice);
    }

    //手机号登录；带key时把该微信身份绑定到此用户
    private Reply logOnPhone(Req r) {
        JsonObject u = account(r.p("TelePhone"));
        if (u == null || !str(u, "password").equals(r.p("Password")))
            return Reply.json(Reply.login(false, "手机号或密码错误", "", null));
        String wechat = wxKeys.remove(r.p("key"));
        if (wechat != null)
            u.addProperty("wechat", wechat);
        return Reply.json(login(s, u));
    }

    //RstData "0" 已注册，"1" 未注册
    private Reply checkPhone(Req r) {
        return Reply.ok(account(r.p("telephone")) != null ? "0" : "1");
    }

    //生成验证码并打印到日志，代替发送短信
    private Reply requestSmsCode(Req r) {
        String phone = r.p("telephone");
        if (phone.isEmpty())
            return Reply.fail("请输入手机号");
        String code = String.format("%04d", random.nextInt(10000));
        s.smsCodes.put(phone, code);
        System.out.println("[HospitalServer] SMS code for " + phone + ": " + code);
        return Reply.ok("");
    }

    private Reply register(Req r) {
        String phone = r.p("mobilePhone");
        if (account(phone) != null)
            return Reply.fail("此手机号码已注册");
        if (!checkCode(phone, r.p("VerifyCode")))
            return Reply.fail("验证码错误");
        JsonObject u = new JsonObject();
        u.addProperty("uguid", HospitalServer.guid());
        u.addProperty("name", r.p("realname"));
        u.addProperty("idcard", r.p("idcard"));
        u.addProperty("face", "");
        u.addProperty("telephone", phone);
        u.addProperty("usercode", phone);
        u.addProperty("status", "0");
        u.addProperty("password", r.p("password"));
        s.list("users").add(u);
        return Reply.ok(info(u));
    }

    //校验验证码，给出重设密码用的RetrieveGuid
    private Reply telephoneSSL(Req r) {
        String phone = r.p("telephone");
        if (account(phone) == null)
            return Reply.fail("此手机号码未注册");
        if (!checkCode(phone, r.p("code")))
            return Reply.fail("验证码错误");
        String guid = HospitalServer.guid();
        retrieve.put(phone, guid);
        JsonObject o = new JsonObject();
        o.addProperty("RetrieveGuid", guid);
        return Reply.ok(o);
    }

    private Reply changeNewPassword(Req r) {
        String phone = r.p("usercode");
        JsonObject u = account(phone);
        if (u == null || !r.p("RetrieveGuid").equals(retrieve.get(phone)))
            return Reply.fail("验证已失效，请重新获取验证码");
        if (r.p("NewPassword").isEmpty())
            return Reply.fail("请输入新密码");
        retrieve.remove(phone);
        u.addProperty("password", r.p("NewPassword"));
        return Reply.ok("");
    }

    //微信登录：code代表一个微信身份；已绑定 ErrorCode "1" 并登录，未绑定 ErrorCode "0" 并给出key
    private Reply loginForWeChat(Req r) {
        String wechat = r.p("UserCode");
        JsonObject u = wechat.isEmpty() ? null : s.find("users", "wechat", wechat);
        JsonObject o;
        if (wechat.isEmpty()) {
            //失败时也带ErrorCode，调用方先读它再看isOK
            o = Reply.envelope(false, "微信授权失败", "");
            o.addProperty("ErrorCode", "");
        } else if (u != null) {
            o = Reply.envelope(true, "", login(s, u));
            o.addProperty("ErrorCode", "1");
        } else {
            String key = HospitalServer.guid();
            wxKeys.put(key, wechat);
            o = Reply.envelope(true, "", key);
            o.addProperty("ErrorCode", "0");
        }
        return Reply.json(o);
    }
}
