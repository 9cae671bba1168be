/*
 * Tests the first tab's video feed by starting MainActivity under Robolectric against the backend
 * replacement; most tests go through feed(), which skips the agreement and waits for the first
 * page. Network answers arrive off the main thread, so checks made after a request go through
 * await. Swipes step the main looper in 16 ms frames until the scroll settles, so the paging
 * layout reports pages as it does during a real swipe. FEED gives the expected title at each
 * adapter position.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.lzy.okgo.OkGo;
import com.melroto.tikball.activity.DefWebActivity;
import com.melroto.tikball.activity.LoginActivity;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.adapter.DyAdapter;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The video feed of the first tab (DouyinFragment): agreement, pages, playback, like and share. */
public class FeedTest extends AppTestBase {

    /** Titles of the seed's videos in the order the server pages them (1 new, 1 recommended, 2 others). */
    private static final String[] FEED = {"今日训练营：脚下技术挑战", "本周十佳进球：倒钩压轴", "禁区外一脚世界波直挂死角",
            "门将连续三次神扑保住胜果", "赛前探营：更衣室里的轻松时刻", "补时绝杀！全场沸腾的最后一分钟",
            "中场大师的手术刀直塞合集", "任意球绕过人墙应声入网", "球迷看台齐唱队歌", "新星首秀梅开二度",
            "边路连过三人后精准倒三角", "后卫回追一记滑铲化解单刀"};

    /**
     * The base class clears the preferences, so this start finds no agreement choice stored and
     * shows the dialog.
     */
    @Test
    public void agreementDialogLinksDeclineAndAccept() {
        MainActivity a = start(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.htvAgree);
        // Each link in the dialog's text opens DefWebActivity with the matching Config address as
        // its url extra.
        assertEquals(Config.USER_ARGUMENT, openedUrl(text, "《用户协议》"));
        assertEquals(Config.USER_YS_ARGUMENT, openedUrl(text, "《隐私政策》"));

        // Declining closes the dialog and finishes the activity but stores nothing, so the next
        // start shows a new dialog.
        dialog.findViewById(R.id.tvBtnLeft).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());

        start(MainActivity.class);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.tvBtnRight).performClick();
        assertFalse(again.isShowing());

        // Once the agreement is accepted, a start shows no dialog: the latest dialog is still the
        // accepted one and the activity stays open.
        MainActivity third = start(MainActivity.class);
        assertEquals(again, ShadowDialog.getLatestDialog());
        assertFalse(third.isFinishing());
    }

    @Test
    public void feedPagesPlaysAndPausesOnTabSwitch() {
        RecyclerView rv = feed();
        GSYVideoPlayer first = player(rv, 0);
        // Playback starts asynchronously, so the state is polled rather than checked once.
        await("first video plays", () -> first.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
        // Each down/up pair is a single tap, which toggles between pause and play.
        tap(first);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, first.getCurrentState());
        tap(first);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, first.getCurrentState());

        for (int i = 1; i <= 4; i++) {
            swipeTo(rv, i);
        }
        // The server pages four videos at a time, so reaching position 4 has appended the second
        // page, giving 8 rows.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals(FEED[4], title(rv, 4));
        GSYVideoPlayer fifth = player(rv, 4);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, fifth.getCurrentState());

        // The search starts from the bottom bar, the parent of ivAdd, where the tab labels are.
        View root = (View) rv.getRootView().findViewById(R.id.ivAdd).getParent(); // the bottom bar
        // Leaving the feed's tab pauses the current player, and coming back resumes the same one.
        tabTitle(root, "赛事").performClick();
        idle();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, fifth.getCurrentState());
        tabTitle(root, "首页").performClick();
        idle();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, fifth.getCurrentState());
    }

    @Test
    public void likeNeedsLoginIsGuardedAndFollowsServer() {
        RecyclerView rv = feed();
        ShineButton like = (ShineButton) ((DyAdapter) rv.getAdapter()).getViewByPosition(0, R.id.sbtnLike);
        TextView count = (TextView) ((DyAdapter) rv.getAdapter()).getViewByPosition(0, R.id.tvLikeNum);
        // Clears earlier starts so that the next started activity read below is the one this tap
        // caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // While signed out, the tap opens LoginActivity and leaves the button unchecked and the
        // count at 120.
        like.performClick();
        idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(like.isChecked());
        assertEquals("120", count.getText().toString());

        // signIn hands the account to the app; the fast-tap guard is then waited out before
        // tapping again.
        User user = signIn("13800000021");
        pastFastTapGuard();
        like.performClick();
        // The count changes only after the server answers, and the server's liked list then holds
        // video 10 with 121 likes.
        await("liked", () -> "121".equals(count.getText().toString()));
        assertTrue(like.isChecked());
        assertEquals(121, likedOnServer(user, 10));

        like.performClick(); // a second tap within a second is dropped
        idle();
        assertTrue(like.isChecked());
        assertEquals("121", count.getText().toString());
        assertEquals(121, likedOnServer(user, 10));

        // Unliking removes the video from the server's list, so likedOnServer returns -1.
        pastFastTapGuard();
        like.performClick();
        await("unliked", () -> "120".equals(count.getText().toString()));
        assertFalse(like.isChecked());
        assertEquals(-1, likedOnServer(user, 10));
    }

    @Test
    public void shareVideoToWechat() {
        RecyclerView rv = feed();
        // Clearing the log means shared() can only find this tap's share.
        ShadowLog.clear();
        ((DyAdapter) rv.getAdapter()).getViewByPosition(0, R.id.llShare).performClick();
        idle();
        // The link ends with the first video's id, 10.
        assertEquals("title=抖个球 url=" + Config.SHARE_WX + "10", shared());
    }

    /**
     * The end of the feed: pages are appended to the fragment's own list (the rows of later pages act on
     * their own video), an empty page stops the paging, and the next start begins the feed again.
     */
    @Test
    public void feedEndsAfterLastPageAndStartsOverNextTime() {
        RecyclerView rv = feed();
        // Three pages of four fill FEED; each swipe checks the row's title against its position.
        for (int i = 1; i < FEED.length; i++) {
            swipeTo(rv, i);
            assertEquals(FEED[i], title(rv, i));
        }
        // the empty page answered, the bottom is reached again
        await("the last page's answer", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Leaving the last page and coming back reaches the bottom again after the empty answer,
        // so any new request would show in the count.
        idle();
        swipeTo(rv, FEED.length - 2);
        swipeTo(rv, FEED.length - 1);
        // Still 12 rows and 4 requests: three pages plus the empty one, and no request after it.
        assertEquals(FEED.length, rv.getAdapter().getItemCount());
        assertEquals(4, feedRequests());
        ShadowLog.clear();
        ((DyAdapter) rv.getAdapter()).getViewByPosition(FEED.length - 1, R.id.llShare).performClick();
        idle();
        assertEquals("title=抖个球 url=" + Config.SHARE_WX + "6", shared()); // the last row is video 6

        // A fresh start shows only the first page again.
        RecyclerView next = feed();
        assertEquals(4, next.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Starts the app with the agreement accepted and waits for the feed's first page. */
    private RecyclerView feed() {
        // Stores the agreement as already handled, so feed() gets no dialog.
        SPStaticUtils.put("SP_SHOW_AGREEMENT", false);
        MainActivity a = start(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.rvContent);
        // Waits for the first row to be bound with FEED[0]'s title, not just for any row.
        await("first page", () -> rv.getAdapter().getItemCount() > 0 && FEED[0].equals(title(rv, 0)));
        return rv;
    }

    private static String title(RecyclerView rv, int pos) {
        // getViewByPosition returns null for a row that is not laid out, so title returns null
        // until that page is there.
        View v = ((DyAdapter) rv.getAdapter()).getViewByPosition(pos, R.id.tvTitle);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static GSYVideoPlayer player(RecyclerView rv, int pos) {
        return ((DyAdapter) rv.getAdapter()).getPlayerByPos(pos);
    }

    /** A swipe to the page: scrolls there and lets the scroll settle. */
    private static void swipeTo(RecyclerView rv, int pos) {
        // The row must be loaded before the list can scroll to it.
        await("row " + pos, () -> rv.getAdapter().getItemCount() > pos);
        rv.smoothScrollToPosition(pos);
        // Runs at least two frames so the scroll has started before the idle check can end the
        // loop, and at most 300 frames, which is 4.8 s of looper time.
        for (int i = 0; i < 300 && (i < 2 || rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        await("page " + pos, () -> title(rv, pos) != null);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap for the player's
        // GestureDetector.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        idle();
    }

    private static View tabTitle(View root, String text) {
        // Unlike find in the base class, this ignores visibility.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = tabTitle(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the link of that text in the dialog and returns the URL of the page it opened. */
    private static String openedUrl(TextView text, String link) {
        Spanned s = (Spanned) text.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // The span whose covered text equals the link label is tapped directly, as a click on
            // it would do.
            if (link.equals(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString())) {
                span.onClick(text);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(DefWebActivity.class.getName(), next.getComponent().getClassName());
                return next.getStringExtra("url");
            }
        }
        throw new AssertionError("no link " + link);
    }

    /** The share the app handed to WeChat (the stand-in logs it), as "title=... url=...". */
    private static String shared() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("ShareSDK".equals(item.tag) && item.msg.startsWith("share to Wechat")) {
                // Keeps the part from "title=" on, which the tests compare against "title=...
                // url=...".
                return item.msg.substring(item.msg.indexOf("title="));
            }
        }
        return null;
    }

    private static int feedRequests() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts the log lines that name the feed address, one per page request.
            if (item.msg != null && item.msg.contains(Config.REQ_MAIN + "/home/videos?")) {
                n++;
            }
        }
        return n;
    }

    /** Waits out ClickUtil's one-second guard against fast taps. */
    private static void pastFastTapGuard() {
        long from = System.currentTimeMillis();
        // 1100 ms leaves a margin over the one-second guard.
        await("a second to pass", () -> System.currentTimeMillis() - from > 1100);
    }

    /** The likes count the server has for the video in the user's liked list, or -1 when not there. */
    private static int likedOnServer(User user, int videoId) {
        JSONArray items = call("/member/getLikeVideos?token=" + user.getToken()).getJSONObject("data").getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            JSONObject v = items.getJSONObject(i);
            // A listed video counts only when has_like is 1.
            if (v.getIntValue("id") == videoId && v.getIntValue("has_like") == 1) {
                return v.getIntValue("likes_num");
            }
        }
        return -1;
    }
}
