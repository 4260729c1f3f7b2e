/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectRootManager {
    private final Project project;

    private ProjectRootManager(Project project) {
        this.project = project;
    }

    public static ProjectRootManager getInstance(Project project) {
        return new ProjectRootManager(project);
    }

    /** The src folder of each module that has one. */
    public VirtualFile[] getContentSourceRoots() {
        List<VirtualFile> roots = new ArrayList<>();
        for (Module m : ModuleManager.getInstance(project).getModules()) {
            File src = new File(m.getDir(), "src");
            if (src.isDirectory()) {
                roots.add(LocalFileSystem.getInstance().findFileByIoFile(src));
            }
        }
        return roots.toArray(new VirtualFile[0]);
    }
}
