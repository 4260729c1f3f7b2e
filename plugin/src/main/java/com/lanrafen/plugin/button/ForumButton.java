/*
 * Opens the discussion page for the current task in the default browser, then reports the event to
 * the GA service. The task key comes from the file selected in the event, falling back to the last
 * task key stored in the project. It is then substituted into a configured address template that
 * has the host prepended. Reporting runs in its own try, so a reporting failure never triggers the
 * browser error notification.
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

public class ForumButton extends AbstractButton {

    @Override
    public void actionPerformed(final AnActionEvent anActionEvent) {

        // Outside the try, so an exception here isn't turned into the browser error notification.
        if (!isServerAvailable()) return;
        try {
            final Project project = anActionEvent.getProject();

            if (!performCheck(project)) return;

            setActivity(project);

            final VirtualFile file = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);
            // When the selected file yields no key, the key stored under "lanrafen.last.task.key"
            // is used instead.
            String currentTask = LanraFenUtil.getCurrentTask(file);
            if (currentTask == null) {
                currentTask = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }

            if (!isTaskSelected(currentTask)) return;

            // The key fills the template's format placeholder. If the template has none,
            // String.format ignores the extra argument.
            BrowserUtil.browse(
                    String.format(Configuration.getProperties()
                                    .getStringWithAppendedHost("com.lanrafen.task.discussion"),
                            currentTask));

            // Runs after the page has opened. A failed task lookup or report only logs a warning.
            try {
                TaskInfo task = RestApiClientFactory.CLIENT.getTask(currentTask);
                GAService ga = GAService.get(project);
                // A null task or a missing GA service skips the report silently. Level and lesson
                // are sent as strings.
                if (task != null && ga != null) {
                    ga.reportDiscussTask(
                            project,
                            String.valueOf(task.quest.level),
                            String.valueOf(task.quest.lesson),
                            currentTask);
                }
            } catch (Exception e) {
                final String message = "Ошибка отправки события обсудить задачу в GA!";
                logger.warn(message);
            }
        } catch (Exception e) {
            // Catches failures from the checks, the key lookup and the browse call. It logs only
            // the exception class name, and the notification includes the configured site address.
            String error = "Ошибка при попытке перехода в раздел обсуждения задачи сайта ";
            logger.error(error + " : " + e.getClass().getName());
            NotificationCenter.showErrorMessage(error
                            + Configuration.getProperties().getString("lanrafen.ru")
                            + "\nУбедитесь что в системе присутствует браузер по умолчанию и попробуйте снова.",
                    "Ошибка!");
        }
    }
}
