/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.LibraryTable;

/** Changes go straight to the module's in-memory library table; commit has nothing left to do. */
public class ModifiableRootModel {
    private final Module module;

    ModifiableRootModel(Module module) {
        this.module = module;
    }

    public LibraryTable getModuleLibraryTable() {
        return module.getLibraryTable();
    }

    public void commit() {
    }
}
