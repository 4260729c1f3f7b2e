/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;

/** Modules are folders, made at once by createModule: commit has nothing left to write. */
public class ModifiableModuleModel {
    private final Project project;

    ModifiableModuleModel(Project project) {
        this.project = project;
    }

    /** Host side (ModuleBuilder): makes the module folder. */
    public Module newModule(File dir) throws ModuleWithNameAlreadyExists {
        return ModuleManager.getInstance(project).createModule(dir);
    }

    public void commit() {
    }
}
