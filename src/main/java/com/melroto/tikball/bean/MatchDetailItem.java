/*
 * Carries the data for one match between a team A and a team B, with each side mirrored in
 * parallel field pairs such as team_A_id/team_B_id, fs_A/fs_B and ps_A/ps_B, alongside league,
 * round, date, time and several ids and flags. Two nested lists hang off it. LivingBean entries
 * each describe one source with a url, platform-specific plugin, scheme and play_by strings and a
 * set of boolean switches. TabsBean entries each hold a title, type, tab and url. All members are
 * plain fields whose getters and setters store and return values unchanged, without validation or
 * copying.
 */
package com.melroto.tikball.bean;

import java.util.List;

public class MatchDetailItem {

    /**
     * Ranks are Strings while ids and scores are ints, so a rank can hold non-numeric text;
     * nothing in this class parses it.
     */
    private String team_A_logo;
    private String team_B_logo;
    private String league;
    private String round;
    private String team_A_rank;
    private String team_B_rank;
    /**
     * The int fields read 0 when never assigned, so a stored 0 cannot be told apart from a value
     * that was never set.
     */
    private int match_id;
    private int status;
    private int team_A_id;
    private String team_A_name;
    private String team_A_short_name;
    private int team_B_id;
    private String team_B_name;
    private String team_B_short_name;
    /**
     * fs_A/fs_B and ps_A/ps_B are two separate int pairs, and nothing here keeps them in any
     * relation to each other.
     */
    private int fs_A;
    private int fs_B;
    private int ps_A;
    private int ps_B;
    /**
     * date_utc and time_utc are two independent Strings; nothing here combines, parses or checks
     * them.
     */
    private String date_utc;
    private String time_utc;
    private int sr_id;
    private int lea_id;
    /**
     * zhanbaoFlag is a plain int, and no set of allowed values is defined for it here.
     */
    private int zhanbaoFlag;
    /**
     * playtime is a boxed Long and stays null until it is set. Unboxing it into a long while it is
     * null throws NullPointerException, unlike the int fields, which simply read 0.
     */
    private Long playtime;
    /**
     * The per-team competition ids are kept separately from team_A_id and team_B_id, and the class
     * never checks that the two sets agree.
     */
    private int team_A_competition_id;
    private int team_B_competition_id;
    private int tip;
    /**
     * jijinvideourl is a single String held apart from the urls inside the living entries; nothing
     * ties it to them.
     */
    private String jijinvideourl;
    private int index;
    /**
     * Both lists are null until their setters run, and the getters return the stored list itself.
     * Callers must check for null, and any edit made through a returned list alters this object.
     */
    private List<LivingBean> living;
    private List<TabsBean> tabs;

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Long getPlaytime() {
        return playtime;
    }

    /**
     * Accepts null, which returns playtime to its unset state.
     */
    public void setPlaytime(Long playtime) {
        this.playtime = playtime;
    }

    public int getTeam_A_competition_id() {
        return team_A_competition_id;
    }

    public void setTeam_A_competition_id(int team_A_competition_id) {
        this.team_A_competition_id = team_A_competition_id;
    }

    public int getTeam_B_competition_id() {
        return team_B_competition_id;
    }

    public void setTeam_B_competition_id(int team_B_competition_id) {
        this.team_B_competition_id = team_B_competition_id;
    }

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTeam_A_id() {
        return team_A_id;
    }

    public void setTeam_A_id(int team_A_id) {
        this.team_A_id = team_A_id;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }

    public String getTeam_A_short_name() {
        return team_A_short_name;
    }

    public void setTeam_A_short_name(String team_A_short_name) {
        this.team_A_short_name = team_A_short_name;
    }

    public int getTeam_B_id() {
        return team_B_id;
    }

    public void setTeam_B_id(int team_B_id) {
        this.team_B_id = team_B_id;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
    }

    public String getTeam_B_short_name() {
        return team_B_short_name;
    }

    public void setTeam_B_short_name(String team_B_short_name) {
        this.team_B_short_name = team_B_short_name;
    }

    public int getFs_A() {
        return fs_A;
    }

    public void setFs_A(int fs_A) {
        this.fs_A = fs_A;
    }

    public int getFs_B() {
        return fs_B;
    }

    public void setFs_B(int fs_B) {
        this.fs_B = fs_B;
    }

    public int getPs_A() {
        return ps_A;
    }

    public void setPs_A(int ps_A) {
        this.ps_A = ps_A;
    }

    public int getPs_B() {
        return ps_B;
    }

    public void setPs_B(int ps_B) {
        this.ps_B = ps_B;
    }

    public String getDate_utc() {
        return date_utc;
    }

    public void setDate_utc(String date_utc) {
        this.date_utc = date_utc;
    }

    public String getTime_utc() {
        return time_utc;
    }

    public void setTime_utc(String time_utc) {
        this.time_utc = time_utc;
    }

    public int getSr_id() {
        return sr_id;
    }

    public void setSr_id(int sr_id) {
        this.sr_id = sr_id;
    }

    public int getLea_id() {
        return lea_id;
    }

    public void setLea_id(int lea_id) {
        this.lea_id = lea_id;
    }

    public int getZhanbaoFlag() {
        return zhanbaoFlag;
    }

    public void setZhanbaoFlag(int zhanbaoFlag) {
        this.zhanbaoFlag = zhanbaoFlag;
    }

    public String getTeam_A_logo() {
        return team_A_logo;
    }

    public void setTeam_A_logo(String team_A_logo) {
        this.team_A_logo = team_A_logo;
    }

    public String getTeam_B_logo() {
        return team_B_logo;
    }

    public void setTeam_B_logo(String team_B_logo) {
        this.team_B_logo = team_B_logo;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getJijinvideourl() {
        return jijinvideourl;
    }

    public void setJijinvideourl(String jijinvideourl) {
        this.jijinvideourl = jijinvideourl;
    }

    public List<LivingBean> getLiving() {
        return living;
    }

    public void setLiving(List<LivingBean> living) {
        this.living = living;
    }

    public List<TabsBean> getTabs() {
        return tabs;
    }

    /**
     * setTabs and setLiving keep the reference they are given, so later changes to the caller's
     * list are visible here. Passing null clears the list.
     */
    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    public String getTeam_A_rank() {
        return team_A_rank;
    }

    public void setTeam_A_rank(String team_A_rank) {
        this.team_A_rank = team_A_rank;
    }

    public String getTeam_B_rank() {
        return team_B_rank;
    }

    public void setTeam_B_rank(String team_B_rank) {
        this.team_B_rank = team_B_rank;
    }

    /**
     * LivingBean keeps its platform settings in pairs: ios_webview/android_webview,
     * ios_plugin/android_plugin, ios_scheme/android_scheme and ios_play_by/android_play_by. Each
     * side of a pair is stored independently. Booleans default to false and Strings to null when
     * never set.
     */
    public static class LivingBean {

        private String resource;
        private String title;
        private String terminal;
        private String url;
        private boolean h5;
        private boolean click;
        private boolean shield;
        /**
         * default_address is an int while the neighbouring switches are booleans, so it can hold
         * values other than 0 and 1.
         */
        private int default_address;
        /**
         * logo is typed as Object, so callers must check its runtime type before treating it as a
         * String or anything else. getLogo does no conversion.
         */
        private Object logo;
        private boolean before_start;
        private boolean copyright;
        private boolean ios_webview;
        private boolean android_webview;

        private String ios_plugin;
        private String ios_scheme;
        private String android_plugin;
        private String android_scheme;
        private String ios_play_by;
        private String android_play_by;
        private String watermark_url;
        private String live_type;

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isH5() {
            return h5;
        }

        public void setH5(boolean h5) {
            this.h5 = h5;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public boolean isShield() {
            return shield;
        }

        public void setShield(boolean shield) {
            this.shield = shield;
        }

        public int getDefault_address() {
            return default_address;
        }

        public void setDefault_address(int default_address) {
            this.default_address = default_address;
        }

        public Object getLogo() {
            return logo;
        }

        public void setLogo(Object logo) {
            this.logo = logo;
        }

        /**
         * Because the boolean getters use the is prefix, JavaBeans naming gives them property
         * names matching the fields, such as before_start for isBefore_start.
         */
        public boolean isBefore_start() {
            return before_start;
        }

        public void setBefore_start(boolean before_start) {
            this.before_start = before_start;
        }

        public boolean isCopyright() {
            return copyright;
        }

        public void setCopyright(boolean copyright) {
            this.copyright = copyright;
        }

        public boolean isIos_webview() {
            return ios_webview;
        }

        public void setIos_webview(boolean ios_webview) {
            this.ios_webview = ios_webview;
        }

        public boolean isAndroid_webview() {
            return android_webview;
        }

        public void setAndroid_webview(boolean android_webview) {
            this.android_webview = android_webview;
        }

        public String getIos_plugin() {
            return ios_plugin;
        }

        public void setIos_plugin(String ios_plugin) {
            this.ios_plugin = ios_plugin;
        }

        public String getIos_scheme() {
            return ios_scheme;
        }

        public void setIos_scheme(String ios_scheme) {
            this.ios_scheme = ios_scheme;
        }

        public String getAndroid_plugin() {
            return android_plugin;
        }

        public void setAndroid_plugin(String android_plugin) {
            this.android_plugin = android_plugin;
        }

        public String getAndroid_scheme() {
            return android_scheme;
        }

        public void setAndroid_scheme(String android_scheme) {
            this.android_scheme = android_scheme;
        }

        public String getIos_play_by() {
            return ios_play_by;
        }

        public void setIos_play_by(String ios_play_by) {
            this.ios_play_by = ios_play_by;
        }

        public String getAndroid_play_by() {
            return android_play_by;
        }

        public void setAndroid_play_by(String android_play_by) {
            this.android_play_by = android_play_by;
        }

        public String getWatermark_url() {
            return watermark_url;
        }

        public void setWatermark_url(String watermark_url) {
            this.watermark_url = watermark_url;
        }

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }
    }

    /**
     * TabsBean keeps four independent Strings. type and tab are separate fields, and nothing here
     * derives one from the other or checks either against a fixed set.
     */
    public static class TabsBean {

        private String title;
        private String type;
        private String tab;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }
    }
}
