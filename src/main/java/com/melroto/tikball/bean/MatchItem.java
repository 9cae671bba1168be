/*
 * Pairs a date String with a list of MatchBean records, each describing one match between a team A
 * and a team B. Each record holds mirrored field pairs, scores, times, round and league ids,
 * display strings and several int flags. MatchBean implements the recycler adapter library's
 * MultiItemEntity, and its only logic is getItemType, which turns the isMatchList flag into view
 * type 1 or 0 so a multi-type adapter can choose between two layouts for the same bean. Every
 * other member is a plain getter or setter with no checks.
 */
package com.melroto.tikball.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MatchItem {
    /**
     * list is null until setList runs, and getList returns that same list object, so edits made
     * through it change this MatchItem.
     */
    private String date;
    private List<MatchBean> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MatchBean> getList() {
        return list;
    }

    public void setList(List<MatchBean> list) {
        this.list = list;
    }

    /**
     * A new MatchBean reads 0 for every int, null for every String and false for isMatchList,
     * which getItemType maps to type 0.
     */
    public static class MatchBean implements MultiItemEntity {

        private int zhanbaoFlag;
        /**
         * score_A/score_B and fs_A/fs_B are two separate int pairs held side by side; nothing here
         * copies or compares one pair against the other.
         */
        private int score_B;
        private int score_A;
        private int match_id;
        private int lea_id;
        private int team_A_id;
        private String team_A_name;
        private String team_A_short_name;
        private String date_utc;
        private String time_utc;
        private int team_B_id;
        private String team_B_name;
        private String team_B_short_name;
        private int fs_A;
        private int fs_B;
        /**
         * matchtime, matchday, date_utc, time_utc and date_prc are independent Strings, and none
         * of them is derived from or checked against another.
         */
        private String matchtime;
        private String matchday;
        private int status;
        private int sr_id;
        private int round_id;
        private String team_A_logo;
        private String team_B_logo;
        private String minute;
        /**
         * dotCount is a plain int with no bounds, and the class never changes it on its own.
         */
        private int dotCount;
        private String round_name;
        private String date_prc;
        /**
         * havelivinglist and follow are ints rather than booleans, so any int value is accepted
         * and stored.
         */
        private int havelivinglist;
        private String livingTv;
        private int follow;
        /**
         * start_play and end_play are separate ints, and the class does not check their order or
         * range.
         */
        private int start_play;
        private int end_play;
        private String team_A_rank;
        private String team_B_rank;
        /**
         * The field is named isMatchList, but its accessors isMatchList() and setMatchList() give
         * the bean property name matchList. This matters to anything that maps properties by name.
         */
        private boolean isMatchList;


        public int getDotCount() {
            return dotCount;
        }

        public void setDotCount(int dotCount) {
            this.dotCount = dotCount;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }


        public int getLea_id() {
            return lea_id;
        }

        public void setLea_id(int lea_id) {
            this.lea_id = lea_id;
        }

        public int getMatch_id() {
            return match_id;
        }

        public void setMatch_id(int match_id) {
            this.match_id = match_id;
        }

        public String getMatch_title() {
            return match_title;
        }

        public void setMatch_title(String match_title) {
            this.match_title = match_title;
        }

        /**
         * match_title is declared after its accessors. Java allows fields anywhere in the class
         * body, so this placement has no effect.
         */
        private String match_title;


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

        public String getTeam_A_logo() {
            return team_A_logo;
        }

        public void setTeam_A_logo(String team_A_logo) {
            this.team_A_logo = team_A_logo;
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

        public String getTeam_B_logo() {
            return team_B_logo;
        }

        public void setTeam_B_logo(String team_B_logo) {
            this.team_B_logo = team_B_logo;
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

        public int getStart_play() {
            return start_play;
        }

        public void setStart_play(int start_play) {
            this.start_play = start_play;
        }

        public int getEnd_play() {
            return end_play;
        }

        public void setEnd_play(int end_play) {
            this.end_play = end_play;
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


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public int getScore_A() {
            return score_A;
        }

        public void setScore_A(int score_A) {
            this.score_A = score_A;
        }

        public int getScore_B() {
            return score_B;
        }

        public void setScore_B(int score_B) {
            this.score_B = score_B;
        }


        public String getLivingTv() {
            return livingTv;
        }

        public void setLivingTv(String livingTv) {
            this.livingTv = livingTv;
        }

        public int getHavelivinglist() {
            return havelivinglist;
        }

        public void setHavelivinglist(int havelivinglist) {
            this.havelivinglist = havelivinglist;
        }

        public int getSr_id() {
            return sr_id;
        }

        public void setSr_id(int sr_id) {
            this.sr_id = sr_id;
        }

        public int getRound_id() {
            return round_id;
        }

        public void setRound_id(int round_id) {
            this.round_id = round_id;
        }

        public int getZhanbaoFlag() {
            return zhanbaoFlag;
        }

        public void setZhanbaoFlag(int zhanbaoFlag) {
            this.zhanbaoFlag = zhanbaoFlag;
        }

        public String getMatchtime() {
            return matchtime;
        }

        public void setMatchtime(String matchtime) {
            this.matchtime = matchtime;
        }


        public String getMatchday() {
            return matchday;
        }

        public void setMatchday(String matchday) {
            this.matchday = matchday;
        }

        public String getRound_name() {
            return round_name;
        }

        public void setRound_name(String round_name) {
            this.round_name = round_name;
        }

        public String getDate_prc() {
            return date_prc;
        }

        public void setDate_prc(String date_prc) {
            this.date_prc = date_prc;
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

        public boolean isMatchList() {
            return isMatchList;
        }

        public void setMatchList(boolean matchList) {
            isMatchList = matchList;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        /**
         * Maps the flag to an adapter view type: true gives 1 and false gives 0. For example, a
         * bean after setMatchList(true) reports 1, and a fresh bean reports 0. Only these two
         * values are ever returned, so any layout registration for this bean needs entries for
         * both 0 and 1.
         */
        @Override
        public int getItemType() {
            return isMatchList ? 1 : 0;
        }
    }
}
