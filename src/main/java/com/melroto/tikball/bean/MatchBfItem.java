/*
 * Holds one match row of the score board, with server fields (ids, teams, ranks, scores, status,
 * times, flags and a list of odds) plus the local dotCount and list-mode fields. The list-mode
 * flag alone decides getItemType, which a multi-type adapter from the
 * BaseRecyclerViewAdapterHelper library reads to choose the row layout. Toggling setMatchList and
 * rebinding the row therefore switches it between the two layouts.
 */
package com.melroto.tikball.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One match of the score board. dotCount (the live-minute dots) and the list mode are local state.
 */
public class MatchBfItem implements MultiItemEntity {

    /**
     * An int field reads 0 when unset, so an id of 0 cannot be told apart from a missing one.
     */
    private int match_id;
    private int lea_id;
    private String competition;
    private String team_A_name;
    private String team_B_name;
    private String team_A_rank;
    private String team_B_rank;
    /**
     * Scores are ints, so an unset score reads as 0 rather than absent.
     */
    private int fs_A;
    private int fs_B;
    /**
     * The numeric status and its display text are separate fields, and nothing here keeps them
     * consistent.
     */
    private int status;
    private String status_text;
    /**
     * The minute is text, not a number.
     */
    private String minute;
    private String time_prc;
    private String date_prc;
    /**
     * livingFlag and follow are int flags with 0 as their default.
     */
    private int livingFlag;
    private int follow;
    /**
     * Starts as an empty list, so getOdds is never null unless setOdds(null) is called.
     */
    private List<OddsBean> odds = new ArrayList<>();
    /**
     * Nothing in this class reads or changes dotCount; it stays 0 until a caller sets it.
     */
    private int dotCount;
    /**
     * The only input to getItemType.
     */
    private boolean isMatchList;

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public int getLea_id() {
        return lea_id;
    }

    public void setLea_id(int lea_id) {
        this.lea_id = lea_id;
    }

    public String getCompetition() {
        return competition;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getTime_prc() {
        return time_prc;
    }

    public void setTime_prc(String time_prc) {
        this.time_prc = time_prc;
    }

    public String getDate_prc() {
        return date_prc;
    }

    public void setDate_prc(String date_prc) {
        this.date_prc = date_prc;
    }

    public int getLivingFlag() {
        return livingFlag;
    }

    public void setLivingFlag(int livingFlag) {
        this.livingFlag = livingFlag;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public List<OddsBean> getOdds() {
        return odds;
    }

    public void setOdds(List<OddsBean> odds) {
        this.odds = odds;
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
    }

    public boolean isMatchList() {
        return isMatchList;
    }

    public void setMatchList(boolean matchList) {
        isMatchList = matchList;
    }

    /**
     * 1 (odds row layout) when the list mode is on, else 0; not from the server.
     */
    @Override
    public int getItemType() {
        // The type is worked out on each call and never stored, so it follows the current flag.
        return isMatchList ? 1 : 0;
    }

    /**
     * Holds three odds values as text; nothing here parses or checks them.
     */
    public static class OddsBean {

        private String homeWin;
        private String draw;
        private String awayWin;

        public String getHomeWin() {
            return homeWin;
        }

        public void setHomeWin(String homeWin) {
            this.homeWin = homeWin;
        }

        public String getDraw() {
            return draw;
        }

        public void setDraw(String draw) {
            this.draw = draw;
        }

        public String getAwayWin() {
            return awayWin;
        }

        public void setAwayWin(String awayWin) {
            this.awayWin = awayWin;
        }
    }
}
