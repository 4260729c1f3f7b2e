/*
 * Opens a task's discussion page in the browser and reports the action to GAService.
 * actionPerformed runs a fixed chain of gates (secret key setup, update check, login, project
 * check) and stops at the first that fails. It then takes the task key from the selected file, or
 * from the project's last-task property, browses to the formatted discussion URL and finally sends
 * the analytics event.
 */
package com.lanrafen.plugin;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.task.TaskInfo;

public class ForumButton extends AnAction {
    public void actionPerformed(AnActionEvent e) {
        try {
            Project project = e.getProject();
            VirtualFile virtualFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
            // Runs before the update check and login, which follow in this order.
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

            // Falls back to the stored lanrafen.last.task.key property when the selected file
            // yields no task key.
            String taskKey = LanraFenUtil.getCurrentTask(virtualFile);
            if (taskKey == null) {
                taskKey = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }

            if (taskKey == null) {
                Messages.showInfoMessage("Не выбрана задача!", "Выбери Задачу");
                return;
            }

            BrowserUtil.browse(String.format(Configuration.getProperties().getStringWithAppendedHost("com.lanrafen.task.discussion"), taskKey));
            // This inner try keeps analytics failures away from the outer handler, whose message
            // is about the browser; such failures are shown only in debug mode.
            try {
                TaskInfo taskInfo = RestApiClient.getInstance().getTask(taskKey);
                GAService gaService = GAService.get(project);
                // The level and lesson come from the task's quest and are sent as strings.
                if (taskInfo != null && gaService != null) {
                    gaService.reportDiscussTask(project,String.valueOf(taskInfo.quest.level),String.valueOf(taskInfo.quest.lesson),taskKey);
                }
            } catch (Exception exc) {
                if (Configuration.isDebugMode()) {
                    Messages.showErrorDialog("Ошибка отправки события обсудить задачу в GA!", "Ошибка");
                }
            }
        } catch (Exception ex) {
            // Any exception outside the inner try, including one from login or the checks, ends
            // here with a message about the default browser.
            NotificationCenter.showErrorMessage("Ошибка при попытке перехода в раздел обсуждения задачи сайта " + Configuration.getProperties().getString("lanrafen.ru") + "\nУбедитесь что в системе присутствует браузер по умолчанию и попробуйте снова.", "Ошибка!");
        }

    }

}
