package com.gm.webview.store;

import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptId;

/**
 * Installed userscripts and the values each keeps (GM_getValue / GM_setValue).
 */
public interface ScriptStore {

    /** The enabled scripts whose URL rules match the page at url, with their requires' content. */
    Script[] get(String url);

    /** The installed script with this id, enabled or not, or null. */
    Script get(ScriptId id);

    /** Stores script (its requires' content is downloaded first): 1 when stored, 0 when it could not be (retry). */
    int updateScript(Script script);

    void enable(ScriptId id);

    void disable(ScriptId id);

    String[] getValueNames(ScriptId id);

    String getValue(ScriptId id, String name, String defaultValue);

    void setValue(ScriptId id, String name, String value);

    void deleteValue(ScriptId id, String name);
}
