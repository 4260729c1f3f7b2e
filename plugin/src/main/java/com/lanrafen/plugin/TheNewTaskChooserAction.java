/*
 * Opens the new-task chooser dialog for the current project, but only after a chain of steps: the
 * secret key is set, the plugin version is checked, the user is logged in and the project is
 * validated. Any failed check returns early, and only the update check shows its own error here.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

public class TheNewTaskChooserAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {

        Project project = anActionEvent.getProject();
        // Runs first, before the update check and the login that follow it.
        LanraFenUtil.setLanraFenSecretKey(project);
        if (!LanraFenUtil.checkUpdate(project)) {
            NotificationCenter.showErrorMessage("Плагин должен быть обновлен до последней актуальной версии, чтобы продолжить работу.", "Требуется обновление");
            return;
        }

        RestApiClient restApiClient = RestApiClient.getInstance();
        boolean isAuthorized = restApiClient.login(project);
        if (!isAuthorized) {
            return;
        }

        if (!LanraFenUtil.checkLanraFenProject(project)) {
            return;
        }

        TheNewTaskChooserDialog dialog = new TheNewTaskChooserDialog(project, true);
        dialog.show();
    }
}
