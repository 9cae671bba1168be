package com.melroto.tikball.bean;

/**
 * A tab of the league filter: id is sent back as "type", type is the title.
 */
public class MatchBfSxHead {

    private int id;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
