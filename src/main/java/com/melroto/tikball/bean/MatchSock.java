package com.melroto.tikball.bean;

/**
 * Events pushed by the score websocket as {"code":..,"data":..}. Container only.
 */
public class MatchSock {

    /**
     * What every score event carries: the match and the team it concerns.
     */
    public static class Base {

        private int match_id;
        private String team_name;
        private String team_logo;
        private String minute;

        public int getMatch_id() {
            return match_id;
        }

        public void setMatch_id(int match_id) {
            this.match_id = match_id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public String getTeam_logo() {
            return team_logo;
        }

        public void setTeam_logo(String team_logo) {
            this.team_logo = team_logo;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }
    }

    /**
     * Goal or card event (codes 1, 2, 3), with the player.
     */
    public static class Jinqiu extends Base {

        private String player;

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }
    }
}
