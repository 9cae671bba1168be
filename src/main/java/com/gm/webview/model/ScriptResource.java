package com.gm.webview.model;

/**
 * A script's @resource: a named ScriptRequire, read through GM_getResourceURL / GM_getResourceText.
 */
public class ScriptResource extends ScriptRequire {

    private final String name;

    public ScriptResource(String name, String url, String content) {
        super(url, content);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
