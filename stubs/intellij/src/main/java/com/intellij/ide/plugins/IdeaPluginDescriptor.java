/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.io.File;

public interface IdeaPluginDescriptor {
    PluginId getPluginId();

    String getVersion();

    File getPath();
}
