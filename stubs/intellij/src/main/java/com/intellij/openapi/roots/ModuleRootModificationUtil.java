/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public final class ModuleRootModificationUtil {
    private ModuleRootModificationUtil() {
    }

    /** Every module of the host uses the host's JDK: nothing to record. */
    public static void setSdkInherited(Module module) {
    }
}
