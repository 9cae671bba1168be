package com.gm.webview.model;

/**
 * A script's @require: its address and, once downloaded, its code.
 */
public class ScriptRequire {

    private final String url;
    private String content;

    public ScriptRequire(String url, String content) {
        this.url = url;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
