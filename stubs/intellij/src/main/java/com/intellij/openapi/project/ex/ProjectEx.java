/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.project.ex;

import com.intellij.openapi.project.Project;

public interface ProjectEx extends Project {
    void setProjectName(String name);

    void save();
}
