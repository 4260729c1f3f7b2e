/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.ui;

/** Answers Messages dialogs without a window (set with Messages.setTestDialog). */
public interface TestDialog {
    int show(String message);
}
