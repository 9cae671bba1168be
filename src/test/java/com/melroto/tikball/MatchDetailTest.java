package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melroto.tikball.activity.DataClubActivity;
import com.melroto.tikball.activity.DataPlayerActivity;
import com.melroto.tikball.activity.DefWebActivity;
import com.melroto.tikball.activity.LoginActivity;
import com.melroto.tikball.activity.MatchDetailActivity;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.UserHelper;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Match detail (header, play button, tab pages, chat, data-centre link, reminder bell), and the team and player pages. */
public class MatchDetailTest extends AppTestBase {

    @Test
    public void liveMatchShowsHeaderTabsAndPlaysSources() {
        User user = signIn("13800000027");
        Activity detail = open(1003, 1);
        assertEquals("阿森纳", text(detail, R.id.tvTeamBName));
        assertEquals("1  -  0", text(detail, R.id.tvMatchDate));
        assertEquals("英超 第28轮", text(detail, R.id.tvMatchDesc));
        assertEquals("观看直播", text(detail, R.id.tvPlayStr));
        assertEquals(View.GONE, detail.findViewById(R.id.topImage).getVisibility());

        // server tabs as web pages ("app" tabs left out), opened on the server's default tab
        View tabs = detail.findViewById(R.id.mIndicator);
        assertEquals(Arrays.asList("聊天", "阵容", "数据"), texts(tabs));
        assertEquals(Config.REQ_MAIN + "/static/match/stat.html?mid=1003", tabPage(detail).getUrl());
        click(tabs, "聊天");
        Uri chat = Uri.parse(tabPage(detail).getUrl());
        assertEquals("/static/match/chat.html", chat.getPath());
        assertEquals(Arrays.asList("1003", user.getToken(), "" + user.getId(), "1003"), Arrays.asList(chat.getQueryParameter("mid"),
                chat.getQueryParameter("token"), chat.getQueryParameter("memid"), chat.getQueryParameter("matchid")));

        // the league under a team opens its data centre
        detail.findViewById(R.id.tvTeamADesc).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Config.DATA_CENTER + "?competition_id=8", web.getStringExtra("url"));

        // two sources: a picker; the stream plays in the player, the back arrow closes it
        Dialog picker = pick(detail, "高清直播");
        assertFalse(picker.isShowing());
        StandardGSYVideoPlayer player = detail.findViewById(R.id.jzVideo);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlJzVideo).getVisibility());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        detail.findViewById(R.id.topBack).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.rlJzVideo).getVisibility());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertFalse(detail.isFinishing());

        // the web source opens in the web view over the header, with a desktop agent for a "pc" source
        pick(detail, "网页直播");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlWebView).getVisibility());
        await("the web player", () -> WebTest.find(detail.findViewById(R.id.flWebView), WebView.class) != null);
        WebView live = WebTest.find(detail.findViewById(R.id.flWebView), WebView.class);
        assertEquals(Config.REQ_MAIN + "/static/live.html?mid=1003", live.getUrl());
        assertTrue(live.getSettings().getUserAgentString().contains("Windows NT"));
    }

    @Test
    public void bellOnMatchNotStartedNeedsLoginAndTogglesTip() {
        Activity detail = open(1005, 0);
        View bell = detail.findViewById(R.id.topImage);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertFalse(bell.isSelected());

        // logged out: the bell asks for a login (no one-tap number here: the SMS page)
        bell.performClick();
        idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // this user had the reminder on already: once signed in, the bell shows it (/match/gettip)
        User user = account("13800000028");
        call("/match/opentip?token=" + user.getToken() + "&match_id=1005");
        UserHelper.loginCallback(user);
        await("the user's tip", bell::isSelected);

        bell.performClick();
        await("the toast", () -> ShadowToast.getLatestToast() != null);
        assertFalse(bell.isSelected());
        assertEquals("已关闭开赛提醒", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(0, call("/match/gettip?token=" + user.getToken() + "&match_id=1005").getJSONObject("data").getIntValue("tip"));
    }

    @Test
    public void teamAndPersonLinksOpenDataPages() {
        Activity detail = open(1003, 1);
        click(detail.findViewById(R.id.mIndicator), "阵容");
        WebView lineup = tabPage(detail);
        assertEquals(Config.REQ_MAIN + "/static/match/lineup.html?mid=1003", lineup.getUrl());
        // a plain page link stays in the web view; a team link opens the team page
        assertFalse(shadowOf(lineup).getWebViewClient().shouldOverrideUrlLoading(lineup, Config.DATA_CENTER + "?competition_id=8"));
        assertTrue(shadowOf(lineup).getWebViewClient().shouldOverrideUrlLoading(lineup, Config.REQ_MAIN + "/team/101"));
        Activity club = startNext();
        assertEquals(DataClubActivity.class, club.getClass());
        await("the team", () -> "曼城".equals(text(club, R.id.tvClubName)));
        assertEquals("Manchester City", text(club, R.id.tvClubDescName));
        assertTrue(text(club, R.id.tvDesc).startsWith("英超第"));
        assertEquals(Arrays.asList("1880年", "成立", "伊蒂哈德球场", "主场", "曼彻斯特", "城市"), texts(club.findViewById(R.id.llDescParent)));
        assertEquals(Arrays.asList("赛程", "资料"), texts(club.findViewById(R.id.mIndicator)));
        WebView schedule = tabPage(club);
        assertEquals(Config.REQ_MAIN + "/static/team/schedule.html?id=101", schedule.getUrl());

        // the team's pages link its players
        click(club.findViewById(R.id.mIndicator), "资料");
        WebView info = tabPage(club);
        assertTrue(shadowOf(info).getWebViewClient().shouldOverrideUrlLoading(info, Config.REQ_MAIN + "/person/10101"));
        Activity player = startNext();
        assertEquals(DataPlayerActivity.class, player.getClass());
        await("the player", () -> "埃兰·霍尔特".equals(text(player, R.id.tvClubName)));
        assertEquals("Elan Holt", text(player, R.id.tvClubDescName));
        assertEquals("身高194cm/体重88kg/挪威", text(player, R.id.tvDesc));
        assertEquals(Arrays.asList("24", "曼城/9号", "前锋/左脚"), texts(player.findViewById(R.id.llDescParent)));
        assertEquals(Config.REQ_MAIN + "/static/person/info.html?id=10101", tabPage(player).getUrl());
    }

    /** The detail as a match list opens it, once its header has loaded. */
    private Activity open(int id, int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("status", status);
        Activity detail = start(MatchDetailActivity.class, intent);
        await("the match header", () -> !text(detail, R.id.tvTeamAName).isEmpty());
        return detail;
    }

    /** Taps the play button and, in the picker, the source with this title. */
    private static Dialog pick(Activity detail, String source) {
        detail.findViewById(R.id.llBtnPlay).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        View list = picker.findViewById(R.id.rvDialogContent);
        assertEquals(Arrays.asList("高清直播", "网页直播"), texts(list));
        click(list, source);
        return picker;
    }

    /** The web view of the tab page shown in the screen's mFrameLayout, once it is made. */
    private static WebView tabPage(Activity a) {
        await("the tab page", () -> WebTest.find(a.findViewById(R.id.mFrameLayout), WebView.class) != null);
        return WebTest.find(a.findViewById(R.id.mFrameLayout), WebView.class);
    }

    /** Taps the view showing this text (its nearest clickable ancestor). */
    private static void click(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("nothing to tap for " + text);
        v.performClick();
        idle();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
