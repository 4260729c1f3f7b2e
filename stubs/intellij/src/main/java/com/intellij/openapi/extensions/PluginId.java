/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.extensions;

import java.util.Objects;

public final class PluginId {
    private final String id;

    private PluginId(String id) {
        this.id = id;
    }

    public static PluginId getId(String id) {
        // Makes a new object on each call, whereas IntelliJ caches one per id.
        return new PluginId(id);
    }

    public String getIdString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginId p && Objects.equals(p.id, id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
