package com.lanrafen.plugin;

import com.intellij.openapi.project.Project;

/**
 * Implementations display the temp file with the given name within the given project.
 */
public interface TaskShower {
    void show(String tempFileName, Project project);
}
