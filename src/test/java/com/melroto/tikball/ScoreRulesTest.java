/*
 * Drives MainActivity's score board against the backend reached through call(...), reading rows,
 * chips and pages with helpers from ScoreBoardTest. One test checks that a followed match sorts
 * above the others and that, with the followed-only and sound settings, a goal alert sounds only
 * for the followed match. One checks that the followed page refreshes a score in its last visible
 * row and that unfollowing down to zero hides the count badge. One checks that the results filter
 * keeps a chosen day's leagues until another day chip is tapped. Each test signs in its own phone
 * number, so follows made in one test cannot change another test's lists.
 */
package com.melroto.tikball;

import static com.melroto.tikball.ScoreBoardTest.awaitAlert;
import static com.melroto.tikball.ScoreBoardTest.awaitRows;
import static com.melroto.tikball.ScoreBoardTest.awaitSocket;
import static com.melroto.tikball.ScoreBoardTest.chip;
import static com.melroto.tikball.ScoreBoardTest.filterPage;
import static com.melroto.tikball.ScoreBoardTest.list;
import static com.melroto.tikball.ScoreBoardTest.live;
import static com.melroto.tikball.ScoreBoardTest.page;
import static com.melroto.tikball.ScoreBoardTest.played;
import static com.melroto.tikball.ScoreBoardTest.rows;
import static com.melroto.tikball.ScoreBoardTest.scoreBoard;
import static com.melroto.tikball.ScoreBoardTest.teams;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.bean.MatchBfSetting;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.fragment.MatchBfCollectFragment;
import com.melroto.tikball.fragment.MatchBfJsFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The rules the score board rests on: followed matches first, alert gates, the followed page, the filter's day. */
public class ScoreRulesTest extends AppTestBase {

    @Test
    public void followedFirstAndOnlyFollowedAlerts() {
        User u = signIn("13800000031");
        JSONObject other = live(0);
        JSONObject mine = live(1);
        // Only the second live match is followed, so the sort has to lift it above the first one.
        call("/match/addFollow?mid=" + mine.getIntValue("match_id") + "&token=" + u.getToken());
        MatchBfSetting set = new MatchBfSetting(); // followed-on-top is on by default
        // With this on, the goal in the unfollowed match must stay silent; the count of 1 played
        // goal sound checks that.
        set.setOnlyColSet(true);
        set.getJinqiuSet().setShow(true);
        set.getJinqiuSet().setSound(true);
        // The red-card sound is on while its display is off, so the card in the followed match
        // must play no card sound; the count of 0 checks that.
        set.getRedSed().setSound(true); // red cards not shown
        // The settings are stored as JSON under this key before the activity starts, so the board
        // already has them when it first loads.
        SPStaticUtils.put("SP_MATCH_SETTING", JSON.toJSONString(set));
        MainActivity a = scoreBoard(start(MainActivity.class));
        RecyclerView rv = list(a, MatchBfJsFragment.class, 0);
        await("the followed match on top", () -> {
            // Each poll moves the main looper's clock on by 300 ms, so a refresh on a timer can
            // fire inside the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the visible page's refresh
            // The size check guards subList(0, 2), which would throw on a list of fewer than two
            // rows.
            return rows(rv).size() > 1 && rows(rv).subList(0, 2).equals(Arrays.asList(teams(mine), teams(other)));
        });
        Fragment today = page(a, MatchBfJsFragment.class, 0);
        // Waits for the page's socket before the admin events are sent, so the pushes are not lost
        // before it connects.
        awaitSocket(today);
        // The unfollowed goal and the followed card are sent before the followed goal, so both
        // have gone out by the time the "Mine" alert shows.
        call("/admin/goal?mid=" + other.getIntValue("match_id") + "&side=a&player=Other");
        call("/admin/card?mid=" + mine.getIntValue("match_id") + "&side=a&color=red&player=Red");
        call("/admin/goal?mid=" + mine.getIntValue("match_id") + "&side=a&player=Mine");
        awaitAlert("Mine");
        assertEquals(1, played(today, R.raw.match_goal));
        assertEquals(0, played(today, R.raw.match_card));
    }

    @Test
    public void followedPageRefreshesItsLastRowAndHidesTheBadgeAtZero() {
        User u = signIn("13800000032");
        // Follows the first four live matches, so the followed list holds four rows plus its
        // footer, as the count of n + 1 below expects.
        for (int i = 0; i < 4; i++) {
            call("/match/addFollow?mid=" + live(i).getIntValue("match_id") + "&token=" + u.getToken());
        }
        MainActivity a = scoreBoard(start(MainActivity.class));
        tap(a.getWindow().getDecorView(), "关注");
        RecyclerView rv = list(a, MatchBfCollectFragment.class, 3);
        JSONObject followed = call("/scorematch/showFollow?token=" + u.getToken());
        // The expected rows are the server's own showFollow reply.
        awaitRows(rv, followed);
        // scrolled to the end: the last row is the last one visible, the list's footer is not
        View first = rv.getChildAt(0);
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(3, rv.getHeight() - first.getHeight());
        idle();
        // Proves that row 3 is on screen at the bottom edge before its score changes.
        assertEquals(3, ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition());
        JSONObject last = followed.getJSONArray("data").getJSONObject(3);
        call("/admin/goal?mid=" + last.getIntValue("match_id") + "&side=a");
        // The score is shown with two spaces on each side of the colon; with fs_A 1 and fs_B 0 the
        // expected text is "2  :  0".
        String score = (last.getIntValue("fs_A") + 1) + "  :  " + last.getIntValue("fs_B");
        await("the last row's new score", () -> {
            // Each poll moves the clock on by 1 s, so the wait reaches the next 30 s poll without
            // real time passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // polled every 30 s
            return score.equals(text(row(rv, teams(last)), R.id.tvScore));
        });
        // The badge is looked up through the parent of the tab labelled 关注, as a view beside that
        // label.
        TextView badge = ((View) find(a.getWindow().getDecorView(), "关注").getParent())
                .findViewById(R.id.tvCollectNum);
        for (int left = 4; left > 0; left--) {
            // n is copied into its own variable because the lambdas below can only use an
            // effectively final value.
            int n = left;
            // The item count includes the footer, so n followed matches give n + 1 items.
            await(n + " followed", () -> rv.getAdapter().getItemCount() == n + 1);
            // Settle first: a next page still on its way when a star is tapped lands on the reloaded
            // first page and empties the list. With the footer in view that page is asked for; its
            // end shows once answered.
            rv.scrollToPosition(n);
            // The badge must show the count before the tap, and the footer's end text must show,
            // before a star is tapped.
            await("the end under " + n, () -> find(rv, "没有更多了") != null
                    && badge.getText().toString().equals("" + n));
            // Taps the follow toggle of the first child on screen, which removes one match from
            // the list.
            rv.getChildAt(0).findViewById(R.id.rlCollect).performClick();
        }
        // At zero only the footer item is left and the badge is INVISIBLE, not GONE.
        await("none followed", () -> rv.getAdapter().getItemCount() == 1 && badge.getVisibility() == View.INVISIBLE);
        await("the empty view", () -> find(rv, "暂无关注的比赛，点击比赛右侧的 ★ 关注") != null);
    }

    @Test
    public void filterKeepsTheDayAndItsLeaguesUntilAnotherDay() {
        signIn("13800000033");
        MainActivity a = scoreBoard(start(MainActivity.class));
        tap(a.getWindow().getDecorView(), "赛果");
        View results = page(a, MatchBfJsFragment.class, 1).getView();
        RecyclerView days = results.findViewById(R.id.rvTopDay);
        RecyclerView rv = results.findViewById(R.id.rvContent);
        // Waits until all seven day chips are there before tapping one.
        await("day chips", () -> days.getAdapter().getItemCount() == 7);
        chip(days, 5).performClick();
        // The date is read from the same index in the "other" array as the chip tapped, so both
        // name the same day.
        String date = call("/scorematch/getEndlist").getJSONArray("other").getJSONObject(5).getString("fulldate");
        JSONObject all = call("/scorematch/getEndlist?date=" + date);
        awaitRows(rv, all);
        // Uses the first league of the first group that the screen endpoint lists for that day.
        JSONObject league = call("/scorematch/screen?tab=1&type=1&date=" + date).getJSONArray("data")
                .getJSONObject(0).getJSONArray("list").getJSONObject(0);
        tap(a.getWindow().getDecorView(), "筛选");
        View filter = filterPage(startNext(), all.getJSONArray("data").size());
        // Clears every league and then picks one, so the filter holds that league alone.
        tap(filter, "全不选");
        tap(filter, league.getString("league_name"));
        filter.findViewById(R.id.btnSubmit).performClick();
        idle();
        // The expected rows are the server's list for the day, filtered by that league's id.
        awaitRows(rv, call("/scorematch/getEndlist?date=" + date + "&filter_lea=" + league.getIntValue("lea_id")));
        assertEquals(Collections.singleton(league.getString("league_name")), ScoreBoardTest.leagues(rv));
        tap(a.getWindow().getDecorView(), "筛选");
        filterPage(startNext(), league.getIntValue("num")); // its leagues chosen again
        // Going to another day and back must drop the league filter, so the full day list returns.
        chip(days, 6).performClick();
        chip(days, 5).performClick();
        awaitRows(rv, all);
    }

    /**
     * Looks for the on-screen row whose "A-B" team names match. Children without a team name view,
     * such as headers or the footer, are skipped, and a row that is not on screen fails the test
     * with an AssertionError.
     */
    private static View row(RecyclerView rv, String teams) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (v.findViewById(R.id.tvTeamAName) != null
                    && teams.equals(text(v, R.id.tvTeamAName) + "-" + text(v, R.id.tvTeamBName))) {
                return v;
            }
        }
        throw new AssertionError("no row " + teams);
    }
}
