/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleWithNameAlreadyExists;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.InvalidDataException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.JDOMException;

public abstract class ModuleBuilder {
    private String name;
    private String moduleFilePath;

    /**
     * Gives only a Java builder, whereas IntelliJ lists every registered module builder.
     */
    public static List<ModuleBuilder> getAllBuilders() {
        return List.of(new JavaModuleBuilder());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModuleFilePath(String path) {
        this.moduleFilePath = path;
    }

    /** Makes the module folder (the module file's folder) with its src folder. */
    public Module createModule(ModifiableModuleModel model)
            throws InvalidDataException, IOException, ModuleWithNameAlreadyExists, ConfigurationException, JDOMException {
        if (name == null || moduleFilePath == null) {
            throw new ConfigurationException("Module name and file path must be set");
        }
        File dir = new File(moduleFilePath).getAbsoluteFile().getParentFile();
        // IntelliJ has no rule tying the folder name to the module name.
        if (!dir.getName().equals(name)) {
            throw new InvalidDataException("Module '" + name + "' must live in a folder of that name: " + dir);
        }
        return model.newModule(dir);
    }
}
