/*
 * Holds one int lea_id paired with a league_name String, each read and replaced through a plain
 * getter and setter with no checks.
 */
package com.melroto.tikball.bean;

public class NavMatchItem {

    private int lea_id;
    private String league_name;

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

}
