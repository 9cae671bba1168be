/*
 * Holds the version check answer as plain fields: a numeric code and a display name for the
 * offered build, the mandatory flag, the change notes as a list of lines and the download
 * location.
 */
package com.melroto.tikball.bean;

import java.util.List;

/**
 * Answer of the version check. force 1 makes the update mandatory; path is the APK URL.
 */
public class VersionBean {

    /**
     * An int, so builds can be compared numerically, unlike version_name, which is only text.
     */
    private int version_code;
    private String version_name;
    private int force;
    /**
     * One entry per line of the change notes. Null until set.
     */
    private List<String> desclist;
    private String path;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public List<String> getDesclist() {
        return desclist;
    }

    public void setDesclist(List<String> desclist) {
        this.desclist = desclist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
