/*
 * Opens the help search for the current task in the default browser, then reports a "want help"
 * event to the GA service. The flow matches ForumButton: server check, shared checks, activity
 * flag, then a task key from the selected file or the stored last key. The search template is used
 * as stored, without a prepended host. Reporting failures are caught separately and logged at
 * error level, so they never reach the browser error notification.
 */
package com.lanrafen.plugin.button;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.service.GAService;

public class HelpButton extends AbstractButton {

    @Override
    public void actionPerformed(final AnActionEvent anActionEvent) {
        // Outside the try, so an exception here isn't reported as a browser failure.
        if (!isServerAvailable()) return;
        try {
            final Project project = anActionEvent.getProject();

            if (!performCheck(project)) return;
            setActivity(project);

            final VirtualFile file = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);

            // Falls back to the key stored in the project when the selected file gives none.
            String currentTask = LanraFenUtil.getCurrentTask(file);
            if (currentTask == null) {
                currentTask = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }

            if (!isTaskSelected(currentTask)) return;

            // The key fills the template's placeholder. No host is prepended here, so the stored
            // template must be a full address.
            BrowserUtil.browse(String.format(Configuration.getProperties().getString("com.lanrafen.help.search"),
                    currentTask));

            // Runs after the browser call. A lookup or report failure only logs an error and shows
            // nothing to the user.
            try {
                TaskInfo task = RestApiClientFactory.CLIENT.getTask(currentTask);
                GAService ga = GAService.get(project);
                if (task != null && ga != null) {
                    ga.reportWantHelp(
                            project,
                            String.valueOf(task.quest.level),
                            String.valueOf(task.quest.lesson),
                            currentTask);
                }
            } catch (Exception e) {
                final String message = "Ошибка отправки события помощь по задаче в GA!";
                logger.error(message);
            }
        } catch (Exception e) {
            // Covers the checks, the key lookup and the browse call. Only the exception class name
            // is logged.
            String error = "Ошибка при попытке перехода в раздел HELP сайта";
            logger.error(error + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(error
                            + Configuration.getProperties().getString("lanrafen.ru")
                            + "\nУбедитесь что в системе присутствует браузер по умолчанию и попробуйте снова.",
                    "Ошибка!");
        }
    }
}
