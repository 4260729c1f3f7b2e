/*
 * Publishes the user's solution to a game task. After the shared checks, it resolves the task key
 * and root directory from the selected file or the stored last values. It then collects every file
 * under the root into a solution marked for compilation. Publishing is refused unless the key
 * names a game, the server knows the project, and all of its parts are completed. It then stores
 * the key and path, builds a PUBLIC publish request, passes it to the client with a result
 * callback and a progress dialog, and reports the event to the GA service.
 */
package com.lanrafen.plugin.button;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.LanraFenUtil;
import com.lanrafen.plugin.NotificationCenter;
import com.lanrafen.plugin.callback.TaskShower;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dialog.AdvertisementDialog;
import com.lanrafen.plugin.dto.task.JobType;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.VisibilityStatus;
import com.lanrafen.plugin.dto.task.common.TaskUserSolution;
import com.lanrafen.plugin.dto.task.publishgame.AppManageInfo;
import com.lanrafen.plugin.dto.task.publishgame.ProjectInfo;
import com.lanrafen.plugin.service.GAService;

import java.io.File;
import java.util.ArrayList;

public class PublishButton extends AbstractButton {

    /**
     * Public and static, so one value is seen by every instance and by any class that reads or
     * writes it. While true, a new publish is refused.
     */
    public static boolean isPressed = false;

    @Override
    public void actionPerformed(final AnActionEvent event) {

        // Checked before the server status, so a pending publish gets this message without any
        // network call.
        if (isPressed) {
            final String warning = "Публикация предыдущей задачи еще не завершена. "
                    + "Пожалуйста подождите и повторите запрос.";
            logger.warn(warning);
            NotificationCenter.showErrorMessage(warning, "Ошибка");
            return;
        }

        // These calls sit outside the try, so an exception from them doesn't produce the publish
        // error dialog.
        if (!isServerAvailable()) return;

        final Project project = event.getProject();

        if (!performCheck(project)) return;

        setActivity(project);

        final VirtualFile file = event.getData(PlatformDataKeys.VIRTUAL_FILE);

        try {
            String taskKey;

            // Prefers the key from the selected file, and falls back to the stored
            // "lanrafen.last.task.key" value.
            taskKey = LanraFenUtil.getCurrentTask(file);
            if (taskKey == null) {
                taskKey = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.key", project);
            }
            // Checked before the saved path is read: without a task that path is missing too.
            if (taskKey == null) {
                final String warning = "Не выбрана игра для публикации!";
                logger.warn(warning);
                Messages.showErrorDialog(warning, "Ошибка");
                return;
            }

            // The directory comes from the selected file when possible. Otherwise the stored
            // "lanrafen.last.task.path" is resolved through the local file system.
            VirtualFile rootDirectory = LanraFenUtil.getCurrentDirectory(file);
            if (rootDirectory == null) {
                String path = LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.last.task.path", project);
                rootDirectory = LocalFileSystem.getInstance().findFileByIoFile(new File(path));
            }

            // Files are collected before the key is checked to be a game, so this runs even when
            // publishing is later refused.
            final ArrayList<VirtualFile> allFiles = LanraFenUtil.receiveListOfFilesRecursivelyAndSave(rootDirectory);
            final TaskUserSolution userSolution = LanraFenUtil.getTaskUserSolutionFromVirtualFiles(allFiles);

            // Replaces the solution's job types with a one-element list holding COMPILE. The
            // double-brace form creates an anonymous ArrayList subclass.
            userSolution.jobTypes = new ArrayList<JobType>(){{
                add(JobType.COMPILE);
            }};
            // ----------------
            // Validations
            // ----------------

            if (!taskKey.contains(".games.")) {
                // Any key without the substring ".games." stops here, wherever that substring
                // would appear.
                Messages.showWarningDialog("Публиковать можно только игры", "Публикация Невозможна");
                return;
            }


            // ---------------------------------
            // Work With Api. Project detection
            // ---------------------------------

            final ProjectInfo projectInfo = RestApiClientFactory.CLIENT.getProject(taskKey);
            // The server lookup by task key must return a project. Otherwise a warning naming the
            // key is shown.
            if (projectInfo == null) {
                Messages.showWarningDialog("По ключу задачи " + taskKey + " проект не найден", "Публикация Невозможна");
                return;
            }

            // A null completed count blocks. Otherwise the check blocks while completed is below
            // total: 3 of 5 is refused, while 5 of 5 passes.
            if (projectInfo.tasksCompleted == null || (projectInfo.tasksCompleted < projectInfo.tasksTotal)) {
                Messages.showWarningDialog("Публиковать можно только игру, в которой ты уже решил все части", "Публикация Игры Невозможна");
                return;
            }

            // Kept so that a task fetched for its title is reused for the report below instead of
            // being fetched twice.
            TaskInfo task = null;

            // The title comes from the file first. The server is asked only when the file gives
            // none.
            String taskName = LanraFenUtil.getTaskTitle(file);
            if (taskName == null) {
                task = RestApiClientFactory.CLIENT.getTask(taskKey);
                taskName = task.title;
            }

            final AdvertisementDialog advertisementDialog = new AdvertisementDialog(
                    project,
                    "Публикация игры (может занимать до одной минуты)");

            // Stored before publishing, so a later press with no file selected resolves the same
            // key and directory through the fallbacks above.
            LanraFenUtil.saveLastTaskKeyAndDirectoryPath(taskKey, rootDirectory.getPath(), project);

            // The request carries the task key and publishes the game as PUBLIC.
            AppManageInfo appManageInfo = new AppManageInfo();
            appManageInfo.taskKey = taskKey;
            appManageInfo.visibilityStatus = VisibilityStatus.PUBLIC;

            RestApiClientFactory.CLIENT.publish(
                    taskName, userSolution, new TaskShower(), project, appManageInfo, advertisementDialog);

            // Separate try: a reporting failure logs the exception class name and never reaches
            // the outer error dialog.
            try {
                if (task == null) {
                    task = RestApiClientFactory.CLIENT.getTask(taskKey);
                }
                GAService ga = GAService.get(project);
                if (task != null && ga != null) {
                    ga.reportPublish(
                            project,
                            String.valueOf(task.quest.level),
                            String.valueOf(task.quest.lesson),
                            taskKey);
                }
            } catch (Exception e) {
                final String message = "Ошибка отправки события публикация в GA!";
                logger.error(message + " : " + e.getClass().getName());
            }
        } catch (Exception e) {
            // Unlike the other buttons, this logs the full exception and shows a modal dialog
            // rather than a notification.
            final String error = "Ошибка при публикации игры.";
            logger.error(error, e);
            Messages.showErrorDialog(error, "Ошибка");
        }
    }
}
