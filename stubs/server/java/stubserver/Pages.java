/* Backend replacement (stubs/server): a stand-in for the app's server, which can't be had here.
 * Pages and files: /static/* (files from data/static, and the pages made from the state: share.html?id=,
 * datacenter.html?competition_id=, match/{chat,lineup,stat}.html?mid=, team/{info,schedule}.html?id=,
 * person/info.html?id=), /team/<id> and /person/<id>, the script manifest /script/scripts.json and its
 * scripts, /img/** (a small PNG coloured by its path), the update APK under /apk/, and the data proxy
 * /Datacollect/getDataByUrlForAZ (answers the team / person URL in getUrl from the seed, fetches nothing). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class Pages {

    private static final Pattern DATA_URL = Pattern.compile("/(team|person)/(\\d+)/?(?:[?#].*)?$");
    private final Store s;

    Pages(Store s) {
        this.s = s;
    }

    /** Answers the request when the path is one of its own; false otherwise. */
    boolean handle(StubServer.Req r) throws IOException {
        String p = r.path;
        if (p.equals("/Datacollect/getDataByUrlForAZ")) {
            json(r, dataProxy(r.get("getUrl")));
            return true;
        }
        String html = page(r);
        if (html != null) {
            StubServer.send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (p.startsWith("/img/")) {
            StubServer.send(r.ex, 200, "image/png", png(p.hashCode()));
            return true;
        }
        if (p.equals("/script/scripts.json")) {
            JSONObject manifest = JSON.parseObject(Store.resourceText("/script/scripts.json"));
            JSONArray data = manifest.getJSONArray("data");
            for (int i = 0; i < data.size(); i++) {
                JSONObject change = s.scriptChanges.get(data.getJSONObject(i).getString("name"));
                if (change != null) data.getJSONObject(i).putAll(change);
                data.getJSONObject(i).put("url", s.base + "/script/" + data.getJSONObject(i).getString("url"));
            }
            StubServer.send(r.ex, 200, "application/json; charset=utf-8", StubServer.toJson(manifest).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if ((p.startsWith("/static/") || p.startsWith("/script/") || p.startsWith("/apk/") || p.startsWith("/video/")) && !p.contains("..")) {
            // /video/: the feed's video URLs; no video files are had here (the app's stand-in player decodes none)
            byte[] file = Store.resourceBytes(p);
            if (file != null && p.endsWith(".user.js")) file = changedVersion(p, file);
            if (file == null) {
                StubServer.send(r.ex, 404, "text/plain; charset=utf-8", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(r.ex, 200, type(p), file);
            }
            return true;
        }
        return false;
    }

    /** The script file at path p, saying the version its manifest entry was changed to (admin), if it was. */
    private byte[] changedVersion(String p, byte[] file) {
        JSONArray data = JSON.parseObject(Store.resourceText("/script/scripts.json")).getJSONArray("data");
        for (int i = 0; i < data.size(); i++) {
            JSONObject change = s.scriptChanges.get(data.getJSONObject(i).getString("name"));
            if (change != null && change.containsKey("version") && p.equals("/script/" + data.getJSONObject(i).getString("url"))) {
                return new String(file, StandardCharsets.UTF_8).replaceFirst("(//\\s*@version\\s+)\\S+",
                        "$1" + Matcher.quoteReplacement(change.getString("version"))).getBytes(StandardCharsets.UTF_8);
            }
        }
        return file;
    }

    private static void json(StubServer.Req r, JSONObject o) throws IOException {
        StubServer.send(r.ex, 200, "application/json; charset=utf-8", StubServer.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String p) {
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---- the data proxy

    private JSONObject dataProxy(String url) {
        Matcher m = DATA_URL.matcher(url);
        if (!m.find()) return fail(400, "不支持的地址");
        int id = Integer.parseInt(m.group(2));
        if (m.group(1).equals("team")) {
            Store.Team t = s.team(id);
            if (t == null) return fail(404, "暂无该球队数据");
            Store.League l = s.league(t.leaId);
            int[] row = s.standings(l.id).get(id);
            JSONObject extra = s.teamData.getJSONObject("" + id);
            JSONObject o = new JSONObject(true);
            o.put("team_name", t.name);
            o.put("team_en_name", extra == null ? "" : extra.getString("team_en_name"));
            o.put("team_logo", s.base + "/img/team/" + id + ".png");
            o.put("rank", l.name + "第" + row[0] + "名");
            JSONArray desc = new JSONArray();
            if (extra != null) {
                desc.addAll(extra.getJSONArray("description"));
            } else {
                desc.add(kv("联赛", l.name));
                desc.add(kv("积分", "" + row[7]));
                desc.add(kv("战绩", row[2] + "胜" + row[3] + "平" + row[4] + "负"));
            }
            o.put("description", desc);
            o.put("tabs", tabs(tabItem("球迷群", "native_group", ""),
                    tabItem("赛程", "native_schedule", s.base + "/static/team/schedule.html?id=" + id),
                    tabItem("资料", "h5", s.base + "/static/team/info.html?id=" + id)));
            return ok("获取成功", o);
        }
        JSONObject person = s.persons.get(id);
        if (person == null) return fail(404, "暂无该球员数据");
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"person_name", "person_en_name", "nationality", "age", "height", "weight", "foot"}) {
            o.put(k, person.getString(k));
        }
        o.put("person_logo", s.base + "/img/person/" + id + ".png");
        o.put("nationality_logo", s.base + "/img/flag/" + person.getString("nationality_code") + ".png");
        JSONObject team = new JSONObject(true);
        team.put("team_name", s.team(person.getIntValue("team")).name);
        team.put("shirtnumber", person.getString("shirtnumber"));
        team.put("role", person.getString("role"));
        o.put("team_info", team);
        o.put("tabs", tabs(tabItem("资料", "h5", s.base + "/static/person/info.html?id=" + id),
                tabItem("球队赛程", "native_schedule", s.base + "/static/team/schedule.html?id=" + person.getIntValue("team"))));
        return ok("获取成功", o);
    }

    private static JSONObject kv(String k, String v) {
        JSONObject o = new JSONObject(true);
        o.put("key", k);
        o.put("value", v);
        return o;
    }

    private static JSONObject tabItem(String title, String type, String url) {
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("type", type);
        o.put("url", url);
        return o;
    }

    private static JSONObject tabs(JSONObject... items) {
        JSONArray list = new JSONArray();
        for (JSONObject i : items) list.add(i);
        JSONObject o = new JSONObject();
        o.put("list", list);
        return o;
    }

    // ---- pages made from the state

    private String page(StubServer.Req r) {
        String p = r.path;
        Matcher data = Pattern.compile("^/(team|person)/(\\d+)/?$").matcher(p);
        if (data.find()) {
            int id = Integer.parseInt(data.group(2));
            return data.group(1).equals("team") ? teamInfo(id) : personInfo(id);
        }
        switch (p) {
            case "/static/share.html":
                return share(r.getInt("id", 0));
            case "/static/datacenter.html":
                return dataCenter(r.getInt("competition_id", 0));
            case "/static/team/info.html":
                return teamInfo(r.getInt("id", 0));
            case "/static/team/schedule.html":
                return schedule(r.getInt("id", 0));
            case "/static/person/info.html":
                return personInfo(r.getInt("id", 0));
            case "/static/match/chat.html":
            case "/static/match/lineup.html":
            case "/static/match/stat.html": {
                Store.Match m = s.matches.get(r.getInt("mid", 0));
                if (m == null) return html("比赛不存在", "<p>比赛不存在</p>");
                if (p.endsWith("chat.html")) return chat(m, s.byToken(r.get("token")));
                return p.endsWith("lineup.html") ? lineup(m) : stat(m);
            }
            default:
                return null;
        }
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;background:#17181c;color:#eee}a{color:#5fb0ff}"
                + "table{border-collapse:collapse;width:100%}td,th{padding:4px;border-bottom:1px solid #333;text-align:center}"
                + "img{vertical-align:middle}</style></head><body>" + body + "</body></html>";
    }

    private String teamLink(int id) {
        return "<a class=\"team\" href=\"" + s.base + "/team/" + id + "\">" + esc(s.team(id).name) + "</a>";
    }

    private String personLink(int id, String name) {
        return id > 0 && s.persons.containsKey(id)
                ? "<a class=\"person\" href=\"" + s.base + "/person/" + id + "\">" + esc(name) + "</a>" : esc(name);
    }

    private String share(int id) {
        JSONObject v = s.video(id);
        if (v == null) return html("视频不存在", "<p>视频不存在或已删除</p>");
        JSONObject o = s.videoJson(v, null);
        return html(o.getString("title"), "<h3>" + esc(o.getString("title")) + "</h3>"
                + "<video id=\"video\" controls width=\"100%\" poster=\"" + o.getString("image") + "\" src=\"" + o.getString("url") + "\"></video>"
                + "<p>" + o.getIntValue("likes_num") + " 人喜欢 · " + o.getString("created_at") + "</p>"
                + "<p>打开抖个球App，观看更多精彩视频</p>");
    }

    private String dataCenter(int competitionId) {
        Store.League l = null;
        for (Store.League x : s.leagues.values()) {
            if (x.competitionId == competitionId) l = x;
        }
        if (l == null) return html("数据中心", "<p>暂无该赛事数据</p>");
        StringBuilder b = new StringBuilder("<h3>" + esc(l.name) + " 积分榜</h3><table id=\"standings\"><tr><th>排名</th><th>球队</th>"
                + "<th>场</th><th>胜</th><th>平</th><th>负</th><th>进/失</th><th>积分</th></tr>");
        for (Map.Entry<Integer, int[]> e : s.standings(l.id).entrySet()) {
            int[] t = e.getValue();
            b.append("<tr><td>").append(t[0]).append("</td><td>").append(teamLink(e.getKey())).append("</td><td>").append(t[1])
                    .append("</td><td>").append(t[2]).append("</td><td>").append(t[3]).append("</td><td>").append(t[4])
                    .append("</td><td>").append(t[5]).append('/').append(t[6]).append("</td><td>").append(t[7]).append("</td></tr>");
        }
        return html(l.name + " 数据中心", b.append("</table>").toString());
    }

    private String teamInfo(int id) {
        Store.Team t = s.team(id);
        if (t == null) return html("球队", "<p>暂无该球队数据</p>");
        Store.League l = s.league(t.leaId);
        int[] row = s.standings(l.id).get(id);
        StringBuilder b = new StringBuilder("<h3><img src=\"" + s.base + "/img/team/" + id + ".png\" width=\"32\"> " + esc(t.name) + "</h3>"
                + "<p>" + esc(l.name) + " 第" + row[0] + "名 · " + row[2] + "胜" + row[3] + "平" + row[4] + "负 · 积分" + row[7] + "</p>"
                + "<p><a href=\"" + s.base + "/static/datacenter.html?competition_id=" + l.competitionId + "\">" + esc(l.name) + "积分榜</a></p>");
        JSONObject extra = s.teamData.getJSONObject("" + id);
        if (extra != null) {
            JSONArray desc = extra.getJSONArray("description");
            for (int i = 0; i < desc.size(); i++) {
                b.append("<p>").append(esc(desc.getJSONObject(i).getString("key"))).append("：")
                        .append(esc(desc.getJSONObject(i).getString("value"))).append("</p>");
            }
            b.append("<h4>阵容</h4><ul id=\"squad\">");
            JSONArray squad = extra.getJSONArray("squad");
            for (int i = 0; i < squad.size(); i++) {
                JSONObject pl = squad.getJSONObject(i);
                b.append("<li>").append(esc(pl.getString("number"))).append("号 ")
                        .append(personLink(pl.getIntValue("id"), pl.getString("name"))).append(" · ").append(esc(pl.getString("role"))).append("</li>");
            }
            b.append("</ul>");
        }
        return html(t.name, b.toString());
    }

    private String schedule(int teamId) {
        if (s.team(teamId) == null) return html("赛程", "<p>暂无该球队数据</p>");
        StringBuilder b = new StringBuilder("<h3>" + esc(s.team(teamId).name) + " 赛程</h3><table id=\"schedule\">");
        for (Store.Match m : s.matchList()) {
            if (m.a != teamId && m.b != teamId) continue;
            JSONObject row = s.matchBean(m, null);
            b.append("<tr><td>").append(row.getString("matchtime")).append("</td><td>").append(teamLink(m.a)).append("</td><td>")
                    .append(m.status == 0 ? "VS" : m.fsA + " - " + m.fsB).append("</td><td>").append(teamLink(m.b)).append("</td><td>")
                    .append(Store.statusText(m)).append("</td></tr>");
        }
        return html(s.team(teamId).name + " 赛程", b.append("</table>").toString());
    }

    private String personInfo(int id) {
        JSONObject p = s.persons.get(id);
        if (p == null) return html("球员", "<p>暂无该球员数据</p>");
        StringBuilder b = new StringBuilder("<h3><img src=\"" + s.base + "/img/person/" + id + ".png\" width=\"32\"> "
                + esc(p.getString("person_name")) + "</h3><p>" + esc(p.getString("person_en_name")) + "</p>"
                + "<p>" + esc(p.getString("nationality")) + " · " + p.getString("age") + "岁 · " + p.getString("height") + "cm · "
                + p.getString("weight") + "kg · " + esc(p.getString("foot")) + "</p>"
                + "<p>效力球队：" + teamLink(p.getIntValue("team")) + " " + p.getString("shirtnumber") + "号 " + esc(p.getString("role")) + "</p>"
                + "<h4>生涯</h4><ul>");
        JSONArray career = p.getJSONArray("career");
        for (int i = 0; i < career.size(); i++) {
            b.append("<li>").append(career.getJSONArray(i).getString(0)).append(" ").append(esc(career.getJSONArray(i).getString(1))).append("</li>");
        }
        return html(p.getString("person_name"), b.append("</ul>").toString());
    }

    private String header(Store.Match m) {
        return "<h3 id=\"score\">" + teamLink(m.a) + " " + (m.status == 0 ? "VS" : m.fsA + " - " + m.fsB) + " " + teamLink(m.b) + "</h3>"
                + "<p>" + esc(s.league(m.leaId).name) + " 第" + m.round + "轮 · " + Store.statusText(m) + "</p>";
    }

    private String chat(Store.Match m, Store.User u) {
        String who = u == null ? "<p id=\"who\">登录后参与聊天</p>"
                : "<p id=\"who\">" + esc(u.nickname) + "（ID " + u.id + "），欢迎进入聊天室</p>";
        return html("聊天", header(m) + who + "<p>聊天室里暂时还没有消息</p>");
    }

    private String lineup(Store.Match m) {
        StringBuilder b = new StringBuilder(header(m));
        for (int teamId : new int[]{m.a, m.b}) {
            b.append("<h4>").append(teamLink(teamId)).append("</h4><ul>");
            JSONObject extra = s.teamData.getJSONObject("" + teamId);
            if (extra == null) {
                b.append("<li>阵容未公布</li>");
            } else {
                JSONArray squad = extra.getJSONArray("squad");
                for (int i = 0; i < squad.size(); i++) {
                    JSONObject pl = squad.getJSONObject(i);
                    b.append("<li>").append(esc(pl.getString("number"))).append("号 ")
                            .append(personLink(pl.getIntValue("id"), pl.getString("name"))).append(" · ").append(esc(pl.getString("role"))).append("</li>");
                }
            }
            b.append("</ul>");
        }
        return html("阵容", b.toString());
    }

    private String stat(Store.Match m) {
        String[] odds = Store.currentOdds(m);
        StringBuilder b = new StringBuilder(header(m) + "<table id=\"stat\"><tr><th>" + esc(s.team(m.a).name) + "</th><th></th><th>"
                + esc(s.team(m.b).name) + "</th></tr>"
                + "<tr><td>" + m.cards[0] + "</td><td>红牌</td><td>" + m.cards[1] + "</td></tr>"
                + "<tr><td>" + m.cards[2] + "</td><td>黄牌</td><td>" + m.cards[3] + "</td></tr>"
                + "<tr><td>" + odds[0] + "</td><td>胜 / 平 " + odds[1] + " / 负</td><td>" + odds[2] + "</td></tr></table><h4>事件</h4><ul id=\"events\">");
        synchronized (s) {
            for (JSONObject e : m.events) {
                String kind = e.getString("kind");
                b.append("<li>").append(e.getString("minute")).append("' ").append("goal".equals(kind) ? "进球" : "red".equals(kind) ? "红牌" : "黄牌")
                        .append(" ").append(esc(e.getString("team_name"))).append(" ").append(esc(e.getString("player"))).append("</li>");
            }
        }
        return html("数据", b.append("</ul>").toString());
    }

    // ---- images: an 8x8 PNG of one colour

    static byte[] png(int seed) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 8; y++) {
                    z.write(0);
                    for (int x = 0; x < 8; x++) {
                        z.write(64 + (seed & 0x7f));
                        z.write(64 + ((seed >> 8) & 0x7f));
                        z.write(64 + ((seed >> 16) & 0x7f));
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
