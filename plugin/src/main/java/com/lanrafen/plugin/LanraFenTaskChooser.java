/*
 * Editor action that lets a signed-in user pick an unsolved home task from the server and writes
 * that task's template classes into the project. actionPerformed first secures a session through
 * LanraFenUtil.authorize, checks unread messages once per action instance, fetches and sorts the
 * tasks, and builds TaskBean rows for TaskSelectDialog. It rejects a chosen task whose status bars
 * it. For an allowed task it downloads the class templates and runs WriteTaskTemplateAction inside
 * a write action, which creates package folders under the first content source root with
 * createDirectoryRecursive and opens the new files.
 */
package com.lanrafen.plugin;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiManager;
import com.lanrafen.server.api.ClassDataInfo;
import com.lanrafen.server.api.IJarCommonService;
import com.lanrafen.server.api.JarCommonService;
import com.lanrafen.server.api.ServiceResultErrorCode;
import com.lanrafen.server.api.ServiceResultOfClassDataInfoList;
import com.lanrafen.server.api.ServiceResultOfInteger;
import com.lanrafen.server.api.ServiceResultOfTaskInfoList;
import com.lanrafen.server.api.TaskInfo;
import com.lanrafen.server.api.TaskInfoType;
import com.lanrafen.server.api.UserTaskStatus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LanraFenTaskChooser extends AnAction {

    /**
     * Set to false before the unread-messages request, so the check runs at most once for this
     * action instance, even if the request fails.
     */
    private boolean isCheckMessages = true;

    @Override
    public void update(AnActionEvent e) {

    }

    @Override
    public void actionPerformed(AnActionEvent e) {

        boolean isAuthorized = LanraFenUtil.authorize(e.getProject());

        if (!isAuthorized)
            return;

        JarCommonService testService = new JarCommonService();
        IJarCommonService testClient = testService.getJarCommonServicePort();

        if (isCheckMessages)
        {
            isCheckMessages = false;
            try
            {
                ServiceResultOfInteger unreadCount = testClient.getUnreadedMessagesCount(LanraFenUtil.sessionId);
                if (unreadCount.getErrorCode() != ServiceResultErrorCode.SUCCESS)
                {
                    // A failed count ends the whole action, not just the message check.
                    NotificationCenter.processErrors(unreadCount.getErrorCode());
                    return;
                }
                if (unreadCount.getResult()>0)
                {
                    int answer = Messages.showYesNoDialog(e.getProject(), "У вас есть непрочитанные сообщения.\n Просмотреть?", "Есть новые сообщения", Messages.getQuestionIcon());
                    if (answer==Messages.YES)
                        BrowserUtil.launchBrowser("http://learning-portal.example/user/messages/info");
                }
            }
            catch (Exception ex){}

        }


        List<TaskInfo> taskList;
        int originalTaskCount = 0;
        try
        {
            ServiceResultOfTaskInfoList resultContainer = testClient.getUnsolvedHomeTasks(LanraFenUtil.sessionId);
            if (resultContainer.getErrorCode() != ServiceResultErrorCode.SUCCESS)
            {
                NotificationCenter.processErrors(resultContainer.getErrorCode());
                return;
            }

            List<TaskInfo> taskInfo = resultContainer.getResult().getValue().getResult();

            // Counted before sorting; the dialog receives this count along with the beans.
            originalTaskCount = taskInfo.size();

            sortTaskByLevel(taskInfo);

            taskList = taskInfo;
        }
        catch (Exception ex)
        {
            Messages.showErrorDialog("Неизвестная ошибка при работе с сервером", "Ошибка!");
            return;
        }

        if (taskList.size()==0)
        {
            Messages.showErrorDialog("У вас нет доступных заданий", "Ошибка!");
            return;
        }

        ArrayList <String> taskNames = new ArrayList<String>();
        for (TaskInfo taskInfo : taskList)
        {
            String title = taskInfo.getTitle();
            // Titles shorter than two characters fall back to the task key.
            if (title==null || title.length()<2)
                title = taskInfo.getTaskKey();

            taskNames.add(title);
        }

        ArrayList <TaskBean> taskBeans = new ArrayList<TaskBean>();
        for (TaskInfo taskInfo : taskList)
        {
            TaskBean task = new TaskBean();
            // The bean id holds the interest rating, not a task key.
            task.setId(taskInfo.getInterestRating());
            task.setTaskKey(taskInfo.getTaskKey());
            task.setTitle(taskInfo.getTitle());
            task.setDescription(taskInfo.getDescription());
            // Type and teacher are passed as enum ordinals, so the bean codes depend on the order
            // in which the enums declare their values.
            task.setTypeCode(taskInfo.getType().ordinal());
            task.setTeacherCode(taskInfo.getTeacher().ordinal());
            task.setRestricted(taskInfo.getStatus() == UserTaskStatus.RESTRICTED);
            // The reward is counted in silver at five silver per gold; 2 gold and 3 silver give
            // 13.
            int silver = taskInfo.getGold() * 5 + taskInfo.getSilver();
            task.setReward(silver);
            task.setLevel(taskInfo.getLevel());
            // Builds level.lesson.number, with a 'b' before the number for bonus tasks; level 2,
            // lesson 3, bonus number 4 gives '2.3.b4'.
            task.setTaskName(String.format("%d.%d.%s%d", taskInfo.getLevel(), taskInfo.getLesson(), TaskInfoType.BONUS.equals(taskInfo.getType()) ? "b" : "", taskInfo.getNumber()));
            taskBeans.add(task);
        }

        int result = TaskSelectDialog.showDialog(e.getProject(), taskBeans, originalTaskCount);
        // -1 means the dialog was closed without a choice.
        if (result==-1)
            return;

        List<ClassDataInfo> classList;
        try
        {
            // The dialog index maps straight into taskList because taskBeans were built from it in
            // the same sorted order.
            TaskInfo selectedTask = taskList.get(result);

            if (selectedTask.getStatus() == UserTaskStatus.DISABLED)
            {
                Messages.showErrorDialog("Это задача была отключена на сервере", "Задача отключена!");
                return;
            }
            else if (selectedTask.getStatus() == UserTaskStatus.PREASSIGNED)
            {
                Messages.showErrorDialog("Эта задача станет доступна после выполнения других задач", "Задача недоступна!");
                return;
            }
            else if (selectedTask.getStatus() == UserTaskStatus.RESTRICTED)
            {
                // Only restricted tasks offer a link to the subscription terms; the action ends
                // whatever the answer.
                int answer = Messages.showYesNoDialog(e.getProject(), "Эта задача доступна только по подписке.\n Ознакомиться с условиями?", "Задача недоступна", Messages.getQuestionIcon());
                if (answer==0)
                    BrowserUtil.launchBrowser("http://learning-portal.example/user/payment/info");
                return;
            }

            ServiceResultOfClassDataInfoList resultContainer = testClient.getTaskTemplate(LanraFenUtil.sessionId, selectedTask.getTaskKey());
            if (resultContainer.getErrorCode() != ServiceResultErrorCode.SUCCESS)
            {
                NotificationCenter.processErrors(resultContainer.getErrorCode());
                return;
            }

            classList = resultContainer.getResult().getValue().getResult();
        }
        catch (Exception e2)
        {
            Messages.showErrorDialog("Неизвестная ошибка при работе с сервером", "Ошибка!");
            return;
        }

        try
        {
            WriteTaskTemplateAction writeTaskTemplateAction = new WriteTaskTemplateAction(e.getProject(), classList);

            Application application = ApplicationManager.getApplication();
            // Files and folders are created through the virtual file system, which requires a
            // write action. A constructor failure, such as a project with no content source roots,
            // is reported in the catch below.
            application.runWriteAction(writeTaskTemplateAction);
        }
        catch (Exception e1)
        {
            NotificationCenter.processErrors(e1);
        }

    }

    /**
     * Writes each template class into the project and opens it, then gives focus to a main class
     * if one was found.
     */
    public class WriteTaskTemplateAction implements Runnable {

        private List<ClassDataInfo> classList;
        private Project project;
        /**
         * First content source root, under which all package folders are created; the constructor
         * throws when the project has none.
         */
        private VirtualFile mainSourceRoot;

        public WriteTaskTemplateAction(Project project, List<ClassDataInfo> classList)
        {
            this.project = project;
            this.classList = classList;

            ProjectRootManager projectRootManager = ProjectRootManager.getInstance(project);
            PsiElementFactory elementFactory = PsiElementFactory.SERVICE.getInstance(project);
            PsiManager manager = PsiManager.getInstance(project);

            VirtualFile[] contentSourceFiles = projectRootManager.getContentSourceRoots();
            if (contentSourceFiles.length<1)
                throw new RuntimeException("Content Roots absent");

            mainSourceRoot = contentSourceFiles[0];
        }



        @Override
        public void run() {

            FileEditorManager editorManager = FileEditorManager.getInstance(project);

            VirtualFile mainClass = null;
            VirtualFile latestClass = null;

            // Each class is written on its own, so a failure is reported and the loop moves on to
            // the next class.
            for (ClassDataInfo classInfo : classList)
            {
                try
                {
                    String _package = classInfo.getPackage();
                    String _file = classInfo.getFileName();
                    String _code = classInfo.getContentCode();

                    // The dotted package name becomes nested folders; 'a.b' gives a/b under the
                    // source root.
                    VirtualFile ourDirectory  = createDirectoryRecursive(mainSourceRoot,  _package.split("\\."));
                    VirtualFile ourClass = ourDirectory.createChildData(null, _file);

                    Charset utf8 = Charset.forName("UTF-8");

                    ourClass.setCharset(utf8);
                    // The file is marked UTF-8 and filled with bytes in the same encoding, so the
                    // editor reads back exactly what was written.
                    ourClass.setBinaryContent(_code.getBytes(utf8));

                    // Opened without focus; focus goes to a single file after the loop.
                    editorManager.openFile(ourClass, false);

                    latestClass = ourClass;

                    // When several classes match, the last one named Solution or containing a main
                    // method is kept.
                    if ("Solution".equals(_file) || _code.contains("public static void main"))
                        mainClass = ourClass;

                }
                catch (Exception e1)
                {
                    NotificationCenter.processErrors(e1);
                }

            }

            // Focus goes to the main class, or else to the last file written; nothing is opened
            // when every class failed.
            if (latestClass != null)
                editorManager.openFile(mainClass!=null ? mainClass : latestClass, true);

        }

    }

    private void createClass(Project project, String _package, String name, String code) throws Exception
    {

    }


    /**
     * Walks the names in order, reusing each existing child and creating the missing ones, and
     * returns the deepest folder; an empty array returns the starting folder.
     */
    public static VirtualFile createDirectoryRecursive(VirtualFile directory, String[] subDirectories) throws IOException
    {
        for (String dirName : subDirectories)
        {
            VirtualFile subDirectory = directory.findChild(dirName);
            if (subDirectory == null)
            {
                directory = directory.createChildDirectory(null, dirName);
            }
            else
            {
                directory = subDirectory;
            }
        }

        return directory;
    }


    /**
     * Sorts in place, so the caller's list is reordered.
     */
    public void sortTaskByLevel(List<TaskInfo> tasks)
    {
        // Descending by level, then lesson, then number; bonus tasks weigh 15 more
        Collections.sort(tasks, new Comparator<TaskInfo>() {
            @Override
            public int compare(TaskInfo task1, TaskInfo task2) {
                // Subtracting task1's weight from task2's puts heavier tasks first.
                return getTaskWeight(task2)-getTaskWeight(task1);
            }

            public int getTaskWeight(TaskInfo task)
            {
                int weight = task.getNumber();
                if (TaskInfoType.BONUS.equals(task.getType()))
                    weight +=15;

                // Level, lesson and number sit in separate decimal places; level 2, lesson 3,
                // number 4 gives 20304, or 20319 for a bonus task.
                return (task.getLevel()*10000 + task.getLesson()*100 + weight);
            }
        });
    }

}
