/*
 * Robolectric tests of the score board on the 赛事 tab, 比分 side. Each test compares what the lists
 * show with the server's answer fetched through `call`. They cover the day chips, the switch
 * between scores and odds, the league filter with its letter bar, goal and card alerts pushed over
 * the score socket, the saved settings, and the followed page with its badge. The static helpers,
 * which ScoreRulesTest also uses, find pages by fragment class and "index" argument through nested
 * fragment managers. They read private fields by reflection to reach the socket client and the
 * sound pool, and work out where to touch the letter bar.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.activity.MatchBfSettingActivity;
import com.melroto.tikball.activity.MatchBfSxActivity;
import com.melroto.tikball.bean.MatchBfSetting;
import com.melroto.tikball.fragment.MatchBfCollectFragment;
import com.melroto.tikball.fragment.MatchBfJsFragment;
import com.melroto.tikball.fragment.MatchBfSxFragment;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The score board (赛事 tab, 比分 side) with its filter, settings, alerts and followed page. */
public class ScoreBoardTest extends AppTestBase {

    @Test
    public void todayResultsAndScheduleWithDayChips() {
        MainActivity a = scoreBoard(start(MainActivity.class));
        // Page index 0 is today's list, whose expected rows are the plain getlist answer.
        awaitRows(list(a, MatchBfJsFragment.class, 0), call("/scorematch/getlist"));
        // Each entry holds the tab label, its endpoint and the chip to pick; results live on page
        // 1 and the schedule on page 2.
        String[][] tabs = {{"赛果", "/scorematch/getEndlist", "5"}, {"赛程", "/scorematch/getSchedulelist", "1"}};
        for (int t = 0; t < 2; t++) {
            tap(a.getWindow().getDecorView(), tabs[t][0]);
            View page = page(a, MatchBfJsFragment.class, t + 1).getView();
            RecyclerView days = page.findViewById(R.id.rvTopDay);
            await("day chips", () -> days.getAdapter().getItemCount() == 7);
            // Results end with today (chip 6 of 7) and the schedule starts with it (chip 0).
            int today = t == 0 ? 6 : 0;
            assertTrue(chip(days, today).isSelected());
            assertTrue(texts(chip(days, today)).get(0).endsWith("今天"));
            int n = Integer.parseInt(tabs[t][2]);
            chip(days, n).performClick();
            assertTrue(chip(days, n).isSelected());
            assertFalse(chip(days, today).isSelected());
            // The endpoint's "other" array lists the days, and the picked chip's fulldate, passed
            // as date, gives the rows the list must then show.
            JSONObject day = call(tabs[t][1]).getJSONArray("other").getJSONObject(n);
            awaitRows(page.findViewById(R.id.rvContent), call(tabs[t][1] + "?date=" + day.getString("fulldate")));
        }
    }

    @Test
    public void scoreOddsSwitch() {
        MainActivity a = scoreBoard(start(MainActivity.class));
        RecyclerView rv = list(a, MatchBfJsFragment.class, 0);
        JSONObject first = call("/scorematch/getlist").getJSONArray("data").getJSONObject(0);
        awaitRows(rv, call("/scorematch/getlist"));
        // In score mode the row shows the two scores joined by "  :  ".
        assertEquals(first.getString("fs_A") + "  :  " + first.getString("fs_B"), text(rv.getChildAt(0), R.id.tvScore));
        a.findViewById(R.id.rlBifenType).performClick();
        idle();
        JSONObject odds = first.getJSONArray("odds").getJSONObject(0);
        List<String> row = texts(rv.getChildAt(0));
        // In odds mode the row must show the first odds entry's three values and both scores;
        // containsAll leaves their layout order unchecked.
        assertTrue(row.toString(), row.containsAll(Arrays.asList(odds.getString("homeWin"),
                odds.getString("draw"), odds.getString("awayWin"), first.getString("fs_A"), first.getString("fs_B"))));
        // The chosen mode is kept under SP_MATCH_TYPE, true for odds; a second click returns to
        // scores.
        assertTrue(SPStaticUtils.getBoolean("SP_MATCH_TYPE"));
        a.findViewById(R.id.rlBifenType).performClick();
        idle();
        assertEquals(first.getString("fs_A") + "  :  " + first.getString("fs_B"), text(rv.getChildAt(0), R.id.tvScore));
    }

    @Test
    @Config(qualifiers = "h360dp") // the leagues overflow the filter's list
    public void leagueFilterShowsOnlyTheChosenLeagues() {
        signIn("13800000023");
        MainActivity a = scoreBoard(start(MainActivity.class));
        int all = call("/scorematch/getlist").getJSONArray("data").size();
        awaitRows(list(a, MatchBfJsFragment.class, 0), call("/scorematch/getlist"));
        tap(a.getWindow().getDecorView(), "筛选");
        Activity sx = startNext();
        // Every match starts out chosen, so the filter's count must first equal the size of the
        // whole list.
        View page = filterPage(sx, all);
        TextView total = page.findViewById(R.id.tvTotal);
        // the side bar: one letter per group, a letter scrolls to its group
        JSONArray groups = call("/scorematch/screen?tab=0&type=1").getJSONArray("data");
        RecyclerView grid = page.findViewById(R.id.rvContent);
        View bar = page.findViewById(R.id.side_bar);
        // The short screen makes the grid scroll. Touching the last letter must bring that group's
        // key into view and move the first visible position off 0; touching the first letter must
        // bring it back.
        assertTrue(grid.canScrollVertically(1));
        touch(bar, groups.size() - 1, groups.size());
        assertNotNull(find(grid, groups.getJSONObject(groups.size() - 1).getString("key")));
        assertTrue(((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        touch(bar, 0, groups.size());
        assertEquals(0, ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        // none, then one league
        tap(page, "全不选");
        assertEquals("已选比赛:0场", total.getText().toString());
        assertFalse(page.findViewById(R.id.btnSubmit).isEnabled());
        JSONObject league = groups.getJSONObject(0).getJSONArray("list").getJSONObject(0);
        tap(page, league.getString("league_name"));
        assertEquals("已选比赛:" + league.getIntValue("num") + "场", total.getText().toString());
        page.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertTrue(sx.isFinishing());
        // The expected rows come from the server filtered by the league's lea_id, and every row
        // shown must belong to that league.
        JSONObject only = call("/scorematch/getlist?filter_lea=" + league.getIntValue("lea_id"));
        assertEquals(league.getIntValue("num"), only.getJSONArray("data").size());
        RecyclerView rv = list(a, MatchBfJsFragment.class, 0);
        awaitRows(rv, only);
        assertEquals(Collections.singleton(league.getString("league_name")), leagues(rv));
    }

    @Test
    public void goalAndCardAlerts() {
        // The settings are saved before the activity starts: goals are shown with sound and
        // vibration, red cards are shown with no sound, so the card sound count stays 0.
        MatchBfSetting set = new MatchBfSetting();
        set.getJinqiuSet().setShow(true);
        set.getJinqiuSet().setSound(true);
        set.getJinqiuSet().setZhendong(true);
        set.getRedSed().setShow(true);
        SPStaticUtils.put("SP_MATCH_SETTING", JSON.toJSONString(set));
        MainActivity a = scoreBoard(start(MainActivity.class));
        Fragment today = page(a, MatchBfJsFragment.class, 0);
        // The socket has to be open before the admin endpoints push events, or the alerts would
        // not arrive.
        awaitSocket(today);
        JSONObject live = live(0);
        // A goal by side b must raise an alert whose first text is team B's name and whose second
        // text ends with a double quote.
        call("/admin/goal?mid=" + live.getIntValue("match_id") + "&side=b&player=Holt");
        PopupWindow pop = awaitAlert("Holt");
        List<String> shown = texts(pop.getContentView());
        assertEquals(live.getString("team_B_name"), shown.get(0));
        assertTrue(shown.get(1).endsWith("\""));
        assertEquals(1, played(today, R.raw.match_goal));
        assertArrayEquals(new long[]{500, 1000, 500, 1000}, vibrator().getPattern());
        call("/admin/card?mid=" + live.getIntValue("match_id") + "&side=a&color=red&player=Vale");
        assertEquals(live.getString("team_A_name"), texts(awaitAlert("Vale").getContentView()).get(0));
        assertEquals(0, played(today, R.raw.match_card));
    }

    @Test
    public void settingsSavedAndPreviewed() {
        signIn("13800000025");
        MainActivity a = scoreBoard(start(MainActivity.class));
        tap(a.getWindow().getDecorView(), "设置");
        Activity s = startNext();
        assertTrue(s instanceof MatchBfSettingActivity);
        View sound = s.findViewById(R.id.llJqSound);
        View shake = s.findViewById(R.id.llRedZhendong);
        android.widget.Switch onlyCol = s.findViewById(R.id.swOnlyCol);
        android.widget.Switch topCol = s.findViewById(R.id.swTopCol);
        // By default sound and shake are off, onlyCol is off and topCol is on.
        assertFalse(sound.isSelected() || shake.isSelected() || onlyCol.isChecked());
        assertTrue(topCol.isChecked());
        sound.performClick();
        assertTrue(sound.isSelected());
        // Turning sound on plays the goal sound once as a preview, and turning shake on vibrates
        // with the alert pattern.
        assertEquals(1, played(s, R.raw.match_goal));
        shake.performClick();
        assertArrayEquals(new long[]{500, 1000, 500, 1000}, vibrator().getPattern());
        onlyCol.performClick();
        topCol.performClick();
        sound.performClick();
        assertEquals(1, played(s, R.raw.match_goal)); // no preview when turned off
        s.finish();
        // A fresh settings screen must read back the saved choices: sound off, shake on, onlyCol
        // on, topCol off.
        Activity again = start(MatchBfSettingActivity.class);
        assertFalse(again.findViewById(R.id.llJqSound).isSelected());
        assertTrue(again.findViewById(R.id.llRedZhendong).isSelected());
        assertTrue(((android.widget.Switch) again.findViewById(R.id.swOnlyCol)).isChecked());
        assertFalse(((android.widget.Switch) again.findViewById(R.id.swTopCol)).isChecked());
    }

    @Test
    public void followedPageAndItsBadge() {
        signIn("13800000026");
        MainActivity a = scoreBoard(start(MainActivity.class));
        RecyclerView rv = list(a, MatchBfJsFragment.class, 0);
        JSONObject first = call("/scorematch/getlist").getJSONArray("data").getJSONObject(0);
        awaitRows(rv, call("/scorematch/getlist"));
        // The first row is followed; the followed page (index 3) must then list only that match.
        rv.getChildAt(0).findViewById(R.id.rlCollect).performClick();
        await("followed", () -> rv.getChildAt(0).findViewById(R.id.rlCollect).isSelected());
        tap(a.getWindow().getDecorView(), "关注");
        RecyclerView followed = list(a, MatchBfCollectFragment.class, 3);
        await("the followed match", () -> rows(followed).equals(Collections.singletonList(teams(first))));
        // The badge is looked up in the parent of the "关注" label and must show 1.
        TextView badge = ((View) find(a.getWindow().getDecorView(), "关注").getParent())
                .findViewById(R.id.tvCollectNum);
        await("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
    }

    // ---- helpers shared with ScoreRulesTest ----

    /** From the main screen to the 赛事 tab, 比分 side. */
    static MainActivity scoreBoard(MainActivity a) {
        tap(a.getWindow().getDecorView(), "赛事");
        tap(a.getWindow().getDecorView(), "比分");
        return a;
    }

    /** The n-th live match of the server's today list. */
    static JSONObject live(int n) {
        // Only matches with status 1 are counted, and get(n) throws if the server lists n or fewer
        // of them.
        List<JSONObject> out = new ArrayList<>();
        for (Object o : call("/scorematch/getlist").getJSONArray("data")) {
            if (((JSONObject) o).getIntValue("status") == 1) {
                out.add((JSONObject) o);
            }
        }
        return out.get(n);
    }

    /** Waits until the list shows the server's rows (teams) from its first one. */
    static void awaitRows(RecyclerView rv, JSONObject server) {
        // A RecyclerView lays out only the rows that fit, so the wait passes once the rows shown
        // are a non-empty start of the server's list, or both are empty. With want [A-B, C-D,
        // E-F], the rows [A-B, C-D] pass while [C-D] or [] do not.
        List<String> want = new ArrayList<>();
        for (Object o : server.getJSONArray("data")) {
            want.add(teams((JSONObject) o));
        }
        await("rows " + want, () -> {
            List<String> rows = rows(rv);
            return (want.isEmpty() || !rows.isEmpty()) && rows.size() <= want.size()
                    && rows.equals(want.subList(0, rows.size()));
        });
    }

    static String teams(JSONObject match) {
        return match.getString("team_A_name") + "-" + match.getString("team_B_name");
    }

    /** The teams of the rows the list shows. */
    static List<String> rows(RecyclerView rv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tvTeamAName);
            // Children without tvTeamAName, such as headers, are skipped.
            if (t != null) {
                rows.add(t.getText() + "-" + text(rv.getChildAt(i), R.id.tvTeamBName));
            }
        }
        return rows;
    }

    /** The i-th chip, scrolled into view. */
    static View chip(RecyclerView days, int i) {
        // Scrolling first and idling lets the chip be laid out, since
        // findViewHolderForAdapterPosition finds only positions that are laid out.
        days.scrollToPosition(i);
        idle();
        return days.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The leagues of the rows the list shows. */
    static Set<String> leagues(RecyclerView rv) {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without a league name are skipped, and the set drops duplicates.
            if (rv.getChildAt(i).findViewById(R.id.tvGameName) != null) {
                out.add(text(rv.getChildAt(i), R.id.tvGameName));
            }
        }
        return out;
    }

    /** The filter screen's first page, once its heads and its count (of chosen matches) show. */
    static View filterPage(Activity sx, int count) {
        assertTrue(sx instanceof MatchBfSxActivity);
        // The heads, marked by the "热门" text, must show before the page is looked up; -1 takes the
        // first MatchBfSxFragment found.
        await("heads", () -> find(sx.getWindow().getDecorView(), "热门") != null);
        View page = page(sx, MatchBfSxFragment.class, -1).getView();
        TextView total = page.findViewById(R.id.tvTotal);
        await("the count", () -> total.getText().toString().equals("已选比赛:" + count + "场"));
        return page;
    }

    static void awaitSocket(Fragment f) {
        await("the score socket", () -> {
            // The fragment's private mSocketClient is read by reflection and polled until it
            // exists and is open.
            WebSocketClient c = (WebSocketClient) field(f, "mSocketClient");
            return c != null && c.isOpen();
        });
    }

    static PopupWindow awaitAlert(String player) {
        await("the alert of " + player, () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && texts(p.getContentView()).contains(player);
        });
        // After the wait succeeds, the latest popup is the alert that matched.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** How often the owner's SoundHelper played that sound. */
    static int played(Object owner, int raw) {
        // The owner's private mSoundHelper holds a SoundPool in `sp`, whose shadow counts
        // playbacks per raw resource.
        Object helper = field(owner, "mSoundHelper");
        SoundPool sp = (SoundPool) field(helper, "sp");
        return shadowOf(sp).getResourcePlaybacks(raw).size();
    }

    static org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses, and any
            // reflection failure becomes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the side bar on its i-th of n letters (drawn as a centred block). */
    static void touch(View bar, int i, int n) {
        // Each letter is 12sp × 1.6 tall, capped so that n letters fit the bar. With scaledDensity
        // 2, height 600 and n 10, item = min(38.4, 60) = 38.4, so i 0 gives y 127.2 and i 9 gives
        // y 472.8.
        float item = Math.min(bar.getResources().getDisplayMetrics().scaledDensity * 12 * 1.6f, (float) bar.getHeight() / n);
        float y = bar.getHeight() / 2f + (i - (n - 1) / 2f) * item;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the bar's horizontal centre make up the touch, and the idle lets the
        // scroll happen.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle();
    }

    static RecyclerView list(Activity a, Class<?> page, int index) {
        return page(a, page, index).getView().findViewById(R.id.rvContent);
    }

    /** The page of that class with that "index" argument (-1: the first of the class). */
    static Fragment page(Activity a, Class<?> page, int index) {
        Fragment f = fragment(((FragmentActivity) a).getSupportFragmentManager(), page, index);
        assertNotNull("no page " + index, f);
        return f;
    }

    private static Fragment fragment(FragmentManager fm, Class<?> page, int index) {
        for (Fragment f : fm.getFragments()) {
            // The search is depth-first: each fragment is checked before its children. A negative
            // index takes the first fragment of the class, and otherwise the "index" argument,
            // read with a default of -1, must match.
            if (page.isInstance(f) && (index < 0 || f.getArguments().getInt("index", -1) == index)) {
                return f;
            }
            Fragment in = fragment(f.getChildFragmentManager(), page, index);
            if (in != null) {
                return in;
            }
        }
        return null;
    }
}
