/* Backend replacement (stubs/server): a stand-in for the app's server, which can't be had here.
 * Members (SMS code, login, one-tap login, info, token refresh, run info), the video feed and likes,
 * and the version check. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.NEED_LOGIN;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class MemberApi {

    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /** Videos a feed page takes from each pool: the new, the recommended, then the others. */
    private static final String[] POOLS = {"new", "recommend", "normal"};
    private static final int[] PER_PAGE = {1, 1, 2};

    private final Store s;

    MemberApi(Store s) {
        this.s = s;
    }

    JSONObject handle(StubServer.Req r) {
        switch (r.path) {
            case "/member/getSmscode": {
                String phone = r.get("phone");
                if (phone.isEmpty()) return fail(400, "请输入手机号码");
                if (!PHONE.matcher(phone).matches()) return fail(400, "手机号码格式不正确");
                String code = s.newSmsCode(phone);
                // stands in for the SMS gateway
                System.out.println("[stubserver] SMS code for " + phone + ": " + code);
                return ok("验证码已发送", null);
            }
            case "/member/checkLogin": {
                String phone = r.get("phone");
                if (phone.isEmpty()) return fail(400, "请输入手机号码");
                if (!PHONE.matcher(phone).matches()) return fail(400, "手机号码格式不正确");
                if (r.get("vcode").isEmpty()) return fail(400, "请输入验证码");
                String refused = s.checkSmsCode(phone, r.get("vcode"));
                if (refused != null) return fail(400, refused);
                return ok("登录成功", s.userJson(s.login(phone)));
            }
            case "/whq2021/user/freeLogin": {
                // the operator sign-in stand-in's token is the device's number (digits, maybe "+86" in front)
                String phone = r.get("token").replaceFirst("^\\+", "").replaceFirst("^86(?=\\d{11}$)", "");
                if (!PHONE.matcher(phone).matches()) return fail(400, "一键登录失败，请使用验证码登录");
                return ok("登录成功", s.userJson(s.login(phone)));
            }
            case "/member/getInfo": {
                Store.User u = s.byToken(r.get("token"));
                return u == null ? NEED_LOGIN : ok("获取成功", s.userJson(u));
            }
            case "/member/refreshToken": {
                Store.User u = s.byToken(r.get("token"));
                if (u == null) return NEED_LOGIN;
                s.issueToken(u);
                return ok("刷新成功", s.userJson(u));
            }
            case "/whq2021/apprun/setappruninfo": {
                // a step of the sign-in flow: type 1 SMS login page, 2 one-tap; step 0 opened, 1 / 2 signed in
                int type = r.getInt("type", 0);
                int step = r.getInt("step", -1);
                if (type < 1 || type > 2 || step < 0) return fail(400, "参数错误");
                Store.User u = s.byToken(r.get("token"));
                int count;
                synchronized (s) {
                    String key = type + "-" + step;
                    count = s.runInfo.containsKey(key) ? s.runInfo.get(key) + 1 : 1;
                    s.runInfo.put(key, count);
                }
                System.out.println("[stubserver] run info: type " + type + ", step " + step + (u == null ? "" : ", member " + u.id));
                JSONObject o = new JSONObject(true);
                o.put("type", type);
                o.put("step", step);
                o.put("count", count);
                return ok("记录成功", o);
            }
            case "/home/videos":
                return videos(r);
            case "/member/likeVideo": {
                Store.User u = s.byToken(r.get("token"));
                if (u == null) return NEED_LOGIN;
                JSONObject v = s.video(r.getInt("id", 0));
                if (v == null) return fail(404, "视频不存在");
                boolean liked = s.toggleLike(u, v.getIntValue("id"));
                JSONObject o = s.videoJson(v, u);
                return ok(liked ? "点赞成功" : "已取消点赞", o);
            }
            case "/member/getLikeVideos": {
                Store.User u = s.byToken(r.get("token"));
                if (u == null) return NEED_LOGIN;
                List<Integer> ids;
                synchronized (s) {
                    ids = new ArrayList<>(u.likes);
                }
                Collections.reverse(ids);
                JSONArray items = new JSONArray();
                for (int id : ids) items.add(s.videoJson(s.video(id), u));
                JSONObject o = new JSONObject(true);
                o.put("total", items.size());
                o.put("items", items);
                return ok("获取成功", o);
            }
            case "/member/getVideosByIds": {
                Store.User u = s.byToken(r.get("token"));
                if (u == null) return NEED_LOGIN;
                JSONArray items = new JSONArray();
                Matcher m = Pattern.compile("\\d+").matcher(r.get("ids"));
                while (m.find()) {
                    JSONObject v = s.video(Integer.parseInt(m.group()));
                    if (v != null) items.add(s.videoJson(v, u));
                }
                JSONObject o = new JSONObject(true);
                o.put("items", items);
                return ok("获取成功", o);
            }
            case "/appazv/v": {
                JSONObject o;
                synchronized (s) {
                    o = (JSONObject) s.version.clone();
                }
                o.put("path", o.getString("path").startsWith("/") ? s.apkBase + o.getString("path") : o.getString("path"));
                return ok("获取成功", o);
            }
            default:
                return null;
        }
    }

    /**
     * A feed page: up to 1 new, 1 recommended and 2 other videos after the app's cursors (the last id it got
     * from each pool; the others also no heavier than video_weight, the lightest it has shown). When nothing
     * is left, page 1 starts the feed over, later pages answer an empty items list (the end).
     */
    private JSONObject videos(StubServer.Req r) {
        Store.User u = s.byToken(r.get("token"));
        int page = Math.max(1, r.getInt("page", 1));
        int[] last = {r.getInt("new_last_id", 0), r.getInt("recommend_last_id", 0), r.getInt("normal_last_id", 0)};
        int weight = r.getInt("video_weight", 0) > 0 ? r.getInt("video_weight", 0) : Integer.MAX_VALUE;
        JSONArray items = pick(u, last, weight);
        if (items.isEmpty() && page == 1) {
            last = new int[3];
            items = pick(u, last, Integer.MAX_VALUE);
        }
        JSONObject o = new JSONObject(true);
        o.put("new_last_id", last[0]);
        o.put("recommend_last_id", last[1]);
        o.put("normal_last_id", last[2]);
        o.put("total", s.videos.size());
        o.put("current_page", page);
        o.put("items", items);
        return ok(items.isEmpty() ? "没有更多视频了" : "获取成功", o);
    }

    /** Picks a page from the pools and moves last[] to the last id taken from each. */
    private JSONArray pick(Store.User u, int[] last, int weight) {
        JSONArray items = new JSONArray();
        for (int p = 0; p < POOLS.length; p++) {
            int taken = 0;
            for (JSONObject v : s.videos) {
                int id = v.getIntValue("id");
                if (taken == PER_PAGE[p] || !POOLS[p].equals(v.getString("pool")) || id <= last[p]) continue;
                if (p == 2 && v.getIntValue("video_weight") > weight) continue;
                items.add(s.videoJson(v, u));
                last[p] = id;
                taken++;
            }
        }
        return items;
    }
}
