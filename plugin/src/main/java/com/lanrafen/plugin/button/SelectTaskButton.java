/*
 * Opens the task chooser dialog after the shared server and project checks, and marks the project
 * as active first.
 */
package com.lanrafen.plugin.button;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.lanrafen.plugin.dialog.TheNewTaskChooserDialog;

/**
 * кнопка "Выбрать задачу"
 */
public class SelectTaskButton extends AbstractButton {

    public void actionPerformed(AnActionEvent anActionEvent) {

        if (!isServerAvailable()) {
            return;
        }

        final Project project = anActionEvent.getProject();

        if (!performCheck(project)) {
            return;
        }

        setActivity(project);

        TheNewTaskChooserDialog taskViewer = new TheNewTaskChooserDialog(project, true);
        String title = taskViewer.getTitle();
        // The dialog is shown only when it was given a non-empty title; otherwise the click has no
        // visible effect.
        if ((title != null) && (title.length() > 0))
            taskViewer.show();
    }

}
