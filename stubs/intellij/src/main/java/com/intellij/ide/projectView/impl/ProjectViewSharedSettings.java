/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.ide.projectView.impl;

/** The project view's shared settings (the host's file tree does not use them). */
public class ProjectViewSharedSettings {
    private boolean autoscrollFromSource;
    private boolean autoscrollToSource;

    public void setAutoscrollFromSource(boolean value) {
        autoscrollFromSource = value;
    }

    public void setAutoscrollToSource(boolean value) {
        autoscrollToSource = value;
    }
}
