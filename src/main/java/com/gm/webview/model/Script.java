/*
 * Turns a userscript's text into a Script by scanning its metadata block in parse, and then
 * answers through matches whether a page URL is one the script runs on. parse sets the fields and
 * resolves @require and @resource addresses against the download URL, leaving their content null
 * for a store or downloader to fill. matches checks the @exclude rules first and the
 * @include/@match rules after, each through ruleMatches. getId pairs name and namespace to
 * identify the script.
 */
package com.gm.webview.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A userscript: its metadata block (// ==UserScript== ... // ==/UserScript==), its code and its requires.
 */
public class Script {

    private static final Pattern BLOCK_START = Pattern.compile("//\\s*==UserScript==");
    private static final Pattern BLOCK_END = Pattern.compile("//\\s*==/UserScript==");
    private static final Pattern META = Pattern.compile("//\\s*@(\\S+)(?:\\s+(.*))?");

    private String name;
    private String namespace;
    private String version = "";
    private String runAt;
    private boolean unwrap;
    private String url;
    private String content;
    private final List<String> includes = new ArrayList<>();
    private final List<String> excludes = new ArrayList<>();
    private final List<ScriptRequire> requires = new ArrayList<>();
    private final List<ScriptResource> resources = new ArrayList<>();

    /**
     * Reads the metadata block of content, downloaded from url. Returns null when content is no userscript
     * (no closed block, or no @name). Requires and resources come back without their content.
     */
    public static Script parse(String content, String url) {
        if (content == null) return null;
        Script script = new Script();
        script.url = url;
        script.content = content;
        boolean inBlock = false;
        boolean closed = false;
        // Splitting on an optional \r before \n keeps CRLF line endings out of the values, and
        // trimming each line lets indented metadata match.
        for (String line : content.split("\\r?\\n")) {
            String text = line.trim();
            if (!inBlock) {
                // Lines before the start marker are ignored, and the first line that matches it
                // opens the block.
                inBlock = BLOCK_START.matcher(text).matches();
                continue;
            }
            if (BLOCK_END.matcher(text).matches()) {
                closed = true;
                break;
            }
            Matcher m = META.matcher(text);
            // Lines inside the block that carry no @ key are skipped.
            if (!m.matches()) continue;
            // A key with no value, such as @unwrap, yields an empty string.
            String value = m.group(2) == null ? "" : m.group(2).trim();
            switch (m.group(1)) {
                case "name":
                    // A repeated single-valued key keeps its last value, while include, exclude
                    // and require entries accumulate, duplicates included.
                    script.name = value;
                    break;
                case "namespace":
                    script.namespace = value;
                    break;
                case "version":
                    script.version = value;
                    break;
                case "run-at":
                    script.runAt = value;
                    break;
                case "unwrap":
                    script.unwrap = true;
                    break;
                case "include":
                case "match":
                    script.includes.add(value);
                    break;
                case "exclude":
                    script.excludes.add(value);
                    break;
                case "require":
                    script.requires.add(new ScriptRequire(resolve(url, value), null));
                    break;
                case "resource":
                    // "@resource logo img/a.png" gives name logo and address img/a.png, which is
                    // then resolved. A resource that has only a name is dropped.
                    String[] parts = value.split("\\s+", 2);
                    if (parts.length == 2) {
                        script.resources.add(new ScriptResource(parts[0], resolve(url, parts[1]), null));
                    }
                    break;
            }
        }
        // Text that ends without the end marker yields null even when @name was seen, and so does
        // an empty @name.
        if (!closed || script.name == null || script.name.isEmpty()) return null;
        if (script.namespace == null) {
            // as Greasemonkey does: a script without @namespace is in the namespace of the host it came from
            String host = null;
            try {
                host = new URL(url).getHost();
            } catch (Exception ignored) {
            }
            // A null or unparseable url leaves the namespace empty.
            script.namespace = host == null ? "" : host;
        }
        return script;
    }

    /**
     * Resolves a relative spec against base. When base is null or malformed, or resolving throws,
     * spec is returned unchanged.
     */
    private static String resolve(String base, String spec) {
        try {
            return new URL(new URL(base), spec).toString();
        } catch (Exception e) {
            return spec;
        }
    }

    /**
     * Whether the page at url is one this script runs on: no @exclude matches it, and an @include / @match
     * does (a script with neither runs everywhere).
     */
    public boolean matches(String pageUrl) {
        // A null page never matches.
        if (pageUrl == null) return false;
        for (String rule : excludes) {
            // Excludes are checked first, so an exclude wins over any include.
            if (ruleMatches(rule, pageUrl)) return false;
        }
        if (includes.isEmpty()) return true;
        for (String rule : includes) {
            if (ruleMatches(rule, pageUrl)) return true;
        }
        return false;
    }

    /**
     * A rule is a glob where * stands for any run of characters, or a regular expression between slashes;
     * both case-insensitive, as Greasemonkey reads them.
     */
    static boolean ruleMatches(String rule, String pageUrl) {
        // "<all_urls>" matches everything before any pattern is compiled.
        if ("<all_urls>".equals(rule)) return true;
        try {
            // Only slash-delimited rules longer than two characters count as regexes, and they may
            // match anywhere in the URL (find). "//" is read as a glob.
            if (rule.length() > 2 && rule.startsWith("/") && rule.endsWith("/")) {
                return Pattern.compile(rule.substring(1, rule.length() - 1), Pattern.CASE_INSENSITIVE).matcher(pageUrl).find();
            }
            StringBuilder regex = new StringBuilder();
            // The -1 limit keeps trailing empty parts, so "a*b*" splits into a, b and an empty
            // part and becomes \Qa\E.*\Qb\E.*, which must match the whole URL.
            String[] parts = rule.split("\\*", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) regex.append(".*");
                if (!parts[i].isEmpty()) regex.append(Pattern.quote(parts[i]));
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(pageUrl).matches();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Builds a new ScriptId on each call; two ids for the same name and namespace are equal by
     * value.
     */
    public ScriptId getId() {
        return new ScriptId(name, namespace);
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getVersion() {
        return version;
    }

    public String getRunAt() {
        return runAt;
    }

    public boolean isUnwrap() {
        return unwrap;
    }

    /** Where the script was downloaded from. */
    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    /**
     * Each call returns a new array holding the same ScriptRequire objects, so setContent on an
     * element fills this script in place.
     */
    public ScriptRequire[] getRequires() {
        return requires.toArray(new ScriptRequire[0]);
    }

    public ScriptResource[] getResources() {
        return resources.toArray(new ScriptResource[0]);
    }

    /**
     * Returns the first resource with that name, or null when there is none.
     */
    public ScriptResource getResource(String resourceName) {
        for (ScriptResource resource : resources) {
            if (resource.getName().equals(resourceName)) return resource;
        }
        return null;
    }
}
