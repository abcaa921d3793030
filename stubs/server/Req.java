package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the hospital's server: one request, with the query and the URL-encoded form body
 * read into parameters (names matched case-insensitively).
 */
final class Req {

    final String method;
    //路径，连续的"/"合并为一个
    final String path;
    //路由用的小写路径，/hosp/<SPCode>/... 变为 /hosp/...
    final String route;
    //医院基地址中的医院编码
    final String spcode;
    //请求头 Bear 中的令牌
    final String token;
    //请求体原文，及请求头
    final String body;
    final com.sun.net.httpserver.Headers headers;
    private final String host;
    private final Map<String, String> params = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/hosp/")) {
            int end = path.indexOf('/', 6);
            if (end < 0)
                end = path.length();
            spcode = path.substring(6, end);
            route = "/hosp" + (end < path.length() ? lower.substring(end) : "/");
        } else {
            spcode = "";
            route = lower;
        }
        String bear = ex.getRequestHeaders().getFirst("Bear");
        token = bear == null ? "" : bear;
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        headers = ex.getRequestHeaders();
        parse(ex.getRequestURI().getRawQuery());
        body = method.equals("POST") ? read(ex.getRequestBody()) : "";
        if (!body.startsWith("{"))
            parse(body);
    }

    /**
     * A parameter, "" when missing.
     */
    String p(String name) {
        String v = params.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /**
     * The values of name[0], name[1]… in the order sent.
     */
    List<String> list(String name) {
        List<String> values = new ArrayList<>();
        String prefix = name.toLowerCase(Locale.ROOT) + "[";
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith(prefix))
                values.add(e.getValue());
        }
        return values;
    }

    /**
     * One page of a list: the page number (from 1) and the page size are named parameters; a
     * missing or bad number is 1, a missing or bad size is defCount.
     */
    <T> List<T> page(List<T> list, String pageParam, String countParam, int defCount) {
        int count = Math.max(1, HospitalServer.number(p(countParam), defCount));
        int from = Math.min(list.size(), (Math.max(1, HospitalServer.number(p(pageParam), 1)) - 1) * count);
        return list.subList(from, Math.min(list.size(), from + count));
    }

    /**
     * This server's address as the client reached it, e.g. "http://127.0.0.1:8090".
     */
    String base() {
        return "http://" + host;
    }

    private void parse(String s) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
