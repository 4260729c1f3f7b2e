/*
 * An IDE action that sends the user's solution for a code-style check. It runs the same update,
 * login and project gates as the other actions and resolves the task key and directory the same
 * way, falling back to stored properties. Unlike the validate action, it rejects a missing key
 * before touching any files and needs no task title. It stores the key and path, calls the
 * client's style check with a progress dialog, and then reports the event. Reporting failures are
 * handled separately.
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

public class StyleCheckButton extends AnAction {
    @Override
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

        try {
            String taskKey = LanraFenUtil.getCurrentTask(selectionFile);
            if (taskKey == null)
            {
                taskKey = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }
            // This rejects a missing key before any directory lookup or file collection takes
            // place.
            if (taskKey == null)
            {
                Messages.showErrorDialog("Не выбрана задача для проверки стиля кода. Пожалуйста, повторите запрос.", "Ошибка");
                return;
            }

            VirtualFile selectedDirectory = LanraFenUtil.getCurrentDirectory(selectionFile);

            File selected = null;

            if (selectedDirectory == null)
            {
                // A missing stored path makes new File throw, and the outer catch shows that
                // exception's message.
                String selectedPath = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.path", project);
                selected = new File(selectedPath);
                selectedDirectory = LocalFileSystem.getInstance().findFileByIoFile(selected);
            }

            // The files are gathered recursively from the resolved directory and converted into
            // the submitted solution.
            ArrayList<VirtualFile> files = LanraFenUtil.receiveListOfFilesRecursivelyAndSave(selectedDirectory);
            TaskUserSolution solution = LanraFenUtil.getTaskUserSolutionFromVirtualFiles(files);

            AdvertisementDialog adv = new AdvertisementDialog(project, "Проверка стиля кода...");
            // Storing these lets a later run with no selection reuse this task and directory.
            LanraFenUtil.saveLastTaskKeyAndDirectoryPath(taskKey, selectedDirectory.getPath(), project);
            client.checkStyle(taskKey, solution, new GenericTaskShower(), project, adv);

            try
            {
                // Task info is fetched again here only to get the level and lesson numbers for the
                // report.
                TaskInfo info = RestApiClient.getInstance().getTask(taskKey);
                GAService gaService = GAService.get(project);
                if (info != null && gaService != null)
                {
                    gaService.reportStyleCheck(project, String.valueOf(info.quest.level), String.valueOf(info.quest.lesson), taskKey);
                }
            } catch (Exception ex) {
                // Report failures are silent unless debug mode is on.
                if (Configuration.isDebugMode()) {
                    Messages.showErrorDialog("Ошибка отправки события проверка стиля кода в GA!", "Ошибка");
                }
            }

        }
        catch (Exception e)
        {
            // Unlike the validate action, the dialog includes the exception message.
            Messages.showErrorDialog("Ошибка при проверке стиля кода.\n" + e.getMessage(), "Ошибка");
        }
    }
}
