/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.ui;

/** Answers Messages input dialogs without a window (set with Messages.setTestInputDialog). */
public interface TestInputDialog {
    String show(String message);
}
