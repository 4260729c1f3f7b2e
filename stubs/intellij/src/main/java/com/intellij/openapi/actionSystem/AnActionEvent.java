/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

/** The project an action runs in and its data (the file selected in the host's tree). */
public class AnActionEvent {
    private final Project project;
    private final Map<DataKey<?>, Object> data = new HashMap<>();

    public AnActionEvent(Project project, VirtualFile selectedFile) {
        this.project = project;
        if (selectedFile != null) {
            data.put(PlatformDataKeys.VIRTUAL_FILE, selectedFile);
        }
    }

    public Project getProject() {
        return project;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        return (T) data.get(key);
    }
}
