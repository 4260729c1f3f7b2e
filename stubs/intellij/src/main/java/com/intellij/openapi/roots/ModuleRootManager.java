/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleRootManager {
    private final Module module;

    private ModuleRootManager(Module module) {
        this.module = module;
    }

    public static ModuleRootManager getInstance(Module module) {
        return new ModuleRootManager(module);
    }

    /** The module's folder (none if it is gone). */
    public VirtualFile[] getContentRoots() {
        VirtualFile root = LocalFileSystem.getInstance().findFileByIoFile(module.getDir());
        return root == null ? new VirtualFile[0] : new VirtualFile[] {root};
    }

    public ModifiableRootModel getModifiableModel() {
        return new ModifiableRootModel(module);
    }
}
