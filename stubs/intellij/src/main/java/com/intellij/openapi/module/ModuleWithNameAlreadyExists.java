/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.module;

public class ModuleWithNameAlreadyExists extends Exception {
    public ModuleWithNameAlreadyExists(String message) {
        super(message);
    }
}
