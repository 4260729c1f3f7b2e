/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public AnAction() {
    }

    public abstract void actionPerformed(AnActionEvent e);
}
