/*
 * Carries the data for a person page as plain fields: the name in two forms, the picture,
 * nationality with its flag picture, body figures, preferred foot, the team and a set of tabs.
 * Every figure, including age, height, weight and shirt number, is kept as text, so whatever form
 * the answer gives them in, units or blanks included, passes through unchanged. The nested
 * TeamInfoBean holds the team part and TabsBean the tabs. TabsBean wraps its list in an extra
 * object rather than being a list itself.
 */
package com.melroto.tikball.bean;

import java.util.List;

/**
 * A person page's header and tabs (type "h5" or "native_schedule" open url).
 */
public class PlayerItem {

    private String person_name;
    private String person_en_name;
    private String person_logo;
    private String nationality;
    private String nationality_logo;
    /**
     * A String, not a number, so a caller that computes with it must parse it and handle text that
     * is not numeric.
     */
    private String age;
    private String height;
    private String weight;
    private String foot;
    /**
     * Stays null until set, so readers should check it before calling the team getters.
     */
    private TeamInfoBean team_info;
    /**
     * An object that holds the list, not the list itself, so the tabs are read as
     * getTabs().getList(), and either step can give null.
     */
    private TabsBean tabs;

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_en_name() {
        return person_en_name;
    }

    public void setPerson_en_name(String person_en_name) {
        this.person_en_name = person_en_name;
    }

    public String getPerson_logo() {
        return person_logo;
    }

    public void setPerson_logo(String person_logo) {
        this.person_logo = person_logo;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNationality_logo() {
        return nationality_logo;
    }

    public void setNationality_logo(String nationality_logo) {
        this.nationality_logo = nationality_logo;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public TeamInfoBean getTeam_info() {
        return team_info;
    }

    public void setTeam_info(TeamInfoBean team_info) {
        this.team_info = team_info;
    }

    public TabsBean getTabs() {
        return tabs;
    }

    public void setTabs(TabsBean tabs) {
        this.tabs = tabs;
    }

    /**
     * The team part of the header: team name, shirt number and role, all kept as text.
     */
    public static class TeamInfoBean {

        private String team_name;
        private String shirtnumber;
        private String role;

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public String getShirtnumber() {
            return shirtnumber;
        }

        public void setShirtnumber(String shirtnumber) {
            this.shirtnumber = shirtnumber;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }

    public static class TabsBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One tab. Nothing in this class compares type with any value, so what a tab does is
         * decided by whoever reads it.
         */
        public static class ListBean {

            private String title;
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
