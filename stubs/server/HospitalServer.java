package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the hospital's server (SC_CenterWeb, SC_BizWeb and each hospital's own base
 * address): a small working replacement that keeps its state in memory, seeded at start from
 * stubs/server/data.json (or the file named by the system property "hospital.data"), and answers
 * with the envelopes the app parses.
 * <p>
 * Routing is method + lower-cased path. A path /hosp/&lt;SPCode&gt;/rest is routed as /hosp/rest
 * with the code in {@link Req#spcode}. Each area registers its paths in its own class.
 */
public class HospitalServer {

    /**
     * Answers one request.
     */
    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    //在内存中的数据，启动时从数据文件读入
    final JsonObject data;
    //数据文件所在目录
    final File dir;
    //令牌 -> 用户uguid
    final Map<String, String> tokens = new HashMap<>();
    //手机号 -> 短信验证码
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    final PushApi push;

    public HospitalServer() {
        File file = new File(System.getProperty("hospital.data", "stubs/server/data.json")).getAbsoluteFile();
        dir = file.getParentFile();
        data = readJson(file).getAsJsonObject();
        // Each area's seed data in data/seed/*.json joins the data's top-level lists.
        File[] seeds = new File(dir, "data/seed").listFiles();
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File seed : seeds) {
                for (Map.Entry<String, JsonElement> e : readJson(seed).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonArray())
                        list(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    else
                        data.add(e.getKey(), e.getValue());
                }
            }
        }
        // A registration seeded without a date is today's.
        for (JsonElement e : list("registrations")) {
            if (str(e.getAsJsonObject(), "REG_DATE").isEmpty())
                e.getAsJsonObject().addProperty("REG_DATE", day(0));
        }
        new AccountApi(this);
        new HomeApi(this);
        new SettingsApi(this);
        new HospitalApi(this);
        new BookingApi(this);
        new PayApi(this);
        new TodayApi(this);
        new InpatientApi(this);
        new RecordsApi(this);
        push = new PushApi(this);
        new NavApi(this);
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     * @return the bound port
     */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        // The push server's UDP port has the same number as the HTTP port.
        push.listen(http.getAddress().getPort());
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null)
            http.stop(0);
        push.close();
    }

    /**
     * The last SMS code made for a phone (the code is printed instead of being sent).
     */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = new HospitalServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[HospitalServer] listening on http://127.0.0.1:" + port + "/");
    }

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path.toLowerCase(), handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            Handler handler = routes.get(r.method + " " + r.route);
            if (handler == null) {
                System.out.println("[HospitalServer] no route: " + r.method + " " + r.path);
                reply = Reply.status(404, "no route: " + r.method + " " + r.path);
            } else {
                reply = handler.handle(r);
            }
        } catch (NotSignedIn e) {
            reply = Reply.fail(NOT_SIGNED_IN);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        ex.close();
    }

    /********************************* 数据 *********************************/

    /**
     * A top-level list of the data, created empty when missing.
     */
    JsonArray list(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /**
     * The first object in a list whose keys have the given values (key, value, key, value…), or null.
     */
    JsonObject find(String list, String... keysAndValues) {
        for (JsonElement e : list(list)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2)
                match &= str(e.getAsJsonObject(), keysAndValues[i]).equals(keysAndValues[i + 1]);
            if (match)
                return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The user that the request's Bear token names, or null.
     */
    JsonObject user(Req r) {
        String uguid = tokens.get(r.token);
        return uguid == null ? null : find("users", "uguid", uguid);
    }

    /**
     * The user that the request's Bear token names; without one the request is answered
     * {@link Reply#fail} "请先登录".
     */
    JsonObject signedIn(Req r) {
        JsonObject u = user(r);
        if (u == null)
            throw new NotSignedIn();
        return u;
    }

    static final String NOT_SIGNED_IN = "请先登录";

    private static final class NotSignedIn extends RuntimeException {
    }

    /**
     * Hands out a new token for a user.
     */
    String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "uguid"));
        return token;
    }

    /**
     * A file under stubs/server/data/&lt;folder&gt;, by the last part of the given name.
     */
    File file(String folder, String name) {
        return new File(new File(dir, "data/" + folder), new File(name.replace('\\', '/')).getName());
    }

    static JsonElement readJson(File f) {
        try (Reader in = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The given keys of an object, each as a string ("" when missing).
     */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys)
            o.addProperty(k, str(from, k));
        return o;
    }

    /**
     * A copy of an object without one key.
     */
    static JsonObject without(JsonObject o, String key) {
        JsonObject copy = o.deepCopy();
        copy.remove(key);
        return copy;
    }

    static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Today plus some days, yyyy-MM-dd.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * A moment as yyyy-MM-dd HH:mm:ss.
     */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String guid() {
        return UUID.randomUUID().toString();
    }
}
