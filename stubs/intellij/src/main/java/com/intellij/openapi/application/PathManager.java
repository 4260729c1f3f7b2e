/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.application;

import java.io.File;

public final class PathManager {
    private PathManager() {
    }

    /** The plug-ins folder: system property idea.plugins.path, default ${user.home}/.lanrafen-stub-idea/plugins. */
    public static String getPluginsPath() {
        return System.getProperty("idea.plugins.path",
                System.getProperty("user.home") + File.separator + ".lanrafen-stub-idea" + File.separator + "plugins");
    }
}
