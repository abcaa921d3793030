package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.HospitalServer.number;
import static server.HospitalServer.str;
import static server.HospitalServer.without;

/**
 * Stand-in for the hospital's server: the home page (banners, news, hospitals, search, hospital
 * details), file downloads and messages.
 */
final class HomeApi {

    private static final String SPHOSP = "/SC_CenterWeb/MobileAPIs/api/SPHosp/";
    private static final String NEWS = "/SC_BizWeb/Api/News/";
    private static final String DOWNLOAD = "/SC_CenterWeb/MobileAPIs/api/ManageApi/DownloadFile";

    private final HospitalServer s;

    HomeApi(HospitalServer s) {
        this.s = s;
        s.route("GET", SPHOSP + "GetImageConfig", this::imageConfig);
        s.route("GET", NEWS + "GetHotNews", this::hotNews);
        s.route("GET", NEWS + "GetNews", this::news);
        s.route("GET", NEWS + "Page", this::newsPage);
        s.route("GET", "/SC_CenterWeb/API/SPHosp/GetSPMessageListForCodeList", this::hospitalsForCodes);
        s.route("GET", SPHOSP + "SearchHosps", this::search);
        s.route("GET", SPHOSP + "SPAppInfo", this::appInfo);
        s.route("GET", DOWNLOAD, r -> Reply.file(s.file("files", r.p("filepath"))));
        s.route("GET", "/hosp/map.json", r -> Reply.file(s.file("map", r.spcode + ".json")));
        s.route("GET", "/SC_CenterWeb/MobileAPIs/Api/Message/GetMessageList", this::messages);
    }

    /**
     * The URL of a file under stubs/server/data/files on this server.
     */
    private static String fileUrl(Req r, String name) throws Exception {
        return r.base() + DOWNLOAD + "?filepath=" + URLEncoder.encode(name, "UTF-8");
    }

    private static String pageUrl(Req r, String newsId) {
        return r.base() + NEWS + "Page?id=" + newsId;
    }

    //首页图片：ImageUrl 指向本服务器的文件，Content 为点击打开的新闻页
    private Reply imageConfig(Req r) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("images")) {
            JsonObject image = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("Key", str(image, "Key"));
            o.addProperty("ImageUrl", fileUrl(r, str(image, "Image")));
            o.addProperty("Action", str(image, "Action"));
            o.addProperty("Content", pageUrl(r, str(image, "N_ID")));
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    //已发布的新闻：HospCode 为空时全部，否则该医院的和通用的
    private List<JsonObject> published(String hospCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("news")) {
            JsonObject n = e.getAsJsonObject();
            String code = str(n, "HospCode");
            if (str(n, "N_State").equals("1") && (hospCode.isEmpty() || hospCode.equals("null") || code.isEmpty() || code.equals(hospCode)))
                list.add(n);
        }
        return list;
    }

    private JsonArray newsRows(Req r, List<JsonObject> list) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonObject n : list) {
            JsonObject o = without(n, "HospCode");
            o.addProperty("N_url", pageUrl(r, str(n, "N_ID")));
            o.addProperty("N_imageurl", fileUrl(r, str(n, "N_CoverImg")));
            rows.add(o);
        }
        return rows;
    }

    //热门新闻：浏览最多的5条
    private Reply hotNews(Req r) throws Exception {
        List<JsonObject> list = published(r.p("HospCode"));
        list.sort(Comparator.comparingInt((JsonObject n) -> number(str(n, "N_ViewCount"), 0)).reversed());
        return Reply.ok(newsRows(r, list.subList(0, Math.min(5, list.size()))));
    }

    //新闻列表：按日期从新到旧分页
    private Reply news(Req r) throws Exception {
        List<JsonObject> list = published(r.p("HospCode"));
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "N_Date")).reversed());
        return Reply.ok(newsRows(r, r.page(list, "pageindex", "pagecount", 20)));
    }

    //新闻页面，每打开一次浏览数加一
    private Reply newsPage(Req r) {
        JsonObject n = s.find("news", "N_ID", r.p("id"));
        if (n == null)
            return Reply.status(404, "no news " + r.p("id"));
        n.addProperty("N_ViewCount", String.valueOf(number(str(n, "N_ViewCount"), 0) + 1));
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(n, "N_Title")
                + "</title></head><body><h2>" + str(n, "N_Title") + "</h2><p>" + str(n, "N_AuthName") + " "
                + str(n, "N_Date") + "</p>" + str(n, "N_Html") + "</body></html>");
    }

    //按编码列出医院，医院记录去掉 App 部分
    private Reply hospitalsForCodes(Req r) {
        JsonArray rows = new JsonArray();
        for (String code : r.list("spcodelist")) {
            JsonObject h = s.find("hospitals", "SPCode", code);
            if (h != null)
                rows.add(without(h, "App"));
        }
        return Reply.ok(rows);
    }

    //按名称的一部分（以及城市、特色）查找，分页
    private Reply search(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "SPName").contains(r.p("hospna").trim()) && str(h, "CITY").contains(r.p("city"))
                    && str(h, "SPECIALFEATURES").contains(r.p("feature")))
                found.add(h);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject h : r.page(found, "nxtpg", "pagenum", 10))
            rows.add(without(h, "App"));
        return Reply.ok(rows);
    }

    //医院详情：BaseUrl 为本服务器上该医院的基地址，configlist 为 [{k,v}]
    private Reply appInfo(Req r) {
        JsonObject h = s.find("hospitals", "SPCode", r.p("SPCode"));
        if (h == null)
            return Reply.fail("没有该医院");
        String code = str(h, "SPCode");
        JsonObject o = h.getAsJsonObject("App").deepCopy();
        JsonObject config = o.remove("config").getAsJsonObject();
        String base = r.base() + "/hosp/" + code + "/";
        o.addProperty("SPCode", code);
        o.addProperty("BaseUrl", base);
        o.addProperty("MapFilePath", base + "map.json");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            JsonObject kv = new JsonObject();
            kv.addProperty("k", e.getKey());
            kv.add("v", e.getValue());
            list.add(kv);
        }
        o.add("configlist", list);
        return Reply.ok(o);
    }

    //消息：发给当前用户的和发给所有人的，可按医院编码筛选，新的在前
    private Reply messages(Req r) {
        JsonObject u = s.signedIn(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = str(m, "uguid");
            if ((to.isEmpty() || to.equals(str(u, "uguid"))) && (r.p("spcode").isEmpty() || r.p("spcode").equals(str(m, "SPCode"))))
                list.add(m);
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "SendTime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject m : list)
            rows.add(m);
        return Reply.ok(rows);
    }
}
