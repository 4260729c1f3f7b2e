/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The modules of a project: every top-level directory of its folder whose name does not start with '.'. */
public class ModuleManager {
    private final Project project;
    private final Map<String, Module> modules = new ConcurrentHashMap<>();

    private ModuleManager(Project project) {
        this.project = project;
    }

    public static ModuleManager getInstance(Project project) {
        return ((ProjectImpl) project).getService(ModuleManager.class, ModuleManager::new);
    }

    public Module[] getModules() {
        File[] dirs = new File(project.getBasePath()).listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
        if (dirs == null) {
            return new Module[0];
        }
        Arrays.sort(dirs, Comparator.comparing(File::getName));
        List<Module> result = new ArrayList<>();
        for (File dir : dirs) {
            result.add(modules.computeIfAbsent(dir.getName(), n -> new Module(project, dir)));
        }
        return result.toArray(new Module[0]);
    }

    public ModifiableModuleModel getModifiableModel() {
        return new ModifiableModuleModel(project);
    }

    /** Host side: makes the module folder (with src) and returns its module. */
    Module createModule(File dir) throws ModuleWithNameAlreadyExists {
        if (!dir.getParentFile().getAbsoluteFile().equals(new File(project.getBasePath()).getAbsoluteFile())) {
            throw new IllegalArgumentException("A module is a top-level folder of the project: " + dir);
        }
        if (dir.exists()) {
            throw new ModuleWithNameAlreadyExists("Module '" + dir.getName() + "' already exists");
        }
        new File(dir, "src").mkdirs();
        return modules.computeIfAbsent(dir.getName(), n -> new Module(project, dir));
    }
}
