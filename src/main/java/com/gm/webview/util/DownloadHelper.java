package com.gm.webview.util;

import android.util.Log;

import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptRequire;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking downloads for the script store: call off the main thread. Each returns null on failure.
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";
    private static final int TIMEOUT = 15000;

    /** The body of a GET of url as UTF-8 text, or null when it fails or answers other than 2xx. */
    public static String loadStringData(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() / 100 != 2) return null;
            return readString(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "download failed: " + url, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The text of the userscript at url (Script.parse reads it), or null. */
    public static String downloadScript(String url) {
        return loadStringData(url);
    }

    /** Downloads the content of each require and resource of script that has none yet; false if one fails. */
    public static boolean loadRequires(Script script) {
        for (ScriptRequire[] list : new ScriptRequire[][]{script.getRequires(), script.getResources()}) {
            for (ScriptRequire require : list) {
                if (require.getContent() != null) continue;
                String content = loadStringData(require.getUrl());
                if (content == null) return false;
                require.setContent(content);
            }
        }
        return true;
    }

    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
