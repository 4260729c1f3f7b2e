/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide.plugins;

import com.intellij.ide.startup.StartupActionScriptManager;
import com.intellij.openapi.application.PathManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class PluginInstaller {
    private PluginInstaller() {
    }

    /**
     * Installs a downloaded plug-in file at the next start: the file is kept in the plug-ins folder's .install
     * folder now, and a startup action copies it into the plug-ins folder as {@code name} (after the deletions
     * recorded before it).
     */
    public static boolean install(File file, String name, boolean deleteSourceFile, IdeaPluginDescriptor descriptor)
            throws IOException {
        File staging = new File(PathManager.getPluginsPath(), ".install");
        Files.createDirectories(staging.toPath());
        File staged = new File(staging, name);
        Files.copy(file.toPath(), staged.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (deleteSourceFile) {
            Files.deleteIfExists(file.toPath());
        }
        StartupActionScriptManager.addActionCommand(
                new StartupActionScriptManager.CopyCommand(staged, new File(PathManager.getPluginsPath(), name)));
        return true;
    }
}
