package com.melroto.tikball.config;

/**
 * App-wide settings: broadcast actions and the server and page addresses.
 */
public class Config {

    /**
     * Local broadcast actions. Receivers compare them with ==, which holds because Intent interns
     * its action and these are compile-time constants.
     */
    public static final String BROADCAST_MAIN_PAGE_CHANGED = "com.melroto.tikball.BROADCAST_MAIN_PAGE_CHANGED";
    public static final String BROADCAST_MATCH_COLLECT = "com.melroto.tikball.BROADCAST_MATCH_COLLECT";
    public static final String BROADCAST_CHANGE_MATCH_LIST = "com.melroto.tikball.BROADCAST_CHANGE_MATCH_LIST";
    public static final String BROADCAST_COLLECT_NUM_UPDATE = "com.melroto.tikball.BROADCAST_COLLECT_NUM_UPDATE";
    public static final String BROADCAST_BIFEN_COLLECT_NUM_UPDATE = "com.melroto.tikball.BROADCAST_BIFEN_COLLECT_NUM_UPDATE";
    public static final String BROADCAST_CHANGE_MATCH_BF_LIST = "com.melroto.tikball.BROADCAST_CHANGE_MATCH_BF_LIST";
    public static final String BROADCAST_CHANGE_MATCH_BF_SX = "com.melroto.tikball.BROADCAST_CHANGE_MATCH_BF_SX";

    /**
     * The backend's addresses. These settings point at the backend replacement on this machine
     * (stubs/server); OLD_REQ is the same server.
     */
    public static final String REQ_MAIN = "http://127.0.0.1:18080";
    public static final String OLD_REQ = "http://127.0.0.1:18080";

    // Pages the server serves. Some callers pass them on without getStaticFullLink, so they are
    // absolute already.
    public static final String USER_ARGUMENT = REQ_MAIN + "/static/agreement.html";
    public static final String USER_YS_ARGUMENT = REQ_MAIN + "/static/privacy.html";
    public static final String MOB_YS = REQ_MAIN + "/static/operator.html";
    // The video id is appended.
    public static final String SHARE_WX = REQ_MAIN + "/static/share.html?id=";
    // The caller appends "?competition_id=...".
    public static final String DATA_CENTER = REQ_MAIN + "/static/datacenter.html";
    // Manifest of the internal scripts.
    public static final String SCRIPT_JSON = REQ_MAIN + "/script/scripts.json";

    /**
     * An absolute URL is returned unchanged; a path gets REQ_MAIN in front, e.g.
     * "/static/a.html" gives "http://127.0.0.1:18080/static/a.html".
     */
    public static String getStaticFullLink(String link) {
        if (link.startsWith("http")) {
            return link;
        }
        return REQ_MAIN + link;
    }
}
