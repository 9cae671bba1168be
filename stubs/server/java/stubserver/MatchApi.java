/* Backend replacement (stubs/server): a stand-in for the app's server, which can't be had here.
 * Matches (/match/*: categories, lists by league, live refresh, follows, detail, start reminders) and the
 * score board (/scorematch/*: today / results / schedule by date, follows, refresh, league filter). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.NEED_LOGIN;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.result;

class MatchApi {

    /** The category of the followed matches (MatchFragment.COLLECT_LEG_ID). */
    static final int FOLLOW_CATEGORY = 110;
    private static final int PAGE = 10;

    private final Store s;

    MatchApi(Store s) {
        this.s = s;
    }

    JSONObject handle(StubServer.Req r) {
        Store.User u = s.byToken(r.get("token"));
        switch (r.path) {
            case "/match/getCategory": {
                JSONArray list = new JSONArray();
                list.add(category(0, "全部"));
                list.add(category(FOLLOW_CATEGORY, "关注"));
                for (Store.League l : s.leagues.values()) list.add(category(l.id, l.name));
                return ok("获取成功", list);
            }
            case "/match/getList":
                return list(r, u);
            case "/match/refresh":
            case "/scorematch/refresh": {
                JSONArray list = new JSONArray();
                for (int id : ids(r.get("ids"))) {
                    Store.Match m = s.matches.get(id);
                    if (m != null) list.add(r.path.startsWith("/match/") ? s.matchBean(m, u) : s.scoreItem(m, u));
                }
                return ok("获取成功", list);
            }
            case "/match/addFollow": {
                if (u == null) return NEED_LOGIN;
                Store.Match m = s.matches.get(r.getInt("mid", 0));
                if (m == null) return fail(404, "比赛不存在");
                boolean on = s.toggleFollow(u, m.id);
                JSONObject o = new JSONObject(true);
                o.put("follow", on ? 1 : 0);
                o.put("num", s.followed(u).size());
                return ok(on ? "关注成功" : "已取消关注", o);
            }
            case "/match/showFollow":
            case "/scorematch/showFollow": {
                if (u == null) return NEED_LOGIN;
                List<Store.Match> all = s.followed(u);
                int from = (Math.max(1, r.getInt("page", 1)) - 1) * PAGE;
                JSONArray list = new JSONArray();
                for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
                    list.add(r.path.startsWith("/match/") ? s.matchBean(all.get(i), u) : s.scoreItem(all.get(i), u));
                }
                JSONObject other = new JSONObject();
                other.put("num", all.size());
                return result(200, list.isEmpty() ? "暂无关注的比赛" : "获取成功", list, other);
            }
            case "/match/showinfo": {
                Store.Match m = s.matches.get(r.getInt("id", 0));
                return m == null ? fail(404, "比赛不存在") : ok("获取成功", detail(m, u));
            }
            case "/match/gettip":
            case "/match/opentip": {
                if (u == null) return NEED_LOGIN;
                Store.Match m = s.matches.get(r.getInt("match_id", 0));
                if (m == null) return fail(404, "比赛不存在");
                boolean on;
                synchronized (s) {
                    on = u.tips.contains(m.id);
                    if (r.path.equals("/match/opentip")) {
                        if (m.status != 0) return fail(400, "比赛已开始，无法设置提醒");
                        // tip=1 turns the reminder on, tip=0 off; without it the path opens it
                        on = r.getInt("tip", 1) == 1;
                        if (on) u.tips.add(m.id);
                        else u.tips.remove(m.id);
                    }
                }
                JSONObject o = new JSONObject();
                o.put("tip", on ? 1 : 0);
                return ok(r.path.equals("/match/gettip") ? "获取成功" : on ? "已开启开赛提醒" : "已关闭开赛提醒", o);
            }
            case "/scorematch/getlist": {
                // live first, then those to come today, then today's finished ones
                LocalDate today = LocalDate.now(Store.ZONE);
                JSONArray list = new JSONArray();
                Set<Integer> lea = leagueFilter(r);
                for (int status : new int[]{1, 0, 2}) {
                    for (Store.Match m : s.matchList()) {
                        if (m.status == status && (status == 1 || Store.day(m).equals(today)) && inFilter(lea, m)) {
                            list.add(s.scoreItem(m, u));
                        }
                    }
                }
                return result(200, "获取成功", list, s.wsUrl);
            }
            case "/scorematch/getEndlist":
            case "/scorematch/getSchedulelist": {
                boolean results = r.path.endsWith("getEndlist");
                LocalDate date = date(r);
                Set<Integer> lea = leagueFilter(r);
                JSONArray list = new JSONArray();
                for (Store.Match m : s.matchList()) {
                    if (m.status == (results ? 2 : 0) && Store.day(m).equals(date) && inFilter(lea, m)) {
                        list.add(s.scoreItem(m, u));
                    }
                }
                return result(200, list.isEmpty() ? "当天没有比赛" : "获取成功", list, days(date, results));
            }
            case "/scorematch/getFllowmatchids": {
                JSONArray ids = new JSONArray();
                if (u != null) {
                    for (Store.Match m : s.followed(u)) ids.add(m.id);
                }
                return ok("获取成功", ids);
            }
            case "/scorematch/screenhead": {
                JSONArray list = new JSONArray();
                list.add(head(1, "全部"));
                list.add(head(2, "热门"));
                return ok("获取成功", list);
            }
            case "/scorematch/screen":
                return screen(r);
            default:
                return null;
        }
    }

    private static JSONObject category(int id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("lea_id", id);
        o.put("league_name", name);
        return o;
    }

    private static JSONObject head(int id, String type) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("type", type);
        return o;
    }

    static List<Integer> ids(String text) {
        List<Integer> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) out.add(Integer.parseInt(m.group()));
        return out;
    }

    /** filter_lea "3,7": those leagues only; empty: all. */
    private static Set<Integer> leagueFilter(StubServer.Req r) {
        return r.get("filter_lea").isEmpty() ? null : new HashSet<>(ids(r.get("filter_lea")));
    }

    private static boolean inFilter(Set<Integer> lea, Store.Match m) {
        return lea == null || lea.contains(m.leaId);
    }

    private static LocalDate date(StubServer.Req r) {
        try {
            return LocalDate.parse(r.get("date"));
        } catch (RuntimeException e) {
            return LocalDate.now(Store.ZONE);
        }
    }

    /**
     * The matches of a league (0: all) around an anchor: mid 0 gives the page that starts a few finished
     * matches before the first one not finished; direction 0 the page before mid, 1 the page after it.
     */
    private JSONObject list(StubServer.Req r, Store.User u) {
        int lea = r.getInt("id", 0);
        if (lea != 0 && s.league(lea) == null) return fail(404, "没有这个赛事");
        List<Store.Match> all = new ArrayList<>();
        for (Store.Match m : s.matchList()) {
            if (lea == 0 || m.leaId == lea) all.add(m);
        }
        int mid = r.getInt("mid", 0);
        int from;
        int to;
        if (mid == 0) {
            int current = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).status != 2) {
                    current = i;
                    break;
                }
            }
            from = Math.max(0, current - 3);
            to = Math.min(all.size(), from + PAGE);
        } else {
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id == mid) at = i;
            }
            if (at < 0) return fail(404, "比赛不存在");
            if (r.getInt("direction", 1) == 0) {
                to = at;
                from = Math.max(0, at - PAGE);
            } else {
                from = at + 1;
                to = Math.min(all.size(), from + PAGE);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) list.add(s.matchBean(all.get(i), u));
        return ok(list.isEmpty() ? "没有更多比赛了" : "获取成功", list);
    }

    /** The day chips: the week up to today (results) or from today (schedule), the asked day selected. */
    private static JSONArray days(LocalDate selected, boolean results) {
        LocalDate today = LocalDate.now(Store.ZONE);
        JSONArray list = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate d = results ? today.minusDays(6 - i) : today.plusDays(i);
            JSONObject o = new JSONObject(true);
            o.put("date", String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()));
            o.put("week", d.equals(today) ? "今天" : Store.week(d));
            o.put("fulldate", d.toString());
            o.put("selected", d.equals(selected) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /**
     * The leagues of a score tab (tab 0 today, 1 results, 2 schedule of date) with their match counts,
     * grouped by initial (type 1) or only the hot ones (type 2); all selected.
     */
    private JSONObject screen(StubServer.Req r) {
        int tab = r.getInt("tab", 0);
        LocalDate date = date(r);
        LocalDate today = LocalDate.now(Store.ZONE);
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Store.Match m : s.matchList()) {
            boolean in = tab == 0 ? m.status == 1 || Store.day(m).equals(today)
                    : m.status == (tab == 1 ? 2 : 0) && Store.day(m).equals(date);
            if (in) counts.put(m.leaId, counts.containsKey(m.leaId) ? counts.get(m.leaId) + 1 : 1);
        }
        Map<String, JSONArray> groups = new TreeMap<>();
        for (Store.League l : s.leagues.values()) {
            if (!counts.containsKey(l.id) || (r.getInt("type", 1) == 2 && !l.hot)) continue;
            JSONObject o = new JSONObject(true);
            o.put("lea_id", l.id);
            o.put("league_name", l.name);
            o.put("num", counts.get(l.id));
            o.put("selected", 1);
            String key = r.getInt("type", 1) == 2 ? "★" : l.initial;
            if (!groups.containsKey(key)) groups.put(key, new JSONArray());
            groups.get(key).add(o);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            JSONObject g = new JSONObject(true);
            g.put("key", "★".equals(e.getKey()) ? "热门" : e.getKey());
            g.put("code", e.getKey());
            g.put("list", e.getValue());
            list.add(g);
        }
        return ok("获取成功", list);
    }

    /** The match detail (bean MatchDetailItem). */
    private JSONObject detail(Store.Match m, Store.User u) {
        JSONObject row = s.matchBean(m, u);
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"match_id", "lea_id", "status", "sr_id", "zhanbaoFlag", "fs_A", "fs_B", "date_utc", "time_utc",
                "team_A_id", "team_A_name", "team_A_short_name", "team_A_logo", "team_A_rank",
                "team_B_id", "team_B_name", "team_B_short_name", "team_B_logo", "team_B_rank"}) {
            o.put(k, row.get(k));
        }
        Store.League l = s.league(m.leaId);
        o.put("league", l.name);
        o.put("round", "第" + m.round + "轮");
        o.put("ps_A", 0);
        o.put("ps_B", 0);
        o.put("playtime", m.start / 1000);
        o.put("team_A_competition_id", l.competitionId);
        o.put("team_B_competition_id", l.competitionId);
        synchronized (s) {
            o.put("tip", u != null && u.tips.contains(m.id) ? 1 : 0);
        }
        o.put("jijinvideourl", m.status == 2 && m.jijin ? s.base + "/static/live.html?mid=" + m.id + "&replay=1" : "");
        JSONArray living = new JSONArray();
        if (m.status < 2) {
            for (int i = 0; i < m.living.size(); i++) {
                JSONObject src = (JSONObject) m.living.getJSONObject(i).clone();
                src.put("url", s.url(src.getString("url")));
                src.put("h5", !src.getString("url").startsWith("rtmp"));
                src.put("resource", "stub");
                src.put("default_address", i == 0 ? 1 : 0);
                src.put("android_webview", src.getBooleanValue("h5"));
                src.put("live_type", src.getBooleanValue("h5") ? "web" : "stream");
                living.add(src);
            }
        }
        o.put("living", living);
        JSONArray tabs = new JSONArray();
        tabs.add(tab("聊天", "h5", "chat", s.base + "/static/match/chat.html?mid=" + m.id));
        tabs.add(tab("阵容", "h5", "lineup", s.base + "/static/match/lineup.html?mid=" + m.id));
        tabs.add(tab("数据", "h5", "stat", s.base + "/static/match/stat.html?mid=" + m.id));
        tabs.add(tab("竞猜", "app", "guess", ""));
        o.put("tabs", tabs);
        o.put("index", m.status == 0 ? 1 : 2);
        return o;
    }

    private static JSONObject tab(String title, String type, String tab, String url) {
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("type", type);
        o.put("tab", tab);
        o.put("url", url);
        return o;
    }
}
