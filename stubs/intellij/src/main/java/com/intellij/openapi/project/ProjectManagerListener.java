/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.project;

public interface ProjectManagerListener {
    default void projectOpened(Project project) {
    }

    default boolean canCloseProject(Project project) {
        return true;
    }

    default void projectClosing(Project project) {
    }

    default void projectClosed(Project project) {
    }
}
