/*
 * An IDE action that resets the user's progress on a task on the server and rewrites the task's
 * template files in the project. It runs the same gate sequence as the other actions. It resolves
 * the key from the selection, or else from the last stored key, and asks for confirmation. Then it
 * sends the reset, fetches the task info and template, writes the template inside a write action,
 * and reports the event. Any exception from the reset onward becomes an error notification.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.task.TaskInfo;
import com.lanrafen.plugin.task.common.TaskTemplateInfo;

public class ResetTaskButton extends AnAction {
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        VirtualFile selectionFile = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);

        LanraFenUtil.setLanraFenSecretKey(project);

        boolean pluginUpdated = LanraFenUtil.checkUpdate(project);
        if (!pluginUpdated)
        {
            NotificationCenter.showErrorMessage("Плагин должен быть обновлен до последней актуальной версии, чтобы продолжить работу.", "Требуется обновление");
            return;
        }
        RestApiClient client = RestApiClient.getInstance();
        boolean authorized = client.login(project);
        if (!authorized)
            return;

        if (!LanraFenUtil.checkLanraFenProject(project))
            return;

        String task = LanraFenUtil.getCurrentTask(selectionFile);
        if (task == null)
        {
            // Falls back to the key stored by a previous validate or style-check run.
            task = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
        }

        if (task == null) {
            Messages.showInfoMessage("Не выбрана задача!", "Выбери Задачу");
            return;
        }

        // The normalized key is used only in the prompt; the raw key is what goes to the server.
        String question = "Прогресс задачи " + LanraFenUtil.getNormalizedTaskKey(task) + " будет сброшен. Продолжить?";

        if (task.contains("big"))
            question += "\nВНИМАНИЕ!!! Прогресс большой задачи будет сброшен вплоть до первой подзадачи!!!";
        // Only an explicit Yes counts as consent; No or closing the dialog aborts.
        boolean result = Messages.showYesNoDialog(question, "Сбросить Прогресс", Messages.getQuestionIcon()) == Messages.YES;

        if (!result) return;

        try {
            if (task.contains("big"))
            {
                // Keys containing "big" have their last two characters replaced, so that the whole
                // big task resets from its first subtask. For example, "lesson_big_07" becomes
                // "lesson_big_01".
                task = task.substring(0, task.length() - 2) + "01";
            }


            // The reset is sent first. Task info and template are then fetched for the same,
            // possibly rewritten, key.
            client.resetTask(task);
            final TaskInfo taskInfo = client.getTask(task);

            TaskTemplateInfo taskTemplateInfo = client.getTaskTemplateInfo(task);

            // With a null template nothing is written and nothing is reported, though the
            // server-side reset has already been sent.
            if (taskTemplateInfo != null)
            {
                TaskInfoSelectorMouseListener.WriteTaskTemplateAction writeTemplateAction = new TaskInfoSelectorMouseListener.WriteTaskTemplateAction(project, taskTemplateInfo, taskInfo, true);
                final Application application = ApplicationManager.getApplication();
                //We cannot change file structure not in a write action.
                application.runWriteAction(writeTemplateAction);

                try
                {
                    // Reporting only happens when a template was written. A failure here,
                    // including a null taskInfo, shows a dialog only in debug mode.
                    GAService gaService = GAService.get(project);
                    if (gaService != null)
                    {
                        gaService.reportResetTask(project, String.valueOf(taskInfo.quest.level), String.valueOf(taskInfo.quest.lesson), taskInfo.key);
                    }
                } catch (Exception ex) {
                    if (Configuration.isDebugMode()) {
                        Messages.showErrorDialog("Ошибка отправки события сброс задачи в GA!", "Ошибка");
                    }
                }
            }

        }
        catch (Exception ex)
        {
            // Failures from the reset, the fetches or the template write are shown as a
            // notification carrying the exception.
            NotificationCenter.showErrorMessage("Исключение во время сброса прогресса задачи.", ex);
        }
    }

}
