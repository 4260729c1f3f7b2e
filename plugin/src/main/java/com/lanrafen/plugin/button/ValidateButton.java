/*
 * Submits the user's solution for the current task to the server for testing. The task key and
 * folder come from the selected file, or else from the project properties written by earlier task
 * actions. The solution is built from every file in that folder. The server call gets a TaskShower
 * callback and a waiting dialog, and then the submission is reported to GA. A NullPointerException
 * is reported as "no task selected", and any other failure as a generic test error.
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
 * Класс реагирует на выбор кнопки "Проверить". Проверка кода.
 *
 */
public class ValidateButton extends AbstractButton {


    public void actionPerformed(AnActionEvent anActionEvent) {
        if (!isServerAvailable()) {
            return;
        }

        Project project = anActionEvent.getProject();
        if (!performCheck(project)) return;

        setActivity(project);

        VirtualFile virtualFile = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);
        // Kept in a variable, because the NullPointerException handler below shows this same text.
        String errorMessage = "Не выбрана задача!";
        try {
            String taskKey = LanraFenUtil.getCurrentTask(virtualFile);
            if (taskKey == null) {
                taskKey = com.lanrafen.plugin.LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }
            VirtualFile currentDirectory = LanraFenUtil.getCurrentDirectory(virtualFile);

            if (currentDirectory == null) {
                String path = com.lanrafen.plugin.LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.path", project);
                // A missing path property makes new File(null) throw a NullPointerException, which
                // ends in the "no task selected" dialog.
                currentDirectory = LocalFileSystem.getInstance().findFileByIoFile(new File(path));
            }
            ArrayList<VirtualFile> listOfFiles = LanraFenUtil.receiveListOfFilesRecursivelyAndSave(currentDirectory);

            TaskUserSolution taskUserSolution = LanraFenUtil.getTaskUserSolutionFromVirtualFiles(listOfFiles);

            // Unlike the style check, a missing folder is also refused here.
            if (taskKey == null || currentDirectory == null) {
                logger.warn(errorMessage);
                Messages.showErrorDialog(errorMessage, "Ошибка");
                return;
            }
            TaskInfo task = null;
            String title = LanraFenUtil.getTaskTitle(virtualFile);

            // Without a title from the file, the task is fetched from the server and its title is
            // used.
            if (title == null) {
                task = RestApiClientFactory.CLIENT.getTask(taskKey);
                title = task.title;
            }

            AdvertisementDialog advertisementDialog =
                    new AdvertisementDialog(project, "Задача тестируется...");

            // Stored before submitting, so later actions can fall back to this task.
            LanraFenUtil.saveLastTaskKeyAndDirectoryPath(taskKey, currentDirectory.getPath(), project);
            RestApiClientFactory.CLIENT.validate(taskKey, title, taskUserSolution, new TaskShower(), project, advertisementDialog);

            try {
                // Fetches the task only if the title lookup did not already load it.
                if (task == null) {
                    task = RestApiClientFactory.CLIENT.getTask(taskKey);
                }
                GAService gas = GAService.get(project);
                if (task != null && gas != null) {
                    gas.reportValidateTask(project, String.valueOf(task.quest.level),
                            String.valueOf(task.quest.lesson), taskKey);
                }
            } catch (Exception e) {
                errorMessage = "Ошибка отправки события отправка задачи на проверку в GA!";
                logger.error(errorMessage, e.getMessage());
            }
        } catch (NullPointerException npe) {
            logger.error(errorMessage, npe.getMessage());
            Messages.showErrorDialog(errorMessage, "Ошибка");
        } catch (Exception ex) {
            errorMessage = "Ошибка во время проверки задания.";
            logger.error(errorMessage, ex.getMessage());
            Messages.showErrorDialog(errorMessage + "\n", "Ошибка");
        }
    }
}
