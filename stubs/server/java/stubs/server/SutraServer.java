// Stand-in for the app's servers (api.sutraapp.example with its sutra/ API, the feedback host, the privacy-page host):
// a loopback HTTP server that answers every request the app makes, from the data files in stubs/server/data and its memory.
package stubs.server;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nlf.calendar.Foto;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class SutraServer {
    /** The system property that ApiUrls.host() reads: base URL of the stand-in, e.g. http://127.0.0.1:PORT/ */
    public static final String PROPERTY = "sutra.api.base";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String base;

    // content from the data files (counters in them change at run time)
    private static JsonObject config;
    private static JsonArray columns;
    private static final List<JsonObject> articles = new ArrayList<>();
    private static final List<JsonObject> videos = new ArrayList<>();
    private static final List<JsonObject> categories = new ArrayList<>();
    private static final Map<Integer, String> fohao = new LinkedHashMap<>();
    private static Path dataDir;
    // what the app sends, kept in memory
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final List<String> pushTokens = new ArrayList<>();
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final Map<Integer, Theme> themes = new LinkedHashMap<>();
    private static final List<Finish> finishes = new ArrayList<>();

    private static final class Theme {
        int id, fohaoId, countTimes, status = 1;
        String title, content, owner, isPublic;
        long countStartDate, countEndDate;
    }

    private static final class Finish {
        int themeId, times;
        String unionId, huixiang;
        long time;
    }

    /** An answer that is not a success: carried in the shape of the endpoint that was asked. */
    private static final class Bad extends RuntimeException {
        final int status;
        Bad(int status, String msg) { super(msg); this.status = status; }
    }

    private SutraServer() {}

    /** Starts the server once on a free loopback port, points the app at it (system property) and returns its base URL. */
    public static synchronized String start() {
        if (server != null) return base;
        try {
            dataDir = Paths.get(System.getProperty("sutra.stub.data", "stubs/server/data")).toAbsolutePath();
            config = read("config.json").getAsJsonObject();
            JsonObject culture = read("culture.json").getAsJsonObject();
            columns = culture.getAsJsonArray("columns");
            culture.getAsJsonArray("articles").forEach(e -> articles.add(e.getAsJsonObject()));
            read("videos.json").getAsJsonObject().getAsJsonArray("videos").forEach(e -> videos.add(e.getAsJsonObject()));
            read("audio.json").getAsJsonObject().getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
            read("nianfo.json").getAsJsonObject().getAsJsonArray("fohao")
                    .forEach(e -> fohao.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("title").getAsString()));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SutraServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "sutra-stand-in"); t.setDaemon(true); return t; }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, base);
        return base;
    }

    /** Start command: runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(PROPERTY + "=" + start());
        Thread.currentThread().join();
    }

    /** Feedback texts received (kept in order). */
    public static synchronized List<String> feedback() {
        List<String> out = new ArrayList<>();
        feedbacks.forEach(f -> out.add(f.get("content").getAsString()));
        return out;
    }

    /** Push tokens registered. */
    public static synchronized List<String> pushTokens() { return new ArrayList<>(pushTokens); }

    /** A saved user (fields as the app sent them), or null. */
    public static synchronized JsonObject user(String unionId) { return users.containsKey(unionId) ? users.get(unionId).deepCopy() : null; }

    /** The app config the server hands out; changes to it reach the next app/configdata answer. */
    public static synchronized JsonObject config() { return config; }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = params(ex);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        // error shape: R = Resource (code 0 + msg), N = BaseNet-like (code 400/404 + msg), P = plain HTTP status (lists without code, pages, files)
        char style = path.matches("sutra/(nianfo/.*|app/configdata|app/fcm/.*|appuser/.*)") ? 'R'
                : path.matches("sutra/(app/feedback|culturelibaray/column/.*|minivideo/click/add|audio/category/list)|calendar/.*") ? 'N' : 'P';
        try {
            Object out;
            synchronized (SutraServer.class) { out = route(path, p); }
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = path.endsWith(".png") ? "image/png" : "audio/wav";
            } else if (out instanceof String) {
                body = page((String) out, path.contains("/cht/")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String json = GSON.toJson((JsonElement) out);
                body = ("1".equals(p.get("languageType")) ? ZhConverterUtil.toTraditional(json) : json).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Bad b) {
            JsonObject err = new JsonObject();
            if (style == 'R') {
                err.addProperty("code", 0);
                err.addProperty("msg", b.getMessage());
                err.add("data", null);
            } else if (style == 'N') {
                err.addProperty("code", b.status);
                err.addProperty("msg", b.getMessage());
            } else {
                status = b.status;
                type = "text/plain; charset=utf-8";
            }
            body = (style == 'P' ? b.getMessage() : GSON.toJson(err)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Object route(String path, Map<String, String> p) {
        switch (path) {
            case "sutra/app/configdata": return ok(appConfig(p));
            case "sutra/app/fcm/register/token": pushTokens.add(need(p, "fcmToken")); return ok(true);
            case "sutra/app/feedback": return feedback(p);
            case "sutra/appuser/save": return ok(saveUser(p));
            case "calendar/pub/extrainfo/get": return net(extraInfo(date(need(p, "date"))));
            case "calendar/pub/countdown/get": return net(countdown());
            case "sutra/culturelibaray/column/list": return net(absolute(columns.deepCopy()));
            case "sutra/culturelibaray/column/article/list": return net(articleList(p));
            case "sutra/culturelibaray/article/get": return articlePage(p);
            case "sutra/minivideo/query": return videoList(p);
            case "sutra/minivideo/click/add": return net(videoClick(p));
            case "sutra/minivideo/page": return videoPage(p);
            case "sutra/audio/category/list": return net(audioCategories());
            case "sutra/audio/download": return audio(need(p, "audioId"));
            case "sutra/nianfo/fohao/list": return ok(fohaoList());
            case "sutra/nianfo/user/theme/save": return ok(saveTheme(p));
            case "sutra/nianfo/theme/list": return ok(publicThemes());
            case "sutra/nianfo/user/theme/list": return ok(userThemes(need(p, "unionId")));
            case "sutra/nianfo/theme/close": return ok(closeTheme(p));
            case "sutra/nianfo/theme/person/list": return ok(joinList(p));
            case "sutra/nianfo/finishinfo/save": return ok(saveFinish(p));
            case "sutra/nianfo/top/list": return ok(topList());
            case "h5/gpfojing/gpfojing_yinsi.html": return file("h5/gpfojing_yinsi.html");
            default:
                if (path.matches("h5/fojing/(zh|cht)/A_00[1-8]\\.html")) return h5(path.charAt(path.length() - 6) - '0');
                if (path.matches("img/[\\w-]+\\.png")) return image(path);
                throw new Bad(404, "no such endpoint: " + path);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Bad(400, "missing parameter: " + key);
        return v.trim();
    }

    private static int needInt(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key));
        } catch (NumberFormatException e) {
            throw new Bad(400, "not a number: " + key);
        }
    }

    /** Resource answer (success code 1). */
    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    /** BaseNet answer (success code 200). */
    private static JsonObject net(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static String abs(String url) { return url == null || url.startsWith("http") ? url : base + url; }

    private static JsonArray absolute(JsonArray cols) {
        for (JsonElement c : cols) {
            JsonObject col = c.getAsJsonObject();
            col.addProperty("columnImageUrl", abs(str(col, "columnImageUrl")));
            for (JsonElement s : col.getAsJsonArray("subList")) {
                JsonObject sub = s.getAsJsonObject();
                if (sub.has("columnImageUrl")) sub.addProperty("columnImageUrl", abs(str(sub, "columnImageUrl")));
            }
        }
        return cols;
    }

    private static String str(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null; }

    private static int[] paging(Map<String, String> p) {
        int num = needInt(p, "pageNum"), size = needInt(p, "pageSize");
        if (num < 1 || size < 1) throw new Bad(400, "pageNum and pageSize start at 1");
        return new int[]{num, size};
    }

    private static <T> List<T> slice(List<T> all, int[] pg) {
        int from = Math.min(all.size(), (pg[0] - 1) * pg[1]);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pg[1])));
    }

    /** One page in the shape the app's paged beans read: the page's items, the page count and the total. */
    private static JsonObject page(List<JsonObject> items, int total, int[] pg) {
        JsonObject d = new JsonObject();
        d.add("list", GSON.toJsonTree(items));
        d.addProperty("pages", (total + pg[1] - 1) / pg[1]);
        d.addProperty("total", total);
        return d;
    }

    // ---------------------------------------------------------------------------------------------------- app, user

    /** Config; the update notice only goes to clients older than appInfo.version. */
    private static JsonObject appConfig(Map<String, String> p) {
        JsonObject c = config.deepCopy();
        String latest = c.getAsJsonObject("appInfo").get("version").getAsString();
        if (compareVersions(p.getOrDefault("version", "0"), latest) >= 0) c.remove("notice");
        return c;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static JsonObject feedback(Map<String, String> p) {
        JsonObject f = new JsonObject();
        f.addProperty("content", need(p, "content"));
        f.addProperty("time", System.currentTimeMillis());
        feedbacks.add(f);
        return net(feedbacks.size());
    }

    private static boolean saveUser(Map<String, String> p) {
        JsonObject u = users.computeIfAbsent(need(p, "unionId"), k -> new JsonObject());
        for (String key : new String[]{"unionId", "openId", "nickname", "gender", "avatarUrl", "country", "province", "city"}) {
            if (p.containsKey(key)) u.addProperty(key, p.get(key));
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------------- calendar

    private static Solar date(String s) {
        try {
            LocalDate d = LocalDate.parse(s);
            return Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        } catch (DateTimeParseException e) {
            throw new Bad(400, "date must be yyyy-MM-dd: " + s);
        }
    }

    private static JsonObject extraInfo(Solar s) {
        Lunar l = s.getLunar();
        Foto f = l.getFoto();
        JsonObject d = new JsonObject();
        d.addProperty("todayBuddhaDate", "佛历" + f);
        d.addProperty("baseDate", "公历" + s.getYear() + "年" + s.getMonth() + "月" + s.getDay() + "日 星期" + s.getWeekInChinese());
        d.addProperty("lunarDate", "农历" + l.getYearInGanZhi() + "年" + l.getMonthInChinese() + "月" + l.getDayInChinese());
        d.addProperty("suit", String.join(" ", l.getDayYi()));
        d.addProperty("avoid", String.join(" ", l.getDayJi()));
        // Tibetan year: royal year count and element-animal from the Chinese lunar year; month and day follow the lunar month,
        // which the Tibetan (Phugpa) month matches in most years.
        String element = "木木火火土土铁铁水水".charAt("甲乙丙丁戊己庚辛壬癸".indexOf(l.getYearGan())) + "";
        d.addProperty("tibetanDate", "藏历" + (l.getYear() + 127) + "年" + element + l.getYearShengXiao() + "年" + l.getMonthInChinese() + "月" + l.getDayInChinese());
        d.addProperty("buddhaFestival", String.join(" ", f.getOtherFestivals()));
        List<String> zhai = new ArrayList<>();
        if (f.isDayZhaiTen()) zhai.add("十斋日");
        if (f.isDayZhaiSix()) zhai.add("六斋日");
        if (f.isDayZhaiShuoWang()) zhai.add("朔望斋");
        if (f.isDayZhaiGuanYin()) zhai.add("观音斋");
        d.addProperty("meritsValue", String.join(" ", zhai));
        d.addProperty("chronicle", "岁次" + l.getYearInGanZhi() + "年 " + l.getMonthInGanZhi() + "月 " + l.getDayInGanZhi() + "日 属" + l.getYearShengXiao());
        return d;
    }

    /** Buddhist festivals of the coming year, counted in days from today. */
    private static JsonArray countdown() {
        Solar today = date(LocalDate.now().toString());
        JsonArray out = new JsonArray();
        for (int i = 0; i < 366; i++) {
            Solar s = today.next(i);
            Lunar l = s.getLunar();
            for (String name : l.getFoto().getOtherFestivals()) {
                JsonObject d = new JsonObject();
                d.addProperty("countdownDays", i);
                d.addProperty("date", s.toYmd());
                d.addProperty("dayName", name);
                d.addProperty("lunarDate", "农历" + l.getMonthInChinese() + "月" + l.getDayInChinese());
                out.add(d);
            }
        }
        return out;
    }

    private interface DayTest { boolean test(Foto f); }

    /** Rows "date (lunar date) label" for the days from..from+days that pass the test. */
    private static String days(Solar from, int days, DayTest test, boolean festivals) {
        StringBuilder sb = new StringBuilder("<table>");
        for (int i = 0; i < days; i++) {
            Solar s = from.next(i);
            Foto f = s.getLunar().getFoto();
            if (!test.test(f)) continue;
            sb.append("<tr><td>").append(s.getMonth()).append("月").append(s.getDay()).append("日</td><td>农历")
                    .append(f.getMonthInChinese()).append("月").append(f.getDayInChinese()).append("</td><td>")
                    .append(festivals ? String.join("、", f.getOtherFestivals()) : "星期" + s.getWeekInChinese()).append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    /** The calendar tab's H5 pages (the fragment pairs A_008 with its first title and A_001 with its last). */
    private static String h5(int n) {
        Solar today = date(LocalDate.now().toString());
        Solar jan1 = Solar.fromYmd(today.getYear(), 1, 1);
        int yearDays = Solar.fromYmd(today.getYear() + 1, 1, 1).subtract(jan1);
        switch (n) {
            case 8: return "<h2>" + today.getYear() + "年佛菩萨圣诞纪念日</h2>" + days(jan1, yearDays, f -> !f.getOtherFestivals().isEmpty(), true);
            case 2: return "<h2>十斋日</h2><p>每月农历初一、初八、十四、十五、十八、廿三、廿四、廿八、廿九、三十日（月小则廿七、廿八、廿九）。近六十日：</p>"
                    + days(today, 60, Foto::isDayZhaiTen, false);
            case 3: return "<h2>六斋日</h2><p>每月农历初八、十四、十五、廿三、廿九、三十日（月小则廿八、廿九）。近六十日：</p>"
                    + days(today, 60, Foto::isDayZhaiSix, false);
            case 4: return "<h2>" + today.getYear() + "年观音斋期</h2>" + days(jan1, yearDays, Foto::isDayZhaiGuanYin, false);
            case 1: {
                StringBuilder sb = new StringBuilder("<h2>佛历纪年</h2><p>佛历以释迦牟尼佛涅槃之年起算，每年农历四月十五日进入新的一年。今日为佛历")
                        .append(today.getLunar().getFoto()).append("。</p><table>");
                for (int y = today.getYear() - 2; y <= today.getYear() + 2; y++) {
                    Lunar newYear = Lunar.fromYmd(y, 4, 15);
                    sb.append("<tr><td>").append(newYear.getSolar().toYmd()).append(" 起</td><td>佛历")
                            .append(newYear.getFoto().getYearInChinese()).append("年</td></tr>");
                }
                return sb.append("</table>").toString();
            }
            default: return file("h5/A_00" + n + ".html");
        }
    }

    private static String file(String name) {
        try {
            return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Bad(404, "missing page: " + name);
        }
    }

    private static String page(String body, boolean traditional) {
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + body + "</body></html>";
        return traditional ? ZhConverterUtil.toTraditional(html) : html;
    }

    // ---------------------------------------------------------------------------------------------------- culture

    private static JsonObject column(int id) {
        for (JsonElement c : columns) {
            JsonObject col = c.getAsJsonObject();
            if (col.get("columnId").getAsInt() == id) return col;
            for (JsonElement s : col.getAsJsonArray("subList")) {
                if (s.getAsJsonObject().get("columnId").getAsInt() == id) { JsonObject sub = s.getAsJsonObject().deepCopy(); sub.addProperty("parent", col.get("columnId").getAsInt()); return sub; }
            }
        }
        return null;
    }

    private static JsonObject article(int id) {
        for (JsonObject a : articles) if (a.get("articleId").getAsInt() == id) return a;
        return null;
    }

    /** Articles of a column, or of every sub-column of a top column. */
    private static JsonObject articleList(Map<String, String> p) {
        int id = needInt(p, "columnId");
        int[] pg = paging(p);
        if (column(id) == null) throw new Bad(404, "unknown column: " + id);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : articles) {
            JsonObject col = column(a.get("columnId").getAsInt());
            if (a.get("columnId").getAsInt() == id || col != null && col.has("parent") && col.get("parent").getAsInt() == id) {
                JsonObject item = new JsonObject();
                item.add("articleId", a.get("articleId"));
                item.add("browseNum", a.get("browseNum"));
                item.add("columnId", a.get("columnId"));
                item.addProperty("columnName", col == null ? "" : str(col, "columnName"));
                item.add("intro", a.get("intro"));
                item.addProperty("listImageUrl", abs("img/article_" + a.get("articleId").getAsInt() + ".png"));
                item.addProperty("customItemType", 0);
                item.add("title", a.get("title"));
                all.add(item);
            }
        }
        JsonObject d = page(slice(all, pg), all.size(), pg);
        d.addProperty("code", 200);
        return d;
    }

    /** An article's page; reading it raises its browse count. */
    private static String articlePage(Map<String, String> p) {
        JsonObject a = article(needInt(p, "articleId"));
        if (a == null) throw new Bad(404, "unknown article: " + p.get("articleId"));
        a.addProperty("browseNum", a.get("browseNum").getAsInt() + 1);
        JsonObject col = column(a.get("columnId").getAsInt());
        return "<h2>" + str(a, "title") + "</h2><p><small>" + (col == null ? "" : str(col, "columnName")) + " · "
                + a.get("browseNum").getAsInt() + "浏览</small></p>" + str(a, "content");
    }

    // ---------------------------------------------------------------------------------------------------- video

    private static JsonObject video(int id) {
        for (JsonObject v : videos) if (v.get("id").getAsInt() == id) return v;
        return null;
    }

    private static JsonObject videoList(Map<String, String> p) {
        int[] pg = paging(p);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : slice(videos, pg)) {
            int id = v.get("id").getAsInt();
            JsonObject x = new JsonObject();
            x.addProperty("addressType", 1);
            x.addProperty("advertLength", 0);
            x.add("clickNum", v.get("clickNum"));
            x.add("content", v.get("content"));
            x.addProperty("coverImgUrl", abs("img/video_" + id + ".png"));
            x.addProperty("id", id);
            x.addProperty("isDisplayAdvert", 0);
            x.add("length", v.get("length"));
            x.addProperty("realClickNum", v.has("realClickNum") ? v.get("realClickNum").getAsInt() : 0);
            x.addProperty("sourceVideoId", String.valueOf(id));
            x.add("title", v.get("title"));
            x.addProperty("formatClickNum", "");
            x.addProperty("videoUrl", abs("sutra/minivideo/page?videoId=" + id));
            items.add(x);
        }
        return page(items, videos.size(), pg);
    }

    private static JsonObject videoClick(Map<String, String> p) {
        JsonObject v = video(needInt(p, "videoId"));
        if (v == null) throw new Bad(404, "unknown video: " + p.get("videoId"));
        v.addProperty("clickNum", v.get("clickNum").getAsLong() + 1);
        v.addProperty("realClickNum", (v.has("realClickNum") ? v.get("realClickNum").getAsInt() : 0) + 1);
        JsonObject d = new JsonObject();
        d.add("videoId", v.get("id"));
        d.add("clickNum", v.get("clickNum"));
        return d;
    }

    private static String videoPage(Map<String, String> p) {
        JsonObject v = video(needInt(p, "videoId"));
        if (v == null) throw new Bad(404, "unknown video: " + p.get("videoId"));
        int len = v.get("length").getAsInt();
        return "<h3>" + str(v, "title") + "</h3><img width=\"100%\" src=\"" + abs("img/video_" + v.get("id").getAsInt() + ".png")
                + "\"><p>" + str(v, "content") + "</p><p>" + len / 60 + ":" + String.format("%02d", len % 60) + "</p>";
    }

    // ---------------------------------------------------------------------------------------------------- audio

    private static JsonArray audioCategories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : categories) {
            JsonObject cat = c.deepCopy();
            String id = cat.get("id").getAsString();
            long listeners = 0;
            for (JsonElement t : cat.getAsJsonArray("audioList")) {
                t.getAsJsonObject().addProperty("categoryId", id);
                listeners += Long.parseLong(t.getAsJsonObject().get("listenerNum").getAsString());
            }
            cat.addProperty("listenerNum", String.valueOf(listeners));
            cat.addProperty("categoryImage", abs("img/audio_" + id + ".png"));
            cat.addProperty("titleImage", abs("img/audio_title_" + id + ".png"));
            cat.addProperty("bgImage", abs("img/audio_bg_" + id + ".png"));
            out.add(cat);
        }
        return out;
    }

    /** The track as a WAV of bell strokes (pitch from the track), as long as its duration; each download is one listener more. */
    private static byte[] audio(String audioId) {
        JsonObject track = null;
        for (JsonObject c : categories) for (JsonElement t : c.getAsJsonArray("audioList")) if (audioId.equals(t.getAsJsonObject().get("id").getAsString())) track = t.getAsJsonObject();
        if (track == null) throw new Bad(404, "unknown audio: " + audioId);
        track.addProperty("listenerNum", String.valueOf(Long.parseLong(track.get("listenerNum").getAsString()) + 1));
        int rate = 8000, samples = rate * Integer.parseInt(track.get("duration").getAsString());
        double[] scale = {1, 9 / 8.0, 5 / 4.0, 3 / 2.0, 5 / 3.0};
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        int seed = Math.abs(audioId.hashCode());
        for (int i = 0; i < samples; i++) {
            int stroke = i / (rate * 3 / 2);
            double t = (i % (rate * 3 / 2)) / (double) rate;
            double f = 220 * scale[(seed + stroke) % scale.length];
            b.putShort((short) (Math.exp(-3 * t) * 9000 * (Math.sin(2 * Math.PI * f * t) + 0.4 * Math.sin(2 * Math.PI * 2.76 * f * t))));
        }
        return b.array();
    }

    /** A plain picture whose colour comes from its name (covers, column heads, avatars). */
    private static byte[] image(String path) {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((h & 0xff) / 255f, 0.35f, 0.8f);
        g.setColor(c);
        g.fillRect(0, 0, 160, 160);
        g.setColor(c.brighter());
        g.fillOval(40, 40, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new Bad(500, e.getMessage());
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------------- prayer themes

    private static List<JsonObject> fohaoList() {
        List<JsonObject> out = new ArrayList<>();
        fohao.forEach((id, title) -> { JsonObject o = new JsonObject(); o.addProperty("id", id); o.addProperty("title", title); out.add(o); });
        return out;
    }

    private static Theme theme(Map<String, String> p) {
        Theme t = themes.get(needInt(p, "themeId"));
        if (t == null) throw new Bad(404, "unknown theme: " + p.get("themeId"));
        return t;
    }

    private static long themeTimes(Theme t) {
        long sum = 0;
        for (Finish f : finishes) if (f.themeId == t.id) sum += f.times;
        return sum;
    }

    private static JsonObject themeJson(Theme t, String viewer) {
        Set<String> joiners = new HashSet<>();
        for (Finish f : finishes) if (f.themeId == t.id) joiners.add(f.unionId);
        long total = themeTimes(t);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("fohaoId", t.fohaoId);
        o.addProperty("title", t.title);
        o.addProperty("fohaoTitle", fohao.get(t.fohaoId));
        o.addProperty("fohaoImageUrlForId", 0);
        o.addProperty("joinerNum", joiners.size());
        o.addProperty("countStartDate", t.countStartDate);
        o.addProperty("countEndDate", t.countEndDate);
        o.addProperty("totalTimes", (int) total);
        o.addProperty("countTimes", t.countTimes);
        o.addProperty("finishTotalTimes", total);
        o.addProperty("enabledClose", t.status == 1 && t.owner.equals(viewer));
        o.addProperty("content", t.content);
        o.addProperty("status", t.status);
        return o;
    }

    /** Creates a theme (or, with themeId, changes the caller's own theme). countType 0 open-ended, 1 target count, 2 "start|end" millis. */
    private static JsonObject saveTheme(Map<String, String> p) {
        String unionId = need(p, "unionId"), title = need(p, "title");
        int fohaoId = needInt(p, "fohaoId"), countType = needInt(p, "countType");
        if (!fohao.containsKey(fohaoId)) throw new Bad(404, "unknown fohao: " + fohaoId);
        Theme t;
        if (p.containsKey("themeId")) {
            t = theme(p);
            if (!t.owner.equals(unionId)) throw new Bad(403, "not the owner of theme " + t.id);
        } else {
            t = new Theme();
            t.id = themes.size() + 1;
            t.owner = unionId;
        }
        t.countTimes = 0;
        t.countStartDate = 0;
        t.countEndDate = 0;
        if (countType == 1) {
            t.countTimes = needInt(p, "countValue");
        } else if (countType == 2) {
            String[] range = need(p, "countValue").split("\\|");
            try {
                t.countStartDate = Long.parseLong(range[0]);
                t.countEndDate = Long.parseLong(range[1]);
            } catch (RuntimeException e) {
                throw new Bad(400, "countValue must be start|end");
            }
        } else if (countType != 0) {
            throw new Bad(400, "unknown countType: " + countType);
        }
        t.title = title;
        t.content = p.getOrDefault("content", "");
        t.isPublic = p.getOrDefault("isPublic", "0");
        t.fohaoId = fohaoId;
        themes.put(t.id, t);
        JsonObject o = new JsonObject();
        o.addProperty("themeId", t.id);
        return o;
    }

    /** Open public themes, most recited first. */
    private static List<JsonObject> publicThemes() {
        List<Theme> list = new ArrayList<>();
        for (Theme t : themes.values()) if (t.status == 1 && "1".equals(t.isPublic)) list.add(t);
        list.sort(Comparator.comparingLong((Theme t) -> -themeTimes(t)).thenComparingInt(t -> t.id));
        List<JsonObject> out = new ArrayList<>();
        for (Theme t : list) out.add(themeJson(t, null));
        return out;
    }

    /** The user's own themes, newest first. */
    private static List<JsonObject> userThemes(String unionId) {
        List<JsonObject> out = new ArrayList<>();
        for (Theme t : themes.values()) if (t.owner.equals(unionId)) out.add(0, themeJson(t, unionId));
        return out;
    }

    private static boolean closeTheme(Map<String, String> p) {
        Theme t = theme(p);
        if (!t.owner.equals(need(p, "unionId"))) throw new Bad(403, "not the owner of theme " + t.id);
        if (t.status == 0) throw new Bad(400, "theme " + t.id + " is already closed");
        t.status = 0;
        return true;
    }

    /** A finished round of recitation for a theme. */
    private static JsonObject saveFinish(Map<String, String> p) {
        Theme t = theme(p);
        Finish f = new Finish();
        f.unionId = need(p, "unionId");
        f.times = needInt(p, "times");
        if (f.times < 1) throw new Bad(400, "times must be positive");
        if (t.status == 0) throw new Bad(400, "theme " + t.id + " is closed");
        f.themeId = t.id;
        f.huixiang = p.getOrDefault("huixiang", "");
        f.time = System.currentTimeMillis();
        finishes.add(f);
        JsonObject o = new JsonObject();
        o.addProperty("themeId", t.id);
        o.addProperty("finishTotalTimes", themeTimes(t));
        return o;
    }

    /** People who recited for a theme, latest first, with their sum of times. */
    private static List<JsonObject> joinList(Map<String, String> p) {
        Theme t = theme(p);
        int[] pg = paging(p);
        Map<String, long[]> per = new LinkedHashMap<>();
        for (int i = finishes.size() - 1; i >= 0; i--) {
            Finish f = finishes.get(i);
            if (f.themeId != t.id) continue;
            long[] v = per.computeIfAbsent(f.unionId, k -> new long[]{0, f.time});
            v[0] += f.times;
        }
        List<JsonObject> all = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        per.forEach((unionId, v) -> {
            JsonObject u = users.get(unionId);
            JsonObject o = new JsonObject();
            o.addProperty("avatarUrl", u == null ? null : str(u, "avatarUrl"));
            o.addProperty("nickname", u == null ? null : str(u, "nickname"));
            o.addProperty("totalTimes", (int) v[0]);
            o.addProperty("timeStr", fmt.format(new Date(v[1])));
            all.add(o);
        });
        return slice(all, pg);
    }

    /** Everyone's recitations over all themes, most first. */
    private static List<JsonObject> topList() {
        Map<String, long[]> times = new LinkedHashMap<>();
        Map<String, Set<String>> days = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Finish f : finishes) {
            times.computeIfAbsent(f.unionId, k -> new long[1])[0] += f.times;
            days.computeIfAbsent(f.unionId, k -> new HashSet<>()).add(day.format(new Date(f.time)));
        }
        List<String> ids = new ArrayList<>(times.keySet());
        ids.sort(Comparator.comparingLong(id -> -times.get(id)[0]));
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(100, ids.size()))) {
            JsonObject u = users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("topNo", out.size() + 1);
            o.addProperty("totalDays", days.get(id).size());
            o.addProperty("avatarUrl", u == null ? null : str(u, "avatarUrl"));
            o.addProperty("totalTimes", (int) times.get(id)[0]);
            o.addProperty("nickname", u == null ? null : str(u, "nickname"));
            out.add(o);
        }
        return out;
    }
}
