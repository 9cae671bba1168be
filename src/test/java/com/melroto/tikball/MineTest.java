/*
 * Robolectric tests that drive the Mine tab of MainActivity and the screens it opens, against the
 * test server reached through `call`. The first two tests check that sign-in state reaches the
 * nickname, the avatar and the logout row, and that the user centre shows the user fetched from
 * the server. The third follows a like from the liked-videos grid through the pager and back,
 * checking the feed, the server and the grid. The last covers the logout dialog and the sign-out
 * forced by an expired token. The helpers read what Glide loaded into an image view, find the
 * pager page on screen and look up feed items by id.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.Request;
import com.melroto.tikball.activity.CenterActivity;
import com.melroto.tikball.activity.DyLikeActivity;
import com.melroto.tikball.activity.DyLikeListActivity;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.bean.DyMode;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.fragment.DouyinFragment;
import com.melroto.tikball.helper.UserHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The Mine tab, the user centre, liked videos, log out and forced logout. */
public class MineTest extends AppTestBase {

    @Test
    public void mineTabShowsAccountAndFollowsLogin() {
        MainActivity main = start(MainActivity.class);
        openMine(main);
        TextView nick = main.findViewById(R.id.tvNickName);
        ImageView head = main.findViewById(R.id.rivHead);
        assertEquals("登录 / 注册", nick.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.llLogout).getVisibility());
        // Glide loads asynchronously, so the head is polled for the default drawable's id as its
        // model rather than asserted at once.
        await("default head", () -> String.valueOf(R.drawable.head_def).equals(shownImage(head)));

        User user = signIn("13700004444");
        await("avatar", () -> user.getAvatar().equals(shownImage(head)));
        assertEquals(user.getNickname(), nick.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogout).getVisibility());

        // Passing null to loginCallback signs the user out without the dialog; after idle the tab
        // must return to the signed-out label with the logout row hidden.
        UserHelper.loginCallback(null);
        idle();
        assertEquals("登录 / 注册", nick.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.llLogout).getVisibility());
    }

    @Test
    public void userCentreShowsRefreshedUser() {
        User user = signIn("13700005555");
        // A JSON round trip gives a separate copy, so renaming it leaves `user` intact; the centre
        // is expected to replace this stale stored user with the one from the server (checked at
        // 77).
        User stale = JSON.parseObject(JSON.toJSONString(user), User.class);
        stale.setNickname("旧昵称");
        UserHelper.loginCallback(stale);
        MainActivity main = start(MainActivity.class);
        openMine(main);
        // Emptying the queue of started activities makes the next one taken the activity that the
        // tap launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.llUserInfo));
        Activity centre = startNext();
        assertTrue(centre instanceof CenterActivity);
        TextView nick = centre.findViewById(R.id.tvNickname);
        await("refreshed nickname", () -> user.getNickname().equals(nick.getText().toString()));
        assertEquals(user.getNickname(), UserHelper.getUser().getNickname());
        await("avatar", () -> user.getAvatar().equals(shownImage(centre.findViewById(R.id.ivAvatar))));
    }

    @Test
    public void likedVideosGridOpensPagerAndFollowsLikes() {
        User user = signIn("13700006666");
        call("/member/likeVideo?id=1&token=" + user.getToken());
        call("/member/likeVideo?id=2&token=" + user.getToken());
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = null;
        // The feed's list is found by searching the fragments for the DouyinFragment; it must be
        // loaded before the unlike so that feedItem can find video 1 later.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DouyinFragment) {
                feed = f.getView().findViewById(R.id.rvContent);
            }
        }
        // A copy that is effectively final, so the lambdas below can use it.
        RecyclerView feedView = feed;
        await("feed", () -> feedView.getAdapter() != null && feedView.getAdapter().getItemCount() > 3);
        openMine(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.llLike));
        Activity grid = startNext();
        assertTrue(grid instanceof DyLikeActivity);
        RecyclerView rv = grid.findViewById(R.id.rvContent);
        await("liked grid", () -> rv.getChildCount() == 2);
        // Likes run newest first, so cell 1 is video 1, shown with 1281 likes; after the unlike
        // the feed must show 1280.
        assertEquals("1281", ((TextView) rv.getChildAt(1).findViewById(R.id.tvLikeNum)).getText().toString());

        // the tapped cell opens the pager at that video (newest like first: video 2, then video 1)
        tap(rv.getChildAt(1));
        // The intent is peeked before startNext takes it, because receiveResult at 119 needs that
        // same intent to route the result back to the grid.
        Intent pagerIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity pager = startNext();
        assertTrue(pager instanceof DyLikeListActivity);
        RecyclerView pages = pager.findViewById(R.id.rvContent);
        assertTrue(texts(visibleChild(pages)).contains("禁区外一脚世界波直挂死角"));

        // unlike there: the server, the feed and, once back, the grid follow
        tap(visibleChild(pages).findViewById(R.id.sbtnLike));
        // The unlike made in the pager must reach the feed's item for video 1 (no like, one fewer
        // like) and the server's count of liked videos.
        await("feed follows", () -> feedItem(feedView, 1).getHas_like() == 0);
        assertEquals(1280, feedItem(feedView, 1).getLikes_num());
        assertEquals(1, call("/member/getLikeVideos?token=" + user.getToken()).getJSONObject("data").getIntValue("total"));

        pager.finish();
        // Robolectric does not deliver activity results by itself; this passes the pager's result
        // code and intent to the grid, which must then reload to a single cell.
        shadowOf(grid).receiveResult(pagerIntent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        await("grid reloaded", () -> rv.getChildCount() == 1);
    }

    @Test
    public void logoutDialogAndForcedLogout() {
        User user = signIn("13700007777");
        MainActivity main = start(MainActivity.class);
        openMine(main);
        TextView nick = main.findViewById(R.id.tvNickName);
        assertEquals(user.getNickname(), nick.getText().toString());

        // cancel keeps the account
        tap(main.findViewById(R.id.llLogout));
        // The same Dialog reference is used again at 140, so tapping the logout row a second time
        // is expected to show this dialog object again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tvCancel));
        assertFalse(dialog.isShowing());
        assertNotNull(UserHelper.getUser());

        tap(main.findViewById(R.id.llLogout));
        tap(dialog.findViewById(R.id.tvSubmit));
        assertFalse(dialog.isShowing());
        // The toast uses a custom view, so its message is read from that view's tvMsg.
        assertEquals("退出成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
        assertNull(UserHelper.getUser());
        assertEquals("登录 / 注册", nick.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.llLogout).getVisibility());

        // signed in again, the token expires on the server: its next use (the user centre) signs out
        User again = signIn("13700007777");
        assertEquals(again.getNickname(), nick.getText().toString());
        // Expiring the token on the server makes the user centre's next request with it sign the
        // user out and finish the centre.
        call("/admin/expire?token=" + again.getToken());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.findViewById(R.id.llUserInfo));
        Activity centre = startNext();
        await("forced logout", () -> UserHelper.getUser() == null);
        assertTrue(centre.isFinishing());
        assertEquals("登录 / 注册", nick.getText().toString());
    }

    /** What Glide has put into an image view: its request's model, once loaded. */
    private static String shownImage(ImageView v) {
        // Glide keeps its request in this tag. When the request wraps others, its field `full`
        // holds the main one; a plain request has no such field and is used as it is.
        Object r = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        try {
            Field full = r.getClass().getDeclaredField("full");
            full.setAccessible(true);
            r = full.get(r);
        } catch (ReflectiveOperationException e) {
            // a single request
        }
        String s = String.valueOf(r);
        // The model is cut from the request's toString between "model=" (6 characters) and ",
        // transcodeClass"; for example "…model=42, transcodeClass…" gives "42". Until the load
        // completes the result is "".
        return ((Request) r).isComplete() ? s.substring(s.indexOf("model=") + 6, s.indexOf(", transcodeClass")) : "";
    }

    private static void openMine(MainActivity main) {
        // The tab is tapped by its label "我" through the base class's tap-by-text.
        tap(main.getWindow().getDecorView(), "我");
    }

    private static void tap(View v) {
        v.performClick();
        // Idling runs the work the click posted, so callers can assert right after.
        idle();
    }

    /** The page of a full-screen pager that is on screen. */
    private static View visibleChild(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // In a full-screen pager the page on screen is the child whose top lies in [0,
            // height); with a height of 800 and tops of -800, 0 and 800, the child at 0 is chosen.
            if (c.getTop() >= 0 && c.getTop() < rv.getHeight()) {
                return c;
            }
        }
        throw new AssertionError("no page on screen");
    }

    @SuppressWarnings("unchecked")
    private static DyMode.DyItem feedItem(RecyclerView feed, int id) {
        // The adapter is read as a BaseQuickAdapter to reach its data list, and the item is
        // matched by video id, not by position.
        List<DyMode.DyItem> items = ((com.chad.library.adapter.base.BaseQuickAdapter<DyMode.DyItem, ?>) feed.getAdapter()).getData();
        for (DyMode.DyItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        throw new AssertionError("video " + id + " not in the feed");
    }
}
