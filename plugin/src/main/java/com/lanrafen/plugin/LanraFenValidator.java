/*
 * An IDE action that sends the user's solution for a task to the server for testing. It passes
 * four gates in order (secret key setup, update check, login, project check) and stops at the
 * first one that fails. It then takes the task key and directory from the selected file. If the
 * selection gives none, it uses the project properties holding the last task key and path. It
 * gathers the files under the directory into a solution and passes it to the client's validate
 * call with a progress dialog. The event report afterwards is isolated, so its errors never
 * surface outside debug mode.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.task.TaskInfo;
import com.lanrafen.plugin.task.common.TaskUserSolution;

import java.io.File;
import java.util.ArrayList;

public class LanraFenValidator extends AnAction {

    public void actionPerformed(AnActionEvent anActionEvent) {
        Project                    project     = anActionEvent.getProject();
        VirtualFile selectionFile = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);

        // Runs on every invocation, before the update check and login.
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

        try {
            String taskKey = LanraFenUtil.getCurrentTask(selectionFile);
            if (taskKey == null)
            {
                // With no task under the selection, the key stored on an earlier run is used
                // instead.
                taskKey = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }
            VirtualFile selectedDirectory = LanraFenUtil.getCurrentDirectory(selectionFile);

            File selected = null;

            if (selectedDirectory == null)
            {
                // If this property is absent, new File(null) throws NullPointerException, which
                // the catch below reports as no task selected.
                String selectedPath = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.path", project);
                selected = new File(selectedPath);
                selectedDirectory = LocalFileSystem.getInstance().findFileByIoFile(selected);
            }

            ArrayList<VirtualFile> files = LanraFenUtil.receiveListOfFilesRecursivelyAndSave(selectedDirectory);
            TaskUserSolution solution = LanraFenUtil.getTaskUserSolutionFromVirtualFiles(files);
            // A missing key or directory ends the action with no submission.
            if (taskKey == null || selectedDirectory == null)
            {
                Messages.showErrorDialog("Не выбрана задача для проверки. Пожалуйста, повторите запрос.", "Ошибка");
                return;
            }

            // The title is read from the selection first and is fetched from the server by key
            // only when that yields null.
            String taskTitle = LanraFenUtil.getTaskTitle(selectionFile);
            if (taskTitle == null)
            {
                TaskInfo info = RestApiClient.getInstance().getTask(taskKey);
                taskTitle = info.title;
            }

            AdvertisementDialog dialog = new AdvertisementDialog(project, "Задача тестируется...");
            // Key and path are stored before submission, so a later run with nothing selected
            // falls back to this task.
            LanraFenUtil.saveLastTaskKeyAndDirectoryPath(taskKey, selectedDirectory.getPath(), project);

            client.validate(taskKey, taskTitle, solution, new GenericTaskShower(), project, dialog);

            try
            {
                // This has its own try so that reporting failures never reach the outer handlers.
                // Errors are shown only in debug mode.
                TaskInfo info = client.getTask(taskKey);
                GAService gaService = GAService.get(project);
                if (info != null && gaService != null)
                {
                    gaService.reportValidateTask(project, String.valueOf(info.quest.level), String.valueOf(info.quest.lesson),  taskKey);
                }
            } catch (Exception ex) {
                if (Configuration.isDebugMode()) {
                    Messages.showErrorDialog("Ошибка отправки события отправка задачи на проверку в GA!", "Ошибка");
                }
            }


        }
        catch (NullPointerException ex) {
            // Any NullPointerException in the block, such as one from a missing stored path, is
            // shown as no task selected.
            Messages.showErrorDialog("Не выбрана задача для проверки. Пожалуйста, повторите запрос.", "Ошибка");
        }

        catch (Exception ex) {
            // Other failures get a generic dialog without the exception text.
            Messages.showErrorDialog("Ошибка во время проверки задания.\n", "Ошибка");
        }
    }

}
