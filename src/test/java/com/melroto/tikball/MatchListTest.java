/*
 * Exercises the match section of the main screen against the stub server. It covers the header
 * switch between league lists and the score board, and the category pager of league lists with
 * sticky date headers, pull-to-refresh and load-more. It also covers the card/compact row toggle,
 * follows shared across lists and the 30-second live-score polling. The helpers parent,
 * matchFragment and list walk the fragment tree: from MatchParentFragment, to its MatchFragment,
 * to the category page whose "index" argument matches. Rows are then read from that page's
 * NewMatchAdapter1 data and laid-out views. later advances the main looper's virtual time. quiet
 * waits for OkGo's dispatcher to drain and then idles, so answers are applied before assertions.
 * Tests change server state through admin endpoints, or hold the server store's lock to delay
 * answers.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.melroto.tikball.activity.LoginActivity;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.adapter.MatchBifenAdapter;
import com.melroto.tikball.adapter.NewMatchAdapter1;
import com.melroto.tikball.bean.MatchItem;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.fragment.MatchBfJsFragment;
import com.melroto.tikball.fragment.MatchFragment;
import com.melroto.tikball.fragment.MatchParentFragment;
import com.melroto.tikball.helper.UserHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The match section, its lists by league, follows and live scores. */
public class MatchListTest extends AppTestBase {

    @Test
    public void headerSwitchesBetweenListsAndScoreBoardAndRemembersTheSide() {
        MainActivity a = start(MainActivity.class);
        tap(a.getWindow().getDecorView(), "赛事");
        View head = parent(a).getView();
        // Page 0's rows are awaited first, so the header is checked once the list side has
        // settled.
        awaitRows(a, 0);
        assertTrue(head.findViewById(R.id.tvNavLeft).isSelected());
        assertEquals(View.VISIBLE, head.findViewById(R.id.cbListBtn).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.rlBifen).getVisibility());
        // 即时 belongs only to the score board side, so its absence shows the lists are the side on
        // view.
        assertNull(find(head, "即时"));

        // On the score board side, the compact toggle is gone, rlBifen shows, and the 全部 tab is no
        // longer in the view tree.
        tap(head, "比分");
        assertTrue(head.findViewById(R.id.tvNavRight).isSelected());
        assertFalse(head.findViewById(R.id.tvNavLeft).isSelected());
        assertEquals(View.GONE, head.findViewById(R.id.cbListBtn).getVisibility());
        assertEquals(View.VISIBLE, head.findViewById(R.id.rlBifen).getVisibility());
        assertNotNull(find(head, "即时"));
        assertNull(find(head, "全部"));

        // the next start opens the section on the score board
        MainActivity b = start(MainActivity.class);
        tap(b.getWindow().getDecorView(), "赛事");
        View head2 = parent(b).getView();
        // A new MainActivity opens the section on the score board, so the chosen side outlives the
        // activity that chose it.
        assertTrue(head2.findViewById(R.id.tvNavRight).isSelected());
        assertNotNull(find(head2, "即时"));
        // and its 即时 page polls: a live match ended on the server shows so within 30 s
        RecyclerView today = ScoreBoardTest.list(b, MatchBfJsFragment.class, 0);
        ScoreBoardTest.awaitRows(today, call("/scorematch/getlist"));
        // The first live row on the board's page 0 is ended on the server by setting its status to
        // 2.
        int live = ScoreBoardTest.live(0).getIntValue("match_id");
        call("/admin/status?status=2&mid=" + live);
        // 30 s of looper time allows one poll, after which the row must report status 2.
        later(30000);
        await("the ended match", () -> ((MatchBifenAdapter) today.getAdapter()).getData().stream()
                .anyMatch(m -> m.getMatch_id() == live && m.getStatus() == 2));
        // Switching back to 比赛 brings the lists back and removes 即时 again.
        tap(head2, "比赛");
        awaitRows(b, 0);
        assertNull(find(head2, "即时"));
    }

    @Test
    public void leagueListsWithTabsGridDateHeadersPagingAndJumpToTheCurrentMatch() throws Exception {
        MainActivity a;
        View matches;
        // the pop-up grid opened before the categories come (the server's store held) gets them later
        synchronized (heldStore()) {
            a = start(MainActivity.class);
            tap(a.getWindow().getDecorView(), "赛事");
            matches = matchFragment(a).getView();
            matches.findViewById(R.id.ivShowPopNavs).performClick();
            idle();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        }
        RecyclerView all = awaitRows(a, 0);
        List<String> names = new ArrayList<>();
        // The expected tab names are the server's categories in order, taken from league_name.
        for (Object o : call("/match/getCategory").getJSONArray("data")) {
            names.add(((JSONObject) o).getString("league_name"));
        }
        assertEquals(names, texts(matches.findViewById(R.id.mIndicator)));

        // jump to the current match: the first one not finished is at the top
        later(200);
        List<MatchItem.MatchBean> data = rows(all);
        // current becomes the index of the first row whose status is not 2 (ended). current > 0
        // proves that ended rows precede it, so the jump really scrolled.
        int current = 0;
        while (data.get(current).getStatus() == 2) {
            current++;
        }
        assertTrue(current > 0);
        // The decoration at index 0 is the sticky-header one that the list installs.
        StickyRecyclerHeadersDecoration d = (StickyRecyclerHeadersDecoration) all.getItemDecorationAt(0);
        // its row sits right under the pinned date header
        assertEquals(d.getHeaderView(all, current).getHeight(), all.getLayoutManager().findViewByPosition(current).getTop());

        // sticky headers: each row's header shows its day, one header a day
        for (int i = 0; i < data.size(); i++) {
            View h = d.getHeaderView(all, i);
            assertEquals(data.get(i).getDate_utc(), text(h, R.id.tvDate));
            if (i > 0) {
                // The header shows date_utc but is shared by consecutive rows exactly when their
                // date_prc is equal. The same view object means the same header.
                assertEquals(data.get(i).getDate_prc().equals(data.get(i - 1).getDate_prc()), h == d.getHeaderView(all, i - 1));
            }
        }

        // pull for the earlier matches, put on top
        List<Integer> shown = ids(data);
        // direction=0 with the first shown id asks the server for earlier matches. The expected
        // list is those matches followed by the rows already shown.
        List<Integer> want = ids(call("/match/getList?id=0&direction=0&mid=" + shown.get(0)).getJSONArray("data"));
        assertFalse(want.isEmpty());
        want.addAll(shown);
        pull(all);
        await("earlier matches", () -> rows(all).size() == want.size());
        assertEquals(want, ids(rows(all)));
        // none earlier: the list stays, and so does load more
        pull(all);
        // The second pull finds nothing earlier. Once every request is answered, the list is
        // unchanged.
        quiet();
        assertEquals(want, ids(rows(all)));

        // load more at the end for the later ones
        List<Integer> later = ids(call("/match/getList?id=0&direction=1&mid=" + want.get(want.size() - 1)).getJSONArray("data"));
        assertFalse(later.isEmpty());
        want.addAll(later);
        // Scrolling to the last row is what triggers load-more.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        await("later matches", () -> rows(all).size() == want.size());
        assertEquals(want, ids(rows(all)));

        // a category tab shows that league's page
        ViewPager pager = matches.findViewById(R.id.mViewPage);
        tap(matches.findViewById(R.id.mIndicator), "英超");
        // 英超 is pager item 2, and every row of its page belongs to league 1.
        assertEquals(2, pager.getCurrentItem());
        for (MatchItem.MatchBean m : rows(awaitRows(a, 2))) {
            assertEquals(1, m.getLea_id());
        }

        // the pop-up grid: every category, the current one marked; a pick moves the pager and closes it
        View arrow = matches.findViewById(R.id.ivShowPopNavs);
        arrow.performClick();
        idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The arrow is rotated 180° while the grid is open and back to 0° once it closes.
        assertEquals(180f, arrow.getRotation(), 0f);
        RecyclerView grid = pop.getContentView().findViewById(R.id.rvNavContent);
        assertEquals(names, texts(grid));
        // Only the current category is marked in the grid.
        assertTrue(find(grid, "英超").isSelected());
        assertFalse(find(grid, "全部").isSelected());
        tap(grid, "西甲");
        // Picking 西甲 moves the pager to item 3 and dismisses the grid.
        assertEquals(3, pager.getCurrentItem());
        assertFalse(pop.isShowing());
        assertEquals(0f, arrow.getRotation(), 0f);
    }

    @Test
    public void listButtonSwitchesEveryListBetweenCardsAndCompactRows() {
        MainActivity a = start(MainActivity.class);
        tap(a.getWindow().getDecorView(), "赛事");
        RecyclerView all = awaitRows(a, 0);
        View btn = parent(a).getView().findViewById(R.id.cbListBtn);
        MatchItem.MatchBean m = rows(all).get(0);
        // The first row of 全部 is an ended match. In the card layout, its scores are joined by "  -
        // " in tvMiddleDesc.
        assertEquals(2, m.getStatus());
        assertEquals(m.getFs_A() + "  -  " + m.getFs_B(), text(row(all, m.getMatch_id()), R.id.tvMiddleDesc));

        btn.performClick();
        idle();
        // After the toggle the button is selected. The same row now uses the compact layout: title
        // in tvGameName, scores joined by "  :  ", and 已结束 for an ended match.
        assertTrue(btn.isSelected());
        View r = row(all, m.getMatch_id());
        assertEquals(m.getMatch_title(), text(r, R.id.tvGameName));
        assertEquals(m.getFs_A() + "  :  " + m.getFs_B(), text(r, R.id.tvScore));
        assertEquals("已结束", text(r, R.id.tvGameTime));
        // a list made later opens compact too
        tap(matchFragment(a).getView().findViewById(R.id.mIndicator), "德甲");
        RecyclerView bund = awaitRows(a, 5);
        // 德甲 (page 5) is made only after the toggle, yet its rows already have the compact
        // tvGameName.
        assertNotNull(row(bund, rows(bund).get(0).getMatch_id()).findViewById(R.id.tvGameName));

        btn.performClick();
        idle();
        assertFalse(btn.isSelected());
        assertNull(row(all, m.getMatch_id()).findViewById(R.id.tvGameName));
        // Toggling back restores the card layout in both lists, the one made later included.
        assertNotNull(row(bund, rows(bund).get(0).getMatch_id()).findViewById(R.id.tvMiddleDesc));
    }

    @Test
    public void followFromOneListIsShownInTheOthersAfterSigningIn() {
        MainActivity a = start(MainActivity.class);
        View root = a.getWindow().getDecorView();
        tap(root, "赛事");
        RecyclerView all = awaitRows(a, 0);
        View strip = matchFragment(a).getView().findViewById(R.id.mIndicator);
        // signed out, a star asks for the sign-in first and follows nothing
        row(all, 1003).findViewById(R.id.rlCollect).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        User u = signIn("13800138001");
        // quiet lets the sign-in's requests land before the follows are read.
        quiet();
        assertEquals(0, follows(u).size());

        tap(strip, "英超");
        RecyclerView epl = awaitRows(a, 2);
        assertFalse(star(epl, 1003).isSelected());
        tap(strip, "全部");
        star(all, 1003).performClick();
        await("star on", () -> star(all, 1003).isSelected());
        // The follow reaches the server as exactly [1003], and the followed tab (page 1) lists the
        // same match.
        assertEquals(Collections.singletonList(1003), ids(follows(u)));
        await("followed tab", () -> ids(rows(list(a, 1))).equals(Collections.singletonList(1003)));
        tap(strip, "英超");
        // The league list's star for 1003 turns on too, without a tap there.
        assertTrue(star(epl, 1003).isSelected());

        // unfollow from the league list
        star(epl, 1003).performClick();
        await("star off", () -> !star(epl, 1003).isSelected());
        assertEquals(0, follows(u).size());
        tap(strip, "全部");
        assertFalse(star(all, 1003).isSelected());
        await("followed tab empty", () -> rows(list(a, 1)).isEmpty());
        // Once the last follow is dropped, the followed tab shows its empty hint.
        assertNotNull(find(list(a, 1), "暂无关注的比赛，点击比赛右侧的 ★ 关注"));
    }

    @Test
    public void followedTabListsTheFollowedMatchesWithTheirCountOnItsBadge() {
        MainActivity a = start(MainActivity.class);
        tap(a.getWindow().getDecorView(), "赛事");
        RecyclerView all = awaitRows(a, 0);
        View strip = matchFragment(a).getView().findViewById(R.id.mIndicator);
        // The badge sits beside the 关注 label in the tab strip. With no follows it is INVISIBLE,
        // not GONE.
        TextView badge = ((View) find(strip, "关注").getParent()).findViewById(R.id.tvCollectNum);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertNotNull(find(list(a, 1), "暂无关注的比赛，点击比赛右侧的 ★ 关注"));

        User u = signIn("13800138002");
        quiet();
        star(all, 1003).performClick();
        await("first follow", () -> star(all, 1003).isSelected());
        // Waiting between the two follows lets the first answer land before the second tap.
        quiet();
        star(all, 1008).performClick();
        await("badge 2", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        RecyclerView fav = list(a, 1);
        await("followed list", () -> rows(fav).size() == 2);
        // The followed tab lists the matches in the server's showFollow order.
        assertEquals(ids(follows(u)), ids(rows(fav)));

        // unfollow in the followed tab: it leaves the tab, the count and the other list
        tap(strip, "关注");
        star(fav, 1008).performClick();
        // An unfollow in the followed tab lowers the badge to 1, drops the row, and clears 1008's
        // star in 全部.
        await("badge 1", () -> "1".equals(badge.getText().toString()) && rows(fav).size() == 1);
        assertEquals(Collections.singletonList(1003), ids(rows(fav)));
        assertFalse(star(all, 1008).isSelected());

        // signing out empties the tab and hides the count
        quiet();
        // loginCallback(null) signs out. quiet runs before it so no earlier request lands
        // afterwards, and after it so the sign-out's effects have been applied.
        UserHelper.loginCallback(null);
        quiet();
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(0, rows(fav).size());
    }

    @Test
    public void visibleListRefreshesLiveScoresEvery30sUntilItIsHidden() throws Exception {
        MainActivity a;
        // opened before the server's answers come (its store held): the lists arrive after the tab switch
        synchronized (heldStore()) {
            a = start(MainActivity.class);
            tap(a.getWindow().getDecorView(), "赛事");
        }
        View root = a.getWindow().getDecorView();
        RecyclerView all = awaitRows(a, 0);
        later(1000);
        quiet();
        List<MatchItem.MatchBean> data = rows(all);
        // The row after the first visible one is live (status 1). score and score2 are built from
        // its scores before the goals.
        MatchItem.MatchBean m = data.get(lm(all).findFirstVisibleItemPosition() + 1);
        assertEquals(1, m.getStatus());
        int id = m.getMatch_id();
        String score = m.getFs_A() + 1 + "  -  " + m.getFs_B();
        String score2 = m.getFs_A() + 1 + "  -  " + (m.getFs_B() + 1);
        // The admin endpoint adds a goal on side a. 30 s of looper time allows one poll to show
        // it.
        call("/admin/goal?mid=" + id + "&side=a");
        later(30000);
        await("goal shown", () -> score.equals(text(row(all, id), R.id.tvMiddleDesc)));

        // the feed tab hides the list: no polling
        tap(root, "首页");
        call("/admin/goal?mid=" + id + "&side=b");
        later(61000);
        // While the feed tab hides the list, 61 s pass (more than two 30 s periods), yet side b's
        // goal is not shown.
        quiet();
        assertEquals(score, text(row(all, id), R.id.tvMiddleDesc));
        tap(root, "赛事");
        later(1000);
        // Once the section is visible again, the list refreshes and shows both goals.
        await("second goal", () -> score2.equals(text(row(all, id), R.id.tvMiddleDesc)));
    }

    // ---- the rules these rest on ----

    @Test
    public void leagueListEndsWithNoMoreAndKeepsTheEmptyViewWhenItCannotLoad() {
        MainActivity a = start(MainActivity.class);
        tap(a.getWindow().getDecorView(), "赛事");
        awaitRows(a, 0);
        View strip = matchFragment(a).getView().findViewById(R.id.mIndicator);
        tap(strip, "英超");
        RecyclerView epl = awaitRows(a, 2);
        List<Integer> league = ids(rows(epl));
        later(200);
        epl.scrollToPosition(epl.getAdapter().getItemCount() - 1);
        // The league has no later matches, so load-more ends with the 没有更多了 footer and leaves the
        // rows unchanged.
        await("end of the list", () -> find(epl, "没有更多了") != null);
        assertEquals(league, ids(rows(epl)));

        // With the server stopped, the 中超 page (index 7) is made but cannot load. It keeps its
        // 暂无数据 empty view.
        server.stop();
        tap(strip, "中超");
        await("page made", () -> list(a, 7) != null);
        quiet();
        assertTrue(rows(list(a, 7)).isEmpty());
        assertNotNull(find(list(a, 7), "暂无数据"));
        // The server is started again on the same ports and stored back in the shared field.
        server = StubServer.start(18080, 18081);
    }

    @Test
    public void leagueListRefreshReachesItsLastShownRow() {
        // both later 英超 matches kick off, so the league's last match is live
        call("/admin/status?mid=1004&status=1");
        // The kick-off time is taken just before 1005 goes live.
        long kickOff = System.currentTimeMillis();
        call("/admin/status?mid=1005&status=1");
        MainActivity a = start(MainActivity.class);
        tap(a.getWindow().getDecorView(), "赛事");
        awaitRows(a, 0);
        tap(matchFragment(a).getView().findViewById(R.id.mIndicator), "英超");
        RecyclerView epl = awaitRows(a, 2);
        later(1000);
        quiet();
        lm(epl).scrollToPositionWithOffset(3, 0);
        idle();
        assertEquals(Arrays.asList(1004, 1005), ids(rows(epl)).subList(3, 5));
        // Rows 3 and 4 are 1004 and 1005, and index 4 is the last visible position, so the live
        // 1005 is the last row shown.
        assertEquals(4, lm(epl).findLastVisibleItemPosition());
        call("/admin/goal?mid=1005&side=b");
        // the app counts a match as live from the second after its kick-off
        await("a second of play", () -> System.currentTimeMillis() / 1000 > kickOff / 1000 + 1);
        later(30000);
        // One poll later the last shown row has the goal; 1005 started at 0 - 0.
        await("goal on the last row", () -> "0  -  1".equals(text(row(epl, 1005), R.id.tvMiddleDesc)));
    }

    @Test
    public void followedTabRefreshesItsLastShownRowAndAFollowThereKeepsTheStarElsewhere() {
        User u = signIn("13800138003");
        call("/match/addFollow?mid=1008&token=" + u.getToken());
        // Both follows are made on the server before the screen starts, 1008 first, so the
        // followed tab lists them in that order.
        call("/match/addFollow?mid=1003&token=" + u.getToken());
        MainActivity a = start(MainActivity.class);
        tap(a.getWindow().getDecorView(), "赛事");
        RecyclerView all = awaitRows(a, 0);
        tap(matchFragment(a).getView().findViewById(R.id.mIndicator), "关注");
        RecyclerView fav = awaitRows(a, 1);
        later(1000);
        quiet();
        lm(fav).scrollToPosition(0);
        idle();
        // two live matches: the second, partly shown, is the list's last
        assertEquals(Arrays.asList(1008, 1003), ids(rows(fav)));
        // Both followed matches are live. Index 1 is the last visible position, so 1003 is the
        // last shown row.
        assertEquals(1, lm(fav).findLastVisibleItemPosition());
        MatchItem.MatchBean m = rows(fav).get(1);
        String score = m.getFs_A() + 1 + "  -  " + m.getFs_B();
        call("/admin/goal?mid=1003&side=a");
        later(30000);
        await("goal on the last row", () -> score.equals(text(row(fav, 1003), R.id.tvMiddleDesc)));

        // dropped on another device, then followed again from this tab: the other lists keep the star
        call("/match/addFollow?mid=1003&token=" + u.getToken());
        // The star tap brings the server's follows back to two. The 全部 list's star for 1003 must
        // still be on afterwards.
        star(fav, 1003).performClick();
        await("followed again", () -> follows(u).size() == 2);
        quiet();
        assertTrue(star(all, 1003).isSelected());
    }

    @Test
    public void recreatedMainScreenReusesTheMatchSectionChildren() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            idle();
            // Receivers are counted before the recreate. An equal count afterwards means the gone
            // screen's receivers were removed as the new ones registered.
            int receivers = receivers(Config.BROADCAST_MAIN_PAGE_CHANGED);
            c.recreate();
            idle();
            // the gone screen's match section no longer hears the broadcasts
            assertEquals(receivers, receivers(Config.BROADCAST_MAIN_PAGE_CHANGED));
            MainActivity a = c.get();
            // After recreation the match section has two child fragments, not duplicates of the
            // old ones.
            assertEquals(2, parent(a).getChildFragmentManager().getFragments().size());
            tap(a.getWindow().getDecorView(), "赛事");
            View head = parent(a).getView();
            await("lists", () -> find(head, "全部") != null);
            tap(head, "比分");
            assertNull(find(head, "全部"));
            assertNotNull(find(head, "即时"));
        } finally {
            // The controller is paused, stopped and destroyed even when an assertion fails.
            c.pause().stop().destroy();
        }
    }

    // ---- helpers ----

    /** The backend replacement's store: while a test holds its lock, no request is answered. */
    Object heldStore() throws Exception {
        // The private store field is read by reflection. Callers synchronize on the object it
        // holds to keep the server from answering.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server);
    }

    @SuppressWarnings("unchecked")
    static int receivers(String action) throws Exception {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // mActions maps each action to its receiver records. An action never registered gives 0.
        List<?> l = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return l == null ? 0 : l.size();
    }

    static void later(long ms) {
        // Advances the main looper's virtual clock, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static LinearLayoutManager lm(RecyclerView rv) {
        return (LinearLayoutManager) rv.getLayoutManager();
    }

    static View star(RecyclerView rv, int matchId) {
        return row(rv, matchId).findViewById(R.id.rlCollect);
    }

    /** The server's followed matches of a user. */
    static JSONArray follows(User u) {
        return call("/match/showFollow?token=" + u.getToken()).getJSONArray("data");
    }

    static MatchParentFragment parent(FragmentActivity a) {
        // Returns the first MatchParentFragment among the activity's top-level fragments, and
        // fails if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchParentFragment) {
                return (MatchParentFragment) f;
            }
        }
        throw new AssertionError("no match section");
    }

    static MatchFragment matchFragment(FragmentActivity a) {
        for (Fragment f : parent(a).getChildFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                return (MatchFragment) f;
            }
        }
        throw new AssertionError("no match lists");
    }

    /** The list of category page i, once that page is made. */
    static RecyclerView list(FragmentActivity a, int i) {
        for (Fragment f : matchFragment(a).getChildFragmentManager().getFragments()) {
            // A page is matched by its "index" argument and only once its view exists. Otherwise
            // null is returned, so awaiting callers keep polling.
            if (f.getArguments() != null && f.getArguments().getInt("index") == i && f.getView() != null) {
                return f.getView().findViewById(R.id.rvContent);
            }
        }
        return null;
    }

    static RecyclerView awaitRows(FragmentActivity a, int i) {
        // Waits until the page exists, its adapter holds data and some rows are laid out.
        await("rows of page " + i, () -> list(a, i) != null && !rows(list(a, i)).isEmpty() && list(a, i).getChildCount() > 0);
        return list(a, i);
    }

    static List<MatchItem.MatchBean> rows(RecyclerView rv) {
        return ((NewMatchAdapter1) rv.getAdapter()).getData();
    }

    static List<Integer> ids(List<?> list) {
        List<Integer> out = new ArrayList<>();
        for (Object o : list) {
            // Accepts adapter rows and server JSON alike, so UI lists and server answers compare
            // as plain id lists.
            out.add(o instanceof MatchItem.MatchBean ? ((MatchItem.MatchBean) o).getMatch_id()
                    : ((JSONObject) o).getIntValue("match_id"));
        }
        return out;
    }

    /** The laid-out row of a match, scrolled into view when needed. */
    static View row(RecyclerView rv, int matchId) {
        int i = ids(rows(rv)).indexOf(matchId);
        if (lm(rv).findViewByPosition(i) == null) {
            // stopScroll keeps a running scroll from overriding the jump. The offset of 0 puts the
            // row at the top.
            rv.stopScroll();
            lm(rv).scrollToPositionWithOffset(i, 0);
            await("row of " + matchId, () -> lm(rv).findViewByPosition(i) != null);
        }
        return lm(rv).findViewByPosition(i);
    }

    /** Pulls the list down, as the swipe layout reports it. */
    static void pull(RecyclerView rv) throws Exception {
        // The list's parent must be the SwipeRefreshLayout. Its private listener is invoked
        // directly, as a pull gesture would, and the result is idled through.
        SwipeRefreshLayout s = (SwipeRefreshLayout) rv.getParent();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        idle();
    }

    /** Waits until no request is on its way, then runs what their answers posted. */
    static void quiet() {
        okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Running plus queued calls reach zero once every request is answered. idle then runs the
        // callbacks their answers posted to the main looper.
        await("requests answered", () -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle();
    }
}
