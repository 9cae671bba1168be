/*
 * Holds the data of a team page: header fields, a list of key/value description rows, and a tabs
 * wrapper whose list carries each tab's title, type and url. It has no logic beyond getters and
 * setters, and every field stays null until it is set.
 */
package com.melroto.tikball.bean;

import java.util.List;

/**
 * A team page's header and tabs (type "h5" or "native_schedule" open url).
 */
public class DataClubItem {

    private String team_name;
    private String team_en_name;
    private String team_logo;
    /**
     * The rank is kept as text, not as a number.
     */
    private String rank;
    /**
     * Stays null until it is set, not an empty list, so callers must check for null before
     * iterating.
     */
    private List<DescriptionBean> description;
    /**
     * Reaching the tabs takes two steps, getTabs().getList(), and either step can return null.
     */
    private TabsBean tabs;

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_en_name() {
        return team_en_name;
    }

    public void setTeam_en_name(String team_en_name) {
        this.team_en_name = team_en_name;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public List<DescriptionBean> getDescription() {
        return description;
    }

    public void setDescription(List<DescriptionBean> description) {
        this.description = description;
    }

    public TabsBean getTabs() {
        return tabs;
    }

    public void setTabs(TabsBean tabs) {
        this.tabs = tabs;
    }

    /**
     * One label/value row of the header; the List keeps the rows in their given order.
     */
    public static class DescriptionBean {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Wraps the tab list in its own object instead of holding the list directly.
     */
    public static class TabsBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String title;
            /**
             * A plain string with no enum, so an unexpected value passes through unchanged and the
             * caller decides what to do with it.
             */
            private String type;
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
        }
    }
}
