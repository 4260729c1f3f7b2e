/*
 * An IDE action that opens the site's help search for the current task in the default browser and
 * reports a wantHelp event to GA. First it sets the secret key and requires an up-to-date plugin,
 * a successful login and a LanraFen project. The task key comes from the file in the action's
 * context, and falls back to the last task key stored for the project.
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

/**
 * Кнопка, по нажатию на которую отправляет пользователя ка помощью к ресурсу lanrafen по отсальной информации об текущей задаче.
 * Название задачи определется текущим .java файлом
 */
public class HelpButton extends AnAction  {

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        try {
            final Project project = anActionEvent.getProject();
            final VirtualFile virtualFile = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);

            LanraFenUtil.setLanraFenSecretKey(project);
            // An outdated plugin ends the action with an error notification before any login
            // attempt.
            if (!LanraFenUtil.checkUpdate(project)) {
                NotificationCenter.showErrorMessage(
                    "Плагин должен быть обновлен до последней актуальной версии, чтобы продолжить работу.",
                    "Требуется обновление"
                );
                return;
            }

            RestApiClient restApiClient = RestApiClient.getInstance();
            boolean isAuthorized = restApiClient.login(project);
            // A failed login or a non-LanraFen project ends the action here, and this method shows
            // no message of its own.
            if (!isAuthorized) return;
            if (!LanraFenUtil.checkLanraFenProject(project)) return;

            String currentTask = LanraFenUtil.getCurrentTask(virtualFile);
            // When the file does not name a task, the last task key saved for the project is used
            // instead.
            if (currentTask == null) {
                // Ошибка, задача не определена
                currentTask = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }

            if (currentTask == null) {
                Messages.showInfoMessage("Не выбрана задача!", "Выбери Задачу");
                return;
            }

            // =-= Перенаправляем польщователя
            BrowserUtil.browse(String.format(Configuration.getProperties().getString("com.lanrafen.help.search"), currentTask));

            // GA reporting has its own try block and comes after the page is opened. A failure
            // fetching the task or posting shows a dialog only in debug mode and never reaches the
            // outer browser error.
            try {
                TaskInfo taskInfo = RestApiClient.getInstance().getTask(currentTask);
                GAService gaService = GAService.get(project);
                // Skips the report when the task lookup returns null or the project has no GA
                // service.
                if (taskInfo != null && gaService != null) {
                    gaService.reportWantHelp(
                        project,
                        String.valueOf(taskInfo.quest.level),
                        String.valueOf(taskInfo.quest.lesson),
                        currentTask);
                }
            } catch (Exception e) {
                if (Configuration.isDebugMode()) {
                    Messages.showErrorDialog(
                        "Ошибка отправки события помощь по задаче в GA!",
                        "Ошибка"
                    );
                }
            }
        } catch (Exception e) {
            // Any other exception in this method, from the update check, login or task resolution
            // as well as the browser, ends here with the same message about the default browser.
            NotificationCenter.showErrorMessage(
                "Ошибка при попытке перехода в раздел HELP сайта" + Configuration.getProperties().getString("lanrafen.ru") + "\n" +
                "Убедитесь что в системе присутствует браузер по умолчанию и попробуйте снова.",
                "Ошибка!"
            );
        }
    }
}
