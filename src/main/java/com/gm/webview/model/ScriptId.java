/*
 * Value key for a script: equals and hashCode compare name and namespace null-safely, so ids built
 * from separate parses of the same script are equal and work as map or database keys. toString
 * joins them as namespace/name, so namespace h and name n give h/n.
 */
package com.gm.webview.model;

import java.util.Objects;

/**
 * 脚本标识：名称 + 命名空间
 */
public class ScriptId {

    private final String name;
    private final String namespace;

    public ScriptId(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScriptId)) return false;
        ScriptId other = (ScriptId) o;
        return Objects.equals(name, other.name) && Objects.equals(namespace, other.namespace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, namespace);
    }

    @Override
    public String toString() {
        return namespace + "/" + name;
    }
}
