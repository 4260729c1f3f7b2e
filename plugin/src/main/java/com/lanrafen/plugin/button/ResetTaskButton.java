/*
 * Resets the progress of the current task after the user confirms, then rebuilds its working
 * folder from the server's template. The task key comes from the selected file, or else from the
 * last key stored in the project properties. The server reset runs before the task and its
 * template are fetched again. The template is written inside a write action, and the new key and
 * folder are stored for later actions. Any failure in the reset shows an error notification
 * instead of reaching the platform.
 */
package com.lanrafen.plugin.button;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.Configuration;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.TaskInfoSelectorMouseListener;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.service.GAService;

/**
 * Кнопка "Сбросить прогресс по задаче"
 *
 */
public class ResetTaskButton extends AbstractButton {

    public void actionPerformed(AnActionEvent anActionEvent) {

        if (!isServerAvailable()) {
            return;
        }

        Project project = anActionEvent.getProject();

        if (!performCheck(project)) {
            return;
        }

        setActivity(project);

        VirtualFile virtualFile = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);
        String selectedTaskKey = LanraFenUtil.getCurrentTask(virtualFile);
        // With no task found in the selected file, fall back to the key saved by the last task
        // action in this project.
        if (selectedTaskKey == null) {
            selectedTaskKey = com.lanrafen.plugin.LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
        }
        // Stops here unless isTaskSelected accepts the key, which may still be null.
        if (!isTaskSelected(selectedTaskKey)) {
            return;
        }

        String resetProgressDialogMessage = String.format(
                "Прогресс задачи %s будет сброшен. Продолжить?",
                LanraFenUtil.getNormalizedTaskKey(selectedTaskKey));

        // Keys containing "big" or "part" get an extra warning line, because for them the reset
        // goes back to the first subtask.
        if (selectedTaskKey.contains("big") || selectedTaskKey.contains("part")) {
            resetProgressDialogMessage = String.format(
                    "%s\nВНИМАНИЕ!!! Прогресс большой задачи будет сброшен вплоть до первой подзадачи!!!",
                    resetProgressDialogMessage);
        }

        int choice = Messages.showYesNoDialog(
                resetProgressDialogMessage,
                "Сбросить Прогресс",
                Messages.getQuestionIcon());

        // Any answer other than Yes, including closing the dialog, cancels without contacting the
        // server.
        if (choice != Messages.YES) {
            return;
        }

        try {

            // Replaces the last two characters with "01", so a key ending in "07" becomes one
            // ending in "01". A key shorter than two characters throws here and ends in the outer
            // catch.
            if (selectedTaskKey.contains("big") || selectedTaskKey.contains("part"))
                selectedTaskKey = selectedTaskKey.substring(0, selectedTaskKey.length() - 2) + "01";

            RestApiClientFactory.CLIENT.resetTask(selectedTaskKey);

			TaskInfo taskInfo = RestApiClientFactory.CLIENT.getTask(selectedTaskKey);
			TaskTemplateInfo templateInfo = RestApiClientFactory.CLIENT.getTaskTemplateInfo(selectedTaskKey);
			// With no template, nothing is regenerated or saved and no message is shown.
			if (templateInfo != null) {

				TaskInfoSelectorMouseListener.WriteTaskTemplateAction action = new TaskInfoSelectorMouseListener.WriteTaskTemplateAction(
						project, templateInfo, taskInfo, true);
				Application application = ApplicationManager.getApplication();
				// The template action creates files, and the platform requires a write action for
				// changes to the virtual file system.
				application.runWriteAction(action);

                VirtualFile currentDirectory = action.getTaskDirectory();

                //сохранить в пропертис ключ задачи и директорию, куда рабочая папка задачи сгенерировалась
                com.lanrafen.plugin.LanraFenUtil.saveLastTaskKeyAndDirectoryPath(taskInfo.key, currentDirectory.getPath(), project);
                // Separate try, so a reporting failure is only logged and does not show the reset
                // error.
                try {
                    GAService gaService = GAService.get(project);
                    if (gaService != null) {
                        gaService.reportResetTask(project, String.valueOf(taskInfo.quest.level),
                                String.valueOf(taskInfo.quest.lesson), taskInfo.key);
                    }
                } catch (Exception e) {
                    logger.error("Ошибка отправки события сброс задачи в GA!", e.getMessage());
                }
            }
        } catch (Exception ex) {
            logger.error("Исключение во время сброса прогресса задачи.", ex.getMessage());
            String message = "Ошибка во время сброса прогресса задачи.";
            // Debug mode adds the exception to the text.
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message + "\n" + ex, "Ошибка");
            } else {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }
    }
}
