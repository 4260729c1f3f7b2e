/*
 * Sends the user's solution for the current task to the server for a style check. The task key and
 * folder come from the selected file, or else from the values the project stored after the last
 * task action. Every file in that folder is gathered into one solution object before the key is
 * checked. The server call gets a TaskShower callback and a waiting dialog, and afterwards the
 * check is reported to GA. Failures show a generic error dialog.
 */
package com.lanrafen.plugin.button;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.callback.TaskShower;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dialog.AdvertisementDialog;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.common.TaskUserSolution;
import com.lanrafen.plugin.service.GAService;

import java.io.File;
import java.util.ArrayList;

/**
 * Класс реагирует на выбор кнопки "Проверка стиля".
 * Проверка кода.
 *
 */
public class StyleCheckButton extends AbstractButton {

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

        try {
            String taskKey = LanraFenUtil.getCurrentTask(virtualFile);

            if (taskKey == null) {
                taskKey = com.lanrafen.plugin.LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }
            VirtualFile currentDirectory = LanraFenUtil.getCurrentDirectory(virtualFile);

            // When the property is missing, new File(null) throws a NullPointerException, which
            // the outer catch turns into the generic error.
            if (currentDirectory == null) {
                String path = com.lanrafen.plugin.LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.path", project);
                currentDirectory = LocalFileSystem.getInstance().findFileByIoFile(new File(path));
            }
            // Files are collected before the key check below, so the folder is read even when no
            // task ends up selected.
            ArrayList<VirtualFile> listOfFiles = LanraFenUtil.receiveListOfFilesRecursivelyAndSave(currentDirectory);

            TaskUserSolution taskUserSolution = LanraFenUtil.getTaskUserSolutionFromVirtualFiles(listOfFiles);

            if (taskKey == null) {
                String errorMessage = "Не выбрана задача!";
                logger.warn(errorMessage);
                Messages.showErrorDialog(errorMessage, "Ошибка");
                return;
            }

            // Stays null when the title comes from the file, and is then fetched only for the GA
            // report.
            TaskInfo task = null;
            String title = LanraFenUtil.getTaskTitle(virtualFile);
            if (title == null) {
                task = RestApiClientFactory.CLIENT.getTask(taskKey);
                title = task.title;
            }

            AdvertisementDialog advertisementDialog =
                    new AdvertisementDialog(project, "Проверка стиля кода...");

            // Saved before the check, so later actions without a selected file fall back to this
            // key and folder.
            LanraFenUtil.saveLastTaskKeyAndDirectoryPath(taskKey, currentDirectory.getPath(), project);
            RestApiClientFactory.CLIENT.checkStyle(taskKey, title, taskUserSolution, new TaskShower(), project, advertisementDialog);

            try {
                // Reuses the task fetched for the title to avoid a second request.
                if (task == null) {
                    task = RestApiClientFactory.CLIENT.getTask(taskKey);
                }
                GAService gas = GAService.get(project);
                if (task != null && gas != null) {
                    gas.reportStyleCheck(project, String.valueOf(task.quest.level),
                            String.valueOf(task.quest.lesson), taskKey);
                }
            } catch (Exception e) {
                String errorMessage = "Ошибка отправки события проверка стиля кода в GA!";
                // Only the exception class name is logged here.
                logger.error(errorMessage + " : " + e.getClass().getName());
            }
        } catch (Exception ex) {
            String errorMessage = "Ошибка при проверке стиля кода.";
            logger.error(errorMessage, ex.getMessage());
            Messages.showErrorDialog(errorMessage, "Ошибка");
        }
    }
}
