/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileIndexFacade {
    private final Project project;

    private FileIndexFacade(Project project) {
        this.project = project;
    }

    public static FileIndexFacade getInstance(Project project) {
        return new FileIndexFacade(project);
    }

    /** The module whose folder holds the file, or null. */
    public Module getModuleForFile(VirtualFile file) {
        for (Module m : ModuleManager.getInstance(project).getModules()) {
            if (file.toFile().toPath().startsWith(m.getDir().toPath())) {
                return m;
            }
        }
        return null;
    }
}
