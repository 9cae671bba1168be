/*
 * Holds one group of the league filter as plain fields, set through setters and read back through
 * getters with no checks: a heading, a side-bar letter and the leagues under it.
 */
package com.melroto.tikball.bean;

import java.util.List;

/**
 * A group of leagues in the filter, headed by key; code is its side-bar index letter.
 */
public class MatchBfSxItem {

    private String key;
    private String code;
    /**
     * Null until set, and getList returns this same list object, so changes made through the
     * returned list reach the group.
     */
    private List<ListBean> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A league: num is its match count, selected 1 when chosen.
     */
    public static class ListBean {

        private int lea_id;
        private String league_name;
        private int num;
        /**
         * An int, not a boolean, and nothing here limits it to 0 or 1.
         */
        private int selected;

        public int getLea_id() {
            return lea_id;
        }

        public void setLea_id(int lea_id) {
            this.lea_id = lea_id;
        }

        public String getLeague_name() {
            return league_name;
        }

        public void setLeague_name(String league_name) {
            this.league_name = league_name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
