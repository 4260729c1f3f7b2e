package com.lanrafen.plugin;

import com.intellij.openapi.project.Project;

/**
 * Implementations display the task with the given id within the given project.
 */
public interface TaskShower {
    void show(String taskId, Project project);
}
