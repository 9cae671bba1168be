/*
 * Implements ScriptStore on three SQLite tables: one row of full text per script, rows of require
 * and resource content, and the per-script GM values. Reads parse the stored text again with
 * Script.parse and then fill require content from the second table by URL. updateScript downloads
 * any missing content first, then replaces a script's rows in one transaction. Values are kept
 * apart from script rows, so reinstalling a script leaves them in place.
 */
package com.gm.webview.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptId;
import com.gm.webview.model.ScriptRequire;
import com.gm.webview.model.ScriptResource;
import com.gm.webview.util.DownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ScriptStore on the app's SQLite database. A script is kept as its full text (its metadata is read again
 * with Script.parse on load), with its requires' and resources' content in a table of their own.
 */
public class ScriptStoreSQLite extends SQLiteOpenHelper implements ScriptStore {

    private static final String DB_NAME = "scripts.db";
    /**
     * Matches the two-column key; args(id) supplies the values in this order.
     */
    private static final String BY_ID = "name=? AND namespace=?";

    public ScriptStoreSQLite(Context context) {
        // Schema version 1.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script table's primary key allows one row per id. script_require has no key, which
        // is why updateScript deletes an id's rows before inserting them again.
        db.execSQL("CREATE TABLE script (name TEXT NOT NULL, namespace TEXT NOT NULL, url TEXT, content TEXT NOT NULL,"
                + " enabled INTEGER NOT NULL DEFAULT 1, PRIMARY KEY (name, namespace))");
        // resource is null for a @require, the resource's name for a @resource
        db.execSQL("CREATE TABLE script_require (name TEXT NOT NULL, namespace TEXT NOT NULL, url TEXT NOT NULL,"
                + " content TEXT, resource TEXT)");
        // The key includes value_name, so the replace in setValue acts as an upsert per value.
        db.execSQL("CREATE TABLE script_value (name TEXT NOT NULL, namespace TEXT NOT NULL, value_name TEXT NOT NULL,"
                + " value TEXT, PRIMARY KEY (name, namespace, value_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opening a writable database creates the tables through onCreate on first use. This does disk
     * I/O.
     */
    public void open() {
        getWritableDatabase();
    }

    private static String[] args(ScriptId id) {
        return new String[]{id.getName(), id.getNamespace()};
    }

    @Override
    public Script[] get(String url) {
        List<Script> matched = new ArrayList<>();
        // Every enabled script is read and parsed, and URL matching happens in Java rather than in
        // SQL. Stored text that no longer parses is skipped.
        Cursor c = getReadableDatabase().query("script", new String[]{"content", "url"}, "enabled=?",
                new String[]{"1"}, null, null, null);
        try {
            while (c.moveToNext()) {
                Script script = Script.parse(c.getString(0), c.getString(1));
                if (script != null && script.matches(url)) {
                    // Require content is loaded only for the scripts that match.
                    matched.add(loadRequires(script));
                }
            }
        } finally {
            c.close();
        }
        return matched.toArray(new Script[0]);
    }

    @Override
    public Script get(ScriptId id) {
        Cursor c = getReadableDatabase().query("script", new String[]{"content", "url"}, BY_ID, args(id),
                null, null, null);
        try {
            // The primary key allows at most one row, so no row means no such script.
            if (!c.moveToFirst()) return null;
            Script script = Script.parse(c.getString(0), c.getString(1));
            return script == null ? null : loadRequires(script);
        } finally {
            c.close();
        }
    }

    /**
     * Requires and resources share one table and are matched by URL only, so two entries with the
     * same URL receive the same content. A URL with no row gets null, which overwrites any content
     * already set.
     */
    private Script loadRequires(Script script) {
        Map<String, String> contents = new HashMap<>();
        Cursor c = getReadableDatabase().query("script_require", new String[]{"url", "content"}, BY_ID,
                args(script.getId()), null, null, null);
        try {
            while (c.moveToNext()) {
                contents.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        // getRequires and getResources hand back the script's own objects, so setContent fills the
        // returned script itself.
        for (ScriptRequire[] list : new ScriptRequire[][]{script.getRequires(), script.getResources()}) {
            for (ScriptRequire require : list) {
                require.setContent(contents.get(require.getUrl()));
            }
        }
        return script;
    }

    /** Installs or replaces script, enabled; the values it keeps stay. */
    @Override
    public int updateScript(Script script) {
        // Content is downloaded before the transaction opens, so a failed download returns 0
        // without touching the database.
        if (!DownloadHelper.loadRequires(script)) return 0;
        String[] id = args(script.getId());
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting and then inserting inside one transaction means that a failure rolls back
            // to the old rows.
            db.delete("script", BY_ID, id);
            db.delete("script_require", BY_ID, id);
            ContentValues values = new ContentValues();
            values.put("name", id[0]);
            values.put("namespace", id[1]);
            values.put("url", script.getUrl());
            values.put("content", script.getContent());
            // A reinstalled script comes back enabled even if it had been disabled.
            values.put("enabled", 1);
            db.insertOrThrow("script", null, values);
            for (ScriptRequire[] list : new ScriptRequire[][]{script.getRequires(), script.getResources()}) {
                for (ScriptRequire require : list) {
                    values = new ContentValues();
                    values.put("name", id[0]);
                    values.put("namespace", id[1]);
                    values.put("url", require.getUrl());
                    values.put("content", require.getContent());
                    if (require instanceof ScriptResource) {
                        values.put("resource", ((ScriptResource) require).getName());
                    }
                    db.insertOrThrow("script_require", null, values);
                }
            }
            db.setTransactionSuccessful();
            return 1;
        } catch (SQLException e) {
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void enable(ScriptId id) {
        setEnabled(id, 1);
    }

    @Override
    public void disable(ScriptId id) {
        setEnabled(id, 0);
    }

    /**
     * An unknown id updates zero rows and raises no error.
     */
    private void setEnabled(ScriptId id, int enabled) {
        ContentValues values = new ContentValues();
        values.put("enabled", enabled);
        getWritableDatabase().update("script", values, BY_ID, args(id));
    }

    @Override
    public String[] getValueNames(ScriptId id) {
        // There is no ORDER BY, so names come back in whatever order SQLite returns them.
        List<String> names = new ArrayList<>();
        Cursor c = getReadableDatabase().query("script_value", new String[]{"value_name"}, BY_ID, args(id),
                null, null, null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names.toArray(new String[0]);
    }

    @Override
    public String getValue(ScriptId id, String name, String defaultValue) {
        Cursor c = getReadableDatabase().query("script_value", new String[]{"value"}, BY_ID + " AND value_name=?",
                new String[]{id.getName(), id.getNamespace(), name}, null, null, null);
        try {
            // The default is used only when no row exists for the name.
            return c.moveToFirst() ? c.getString(0) : defaultValue;
        } finally {
            c.close();
        }
    }

    @Override
    public void setValue(ScriptId id, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", id.getName());
        values.put("namespace", id.getNamespace());
        values.put("value_name", name);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("script_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void deleteValue(ScriptId id, String name) {
        // Deleting a name that was never set removes nothing.
        getWritableDatabase().delete("script_value", BY_ID + " AND value_name=?",
                new String[]{id.getName(), id.getNamespace(), name});
    }
}
