/*
 * Handles clicks on task entries: it finds the enclosing TaskInfoPanel, turns away premium tasks,
 * and otherwise downloads the task's template files into the matching module's source root. For
 * "games" tasks it first makes sure the quest module exists and that its jars are downloaded and
 * attached as module libraries. A WriteTaskTemplateAction must be built before it is run, because
 * its constructor creates the task directory through InitialWriteAction and may ask the user about
 * overwriting. Running it writes the decoded files and opens editors. Afterwards the listener
 * saves the task key and directory, reports the download through GAService, and disposes the
 * window that holds the panel.
 */
package com.lanrafen.plugin;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.intellij.ide.util.projectWizard.JavaModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleWithNameAlreadyExists;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dialog.TheNewTaskChooserDialog;
import com.lanrafen.plugin.dto.task.TaskInfo;
import com.lanrafen.plugin.dto.task.common.TaskFileInfo;
import com.lanrafen.plugin.dto.task.common.TaskTemplateInfo;
import com.lanrafen.plugin.panel.TaskInfoPanel;
import com.lanrafen.plugin.service.GAService;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.math.NumberUtils;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Meant to be registered on a TaskInfoPanel and on any of its child components, since clicks are
 * resolved by walking up to the nearest TaskInfoPanel ancestor.
 */
public class TaskInfoSelectorMouseListener extends MouseAdapter {

    private final static Logger logger = LoggerFactory.getLogger(TaskInfoSelectorMouseListener.class);

    /**
     * Project that receives the task files and modules; it is passed to every write action created
     * here.
     */
    private final Project project;


    public TaskInfoSelectorMouseListener(Project project) {
        this.project = project;
    }

    /**
     * Walks one path segment at a time from directory, reusing an existing child or creating it,
     * and returns the deepest directory. For example, src with {"com","a","task01"} yields
     * src/com/a/task01. An empty array returns directory unchanged. Must be called inside a write
     * action, as all callers here do.
     */
    private static VirtualFile createDirectoryRecursive(VirtualFile directory, String[] subDirectories) throws IOException {
        for (String dirName : subDirectories) {
            VirtualFile subDirectory = directory.findChild(dirName);

            if (subDirectory == null) {
                directory = directory.createChildDirectory(null, dirName);
            } else {
                directory = subDirectory;
            }
        }

        return directory;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The event source may be a child of the panel, so the parent chain is climbed until a
        // TaskInfoPanel is found; a component with no such ancestor is ignored.
        Component component = e.getComponent();

        while (!(component instanceof TaskInfoPanel)) {
            if (component.getParent() == null) {
                return;
            }

            component = component.getParent();
        }

        TaskInfoPanel taskInfoPanel = (TaskInfoPanel) component;
        selectTask(taskInfoPanel);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand cursor is set on the component the mouse entered, which may be a child rather
        // than the panel itself.
        e.getComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Flow: premium check, optional games-module setup, template download and write, bookkeeping
     * and reporting, then closing the chooser window.
     */
    private void selectTask(TaskInfoPanel taskInfoPanel) {
        TaskInfo selectedTaskInfo = taskInfoPanel.getTaskInfo();

        if (selectedTaskInfo.premiumRequired != null) {
            switch (selectedTaskInfo.premiumRequired) {
                case PREMIUM:
                    Messages.showInfoMessage(Configuration.getMessages().getString("premium.required"),
                            Configuration.getMessages().getString("task.unavailable.caption"));
                    break;
                case PREMIUM_PRO:
                    Messages.showInfoMessage(Configuration.getMessages().getString("premium.pro.required"),
                            Configuration.getMessages().getString("task.unavailable.caption"));
                    break;
            }
            // Any non-null premiumRequired ends here, including values other than the two handled
            // cases, which return without showing a message.
            return;
        }

        // Matches any key that contains the substring "games", so the module and its libraries
        // exist before files are written into its source root.
        if (selectedTaskInfo.key.contains("games")) {
            createModuleIfNotExists(TheNewTaskChooserDialog.LanraFenQuest.QUEST_GAMES.getModuleName());
        }

        try {
            // A null template skips all writing and reporting, but the window is still disposed
            // below.
            TaskTemplateInfo taskTemplateInfo = RestApiClientFactory.CLIENT.getTaskTemplateInfo(selectedTaskInfo.key);
            if (taskTemplateInfo != null) {
                // The constructor runs immediately: it resolves the module source root, creates
                // the task directory and may show the overwrite dialog.
                TaskInfoSelectorMouseListener.WriteTaskTemplateAction writeTaskTemplateAction =
                        new TaskInfoSelectorMouseListener.WriteTaskTemplateAction(project, taskTemplateInfo, selectedTaskInfo, false);
                Application application = ApplicationManager.getApplication();
                // The constructor above has already created the task directory and possibly asked
                // the user. This write action only stores and opens the files, and does nothing if
                // the user declined or the preparation failed.
                application.runWriteAction(writeTaskTemplateAction);

                // When the constructor left the directory null, getPath throws and control goes to
                // the outer catch, so the key is not saved and no report is sent.
                VirtualFile currentDirectory = writeTaskTemplateAction.getTaskDirectory();
                LanraFenUtil.saveLastTaskKeyAndDirectoryPath(selectedTaskInfo.key, currentDirectory.getPath(), project);
                try {
                    // Отослать событие выгрузки таска
                    GAService gaService = GAService.get(project);
                    // The report failure is only logged with the exception class, so it never
                    // stops task selection.
                    if (gaService != null) {
                        gaService.reportGetTask(project,
                                String.valueOf(selectedTaskInfo.quest.level),
                                String.valueOf(selectedTaskInfo.quest.lesson),
                                selectedTaskInfo.key);
                    }
                }catch (Exception e) {
                    final String message = "Ошибка отправки события выгрузка задачи в GA!";
                    logger.error(message + " : " + e.getClass().getName());
                }
            }
        } catch (Exception e) {
            final String message = "Неизвестная ошибка";
            logger.error(message, e);
            NotificationCenter.showErrorMessage(message, "Ошибка");
        }

        // Reached after success, after a handled error and when no template came back, so the
        // chooser closes in all of these cases. It is skipped only by the premium return above.
        Window parentWindow = SwingUtilities.windowForComponent(taskInfoPanel);
        if (parentWindow != null) {
            parentWindow.dispose();
        }

    }

    // Создаёт модуль, если его нет, и докачивает/подключает его библиотеки
    private void createModuleIfNotExists(String moduleName) {

        // Null or empty names leave the project untouched.
        if (moduleName == null || moduleName.isEmpty()) {
            return;
        }

        // ищем модуль
        Module[] modules = ModuleManager.getInstance(project).getModules();
        Module findModule = null;
        // Module names are compared ignoring case, so an existing "Games" module satisfies a
        // request for "games".
        for (Module module : modules) {
            if (moduleName.equalsIgnoreCase(module.getName())) {
                findModule = module;
                break;
            }
        }

        Application application = ApplicationManager.getApplication();

        // если модуля нет, создаем
        if (findModule == null) {
            // CreateModuleAction reports failures only to stderr, so the modules are listed again
            // below to find out whether creation worked.
            application.runWriteAction(new CreateModuleAction(project, moduleName));
        }

        // обновляем список модулей
        modules = ModuleManager.getInstance(project).getModules();

        // пытаемся найти модуль еще раз
        for (Module module : modules) {
            // A module that still cannot be found after creation ends the setup quietly.
            if (moduleName.equalsIgnoreCase(module.getName())) {
                findModule = module;
                break;
            }
        }

        // если модуль все еще не существует, мы не можем продолжить работу
        if (findModule == null) {
            return;
        }

        // подготавливаем необходимые директории к работе
        VirtualFile[] contentRoots = getContentRootsByModule(findModule);

        // модуль сломан, либо работаем с несуществующим модулем
        if (contentRoots == null ||
                contentRoots.length == 0) {
            return;
        }

        // путь к директории с библиотеками модуля
        File file = new File(contentRoots[0].getPath(), "lib");
        // The refresh makes a lib directory created outside the VFS visible. For a new module,
        // CreateModuleAction has already created lib under the first content root, which is the
        // one used here.
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);

        // Нечего продолжать если нет директории
        if (virtualFile == null) {
            return;
        }

        String pathToLibDirectory = virtualFile.getPath();
        // This local shadows the field with the module's own project, which is the one passed to
        // the download step.
        Project project = findModule.getProject();

        // получаем дескрипторы либ, относящиеся к конкретному модулю по имени
        final List<LibraryDescriptor> libraryDescriptors = getLibraryDescriptorsByModuleName(moduleName);

        // загружаем либы, если нужно
        boolean isLibsNeedUpdate = downloadRequiredLibsIfNeeded(project, pathToLibDirectory, libraryDescriptors);

        // Libraries are re-attached only when at least one jar was downloaded. Downloads happen
        // outside the write action; only the model change runs inside it.
        if (isLibsNeedUpdate) {
            final Module finalFindModule = findModule;
            application.runWriteAction(new Runnable() {
                @Override
                public void run() {
                    addLibsToModule(finalFindModule, libraryDescriptors);
                }
            });
        }
    }

    /**
     * Fetches the library descriptor from the server URL built by Configuration and keeps only the
     * entries for moduleName, compared ignoring case. An IOException yields the empty list created
     * at the start.
     */
    private List<LibraryDescriptor> getLibraryDescriptorsByModuleName(String moduleName) {

        List<LibraryDescriptor> libraries = new ArrayList<>();

        try {
            XmlMapper mapper = new XmlMapper();
            InputStream descriptorStream = RestApiClientFactory.CLIENT.getWebResourceAsStream(
                    Configuration.getProperties().getStringWithAppendedHost("com.lanrafen.plugin.descriptor.with.libs.url"));
            // Jackson's XmlMapper maps the XML document onto PluginDescriptorWithLibs, whose
            // libraries field is the list used below.
            PluginDescriptorWithLibs descriptor = mapper.readValue(descriptorStream, PluginDescriptorWithLibs.class);
            libraries = descriptor.libraries;

            // A null moduleName returns every library in the descriptor, unfiltered.
            if (moduleName != null) {

                List<LibraryDescriptor> result = new ArrayList<>();

                for (LibraryDescriptor libraryDescriptor : libraries) {
                    if (moduleName.equalsIgnoreCase(libraryDescriptor.moduleName)) {
                        result.add(libraryDescriptor);
                    }
                }

                libraries = result;
            }

        } catch (IOException e) {
            logger.error("Ошибка получения версий библиотек из дескриптора плагина с сервера.", e);
        }

        return libraries;
    }

    /**
     * Registers each downloaded jar under lib of the module's first content root as a module-level
     * library named after the jar. It must run inside a write action because it commits the root
     * model.
     */
    private void addLibsToModule(Module module, List<LibraryDescriptor> libraryDescriptors) {

        // получаем root модель зависимостей со всеми либами
        final ModifiableRootModel modifiableModel = ModuleRootManager.getInstance(module).getModifiableModel();

        // Подготавливаем к работе директорию с библиотеками
        VirtualFile[] contentRoots = getContentRootsByModule(module);
        // Модуль сломан, либо он не существует
        if (contentRoots == null ||
                contentRoots.length == 0) {
            return;
        }
        LibraryTable moduleLibraryTable = modifiableModel.getModuleLibraryTable();

        for (LibraryDescriptor libraryDescriptor : libraryDescriptors) {
            String libTitle = libraryDescriptor.libraryName;
            String child = "lib" + File.separator + libTitle;
            File jarFile = new File(contentRoots[0].getPath(), child);
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(jarFile);

            // Stops at the first missing jar. The libraries handled before it are still committed
            // below.
            if (virtualFile == null) {
                break;
            }

            // Removing a same-named library first means repeated downloads replace the entry
            // instead of adding a duplicate.
            Library existedLibrary = moduleLibraryTable.getLibraryByName(libTitle);
            if (existedLibrary != null) {
                moduleLibraryTable.removeLibrary(existedLibrary);
            }

            Library library = moduleLibraryTable.createLibrary(libTitle);

            Library.ModifiableModel libraryModifiableModel = library.getModifiableModel();
            // Adds the jar's parent directory, which is lib, recursively as a jar directory, so
            // the library picks up every jar in that directory.
            libraryModifiableModel.addJarDirectory(virtualFile.getParent(), true);   // настраиваем либу
            libraryModifiableModel.commit();
        }

        // Committing the root model applies all library additions and removals made in the loop at
        // once.
        modifiableModel.commit();
    }

    // возвращаем массив корней контента или null, если их нет
    private VirtualFile[] getContentRootsByModule(Module module) {

        // Converting an empty array to null lets callers test for both cases with one null check.
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();

        if (contentRoots.length == 0) {     // если нет корней контента
            return null;
        }

        return contentRoots;
    }


    // Скачиваем недостающие либы или те, которые требуют обновления.
    // Возвращаем true, если скачали либы и действительно нужно обновить дескрипторы проекта и модуля,
    // иначе false
    private boolean downloadRequiredLibsIfNeeded(Project project,
                                                 String path,
                                                 List<LibraryDescriptor> libraryDescriptors) {

        // A jar is downloaded into path when it is missing there or when isUpdateNeeded says the
        // server version is newer. The new version is then stored in the project properties so the
        // next comparison sees it. Returns true if any jar was downloaded.
        boolean result = false;

        for (LibraryDescriptor libraryDescriptor : libraryDescriptors) {
            File jarFile = new File(path, libraryDescriptor.libraryName);
            VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(jarFile);

            // либа не найдена или требует обновления
            if ((virtualFile == null) || isUpdateNeeded(libraryDescriptor)) {
                // The download and version save run one library at a time, so a thrown exception
                // leaves the earlier libraries downloaded and recorded.
                LanraFenUtil.downloadJar(path, libraryDescriptor.libraryName);
                LanraFenUtil.saveLibraryVersionToProperties(libraryDescriptor.libraryName, libraryDescriptor.libraryVersion, project);
                result = true;
            }
        }

        return result;
    }

    // Обновить либу или нет
    private boolean isUpdateNeeded(LibraryDescriptor libraryDescriptor) {

        // The stored version is read through LanraFenUtil.getLanrafenProject(), keyed by the jar
        // name.
        String localVersion = LanraFenUtil.getUserPropertyFromProjectByKey(
                libraryDescriptor.libraryName,
                LanraFenUtil.getLanrafenProject()
        );

        // Если локальной версии нет, то нужно скачать
        if (localVersion == null) {
            return true;
        }

        String serverVersion = libraryDescriptor.libraryVersion;
        // в теории локальная и серверная версии должны обе быть числом или обе не быть числами,
        // но на всякий случай нужно проверить это
        if (NumberUtils.isNumber(localVersion) && NumberUtils.isNumber(serverVersion)) {
            // Both are compared as doubles: local "3" and server "4" give true, and equal versions
            // give false. Local "1.5" and server "1.10" give false, since 1.10 parses as 1.1. A
            // non-numeric value on either side always forces a download.
            return Double.valueOf(serverVersion) > Double.valueOf(localVersion);

        } else {
            return true;
        }
    }


    /**
     * Runs synchronously inside runWriteAction; it implements RunnableFuture only so the caller
     * can read the result through get(). isDone() is true once run() has finished; taskDirectory
     * is then null unless there was at least one task file and the directory walk succeeded.
     */
    private static class InitialWriteAction implements RunnableFuture<VirtualFile> {

        /**
         * taskDirectory is written only by run() and read by get(), and done marks that run() has
         * finished.
         */
        private final TaskFileInfo[] taskFiles;
        private final VirtualFile mainSourceRoot;
        private final boolean isDeleteRequired;
        private VirtualFile taskDirectory;
        private boolean done;


        InitialWriteAction(TaskFileInfo[] taskFiles, VirtualFile mainSourceRoot, boolean isDeleteRequired) {
            this.taskFiles = taskFiles;
            this.mainSourceRoot = mainSourceRoot;
            this.isDeleteRequired = isDeleteRequired;
        }

        // создаём директорию задачи в src модуля и при необходимости удаляем её содержимое
        @Override
        public void run() {
            try {
                // With no task files nothing is created, taskDirectory stays null, and the
                // caller's later checks fail.
                if (taskFiles != null && taskFiles.length >= 1) {

                    // The first file whose path contains "Условие" decides the task package; if
                    // there is none, the first file is used.
                    TaskFileInfo conditionJrtc = taskFiles[0];
                    for (TaskFileInfo taskFileInfo : taskFiles) {
                        if (taskFileInfo.path.contains("Условие")) {
                            conditionJrtc = taskFileInfo;
                            break;
                        }
                    }

                    // пакет файла Условие.jrtc
                    String jrtcPath = conditionJrtc.getPackage();

                    // The package, split on dots, becomes nested directories under the module
                    // source root, so "a.b.task01" gives src/a/b/task01.
                    taskDirectory = createDirectoryRecursive(mainSourceRoot, jrtcPath.split("\\."));

                    if (isDeleteRequired){
                        // чистим taskDirectory от всего, что внутри
                        CommandProcessor.getInstance().runUndoTransparentAction(new Runnable() {
                            public void run() {
                                try {
                                    VirtualFile children[] = taskDirectory.getChildren();
                                    // The whole loop sits in one try block, so a failed delete
                                    // stops the remaining deletions while the files already
                                    // deleted stay deleted.
                                    for (VirtualFile child : children) {
                                        child.delete(this);
                                    }
                                } catch (IOException e) {
                                    final String message = "Ошибка во время удаления старых файлов.";
                                    logger.error(message + " : " + e.getClass().getName());
                                    NotificationCenter.showErrorMessage(message, "Ошибка");
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure is logged by class name only, and the user is notified only in debug
                // mode.
                final String message = "Ошибка во время создания файлов шаблона задачи.";
                logger.error(message + " : " + e.getClass().getName());
                if (Configuration.isDebugMode()) {
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                }
            }
            // Set outside the try, so get() returns even after a failure instead of looping
            // forever.
            done = true;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancellation is not supported; run() always goes to completion.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        /**
         * Waits by polling every millisecond until run() has finished, and returns taskDirectory,
         * which may be null.
         */
        @Override
        public VirtualFile get() throws InterruptedException, ExecutionException {
            // Since runWriteAction has already finished run() on the calling thread, done is true
            // by the time this is reached and the loop does not sleep.
            while (!isDone()) {
                Thread.sleep(1);
            }

            return taskDirectory;
        }

        @Override
        public VirtualFile get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            // timeout and unit are ignored; this waits exactly like get().
            while (!isDone()) {
                Thread.sleep(1);
            }

            return taskDirectory;
        }
    }

    /**
     * Two-phase writer: the constructor prepares the target directory and collects user consent,
     * and run(), called later inside a write action, writes the files and opens editors.
     * getTaskDirectory exposes the prepared directory to the caller.
     */
    public static class WriteTaskTemplateAction implements Runnable {

        private final TaskFileInfo[] taskFiles;
        private final Project project;
        private VirtualFile mainSourceRoot;
        /**
         * Cleared when the source root is missing, when preparation throws or when the user
         * declines the overwrite; run() checks it before writing anything.
         */
        private boolean shouldActionProceed = true;
        private VirtualFile taskDirectory;

        /**
         * isDeleteRequired is forwarded to InitialWriteAction to empty the task directory before
         * files are written.
         */
        public WriteTaskTemplateAction(Project project, TaskTemplateInfo templateInfo, TaskInfo selectedTaskInfo, boolean isDeleteRequired) {
            this.project = project;
            this.taskFiles = templateInfo.files;

            ProjectRootManager projectRootManager = ProjectRootManager.getInstance(project);

            VirtualFile[] contentSourceFiles = projectRootManager.getContentSourceRoots();

            // The quest lookup below throws for a quest key that is not a constant name; that
            // exception is not caught here and reaches the caller.
            VirtualFile correctModuleSourceRoot = null;

            // выбираем src модуля, соответствующего квесту задачи
            TheNewTaskChooserDialog.LanraFenQuest lanraFenQuest = TheNewTaskChooserDialog.LanraFenQuest.valueOf(selectedTaskInfo.quest.key);
            String moduleName = lanraFenQuest.getModuleName();
            for (VirtualFile virtualFile : contentSourceFiles) {
                // The first source root whose string form ends with "<moduleName>/src" is chosen,
                // so a module named "games" needs a root ending in "games/src".
                if (virtualFile.toString().endsWith(moduleName + "/src")) {
                    correctModuleSourceRoot = virtualFile;
                    break;
                }
            }

            // в проекте нет директории <moduleName>/src
            if (correctModuleSourceRoot == null) {
                final String message = "Нарушена структура проекта, не найден contentSourceRoot.";
                logger.warn(message);
                if (Configuration.isDebugMode()) {
                    NotificationCenter.showErrorMessage(message + "\n" + "Пожалуйста выгрузите новый проект или восстановите структуру текущего.", "Ошибка");
                }
                // Leaves mainSourceRoot and taskDirectory null, and run() does nothing.
                shouldActionProceed = false;
                return;
            }

            mainSourceRoot = correctModuleSourceRoot;

            // Creating the directory in its own write action, before run(), lets the overwrite
            // check inspect the directory before any file is replaced.
            InitialWriteAction initialWriteAction = new InitialWriteAction(taskFiles, mainSourceRoot, isDeleteRequired);
            Application application = ApplicationManager.getApplication();
            application.runWriteAction(initialWriteAction);
            try {
                // Stored on the instance even when the dialog is declined, so the caller can still
                // read the directory.
                VirtualFile taskDirectory = initialWriteAction.get();
                this.taskDirectory = taskDirectory;

                // A null directory (no task files, or a failed initial action) throws here and
                // ends in the catch below.
                if (askForTaskRewrite(taskDirectory)) {
                    // Any answer other than YES, including closing the dialog, stops run() from
                    // writing.
                    shouldActionProceed = Messages.showYesNoDialog(
                            "Файлы задачи " + LanraFenUtil.getNormalizedTaskKey(selectedTaskInfo.key) + " будут обновлены. Продолжить?",
                            "Внимание!",
                            Messages.getWarningIcon()) == Messages.YES;
                }
            } catch (Exception e) {
                final String message = "Ошибка во время InitialWriteAction.";
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
                // Preparation failures are always shown to the user, unlike per-file errors in
                // run().
                shouldActionProceed = false;
            }
        }

        @Override
        public void run() {

            // Nothing is written or opened when preparation failed or the user refused.
            if (!shouldActionProceed) {
                return;
            }

            FileEditorManager editorManager = FileEditorManager.getInstance(project);
            VirtualFile mainClass = null;
            VirtualFile latestClass = null;
            VirtualFile conditionFile = null;

            // Each file is decoded from base64, written as raw bytes into the directory of its own
            // package, and then classified for the editors opened afterwards.
            for (TaskFileInfo taskFileInfo : taskFiles) {
                try {
                    // пакет файла
                    String currentPackage = taskFileInfo.getPackage();

                    // имя файла
                    String currentFileName = taskFileInfo.getFileName();

                    Base64 base64 = new Base64();   // переводим контент из base64

                    // в байтовом формате
                    byte[] decodedContent = base64.decode(taskFileInfo.getContent());

                    // в строковом формате
                    String contentCode = new String(decodedContent, Charset.forName("UTF-8"));

                    // создаём директорию пакета
                    VirtualFile ourDirectory = createDirectoryRecursive(mainSourceRoot, currentPackage.split("\\."));

                    // An existing file with the same name is reused and its contents are
                    // overwritten below.
                    VirtualFile ourClass = ourDirectory.findOrCreateChildData(null, currentFileName);

                    ourClass.setCharset(Charset.forName("UTF-8"));
                    ourClass.setBinaryContent(decodedContent);

                    // Records the last file written, which is opened when no main class is found.
                    latestClass = ourClass;

                    // поиск мейн класса
                    if ((currentFileName.contains("Solution") ||
                            contentCode.contains("public static void main")) &&
                            currentFileName.endsWith(".java")) {
                        mainClass = ourClass;
                    }

                    // для игр главным считаем класс-наследник Game
                    if (mainClass == null &&
                            currentPackage.contains(".games.") && currentFileName.endsWith(".java") &&
                            (contentCode.contains("extends Game ") || contentCode.contains("extends Game{"))) {
                        // The games rule applies only while no main class is set, but a later file
                        // that meets the first rule still replaces it. For example, a Game
                        // subclass followed by Solution.java ends with Solution.java chosen.
                        mainClass = ourClass;
                    }

                    // Only an exact file name match marks the condition file, unlike the substring
                    // checks on the path elsewhere.
                    if ("Условие.jrtc".equals(currentFileName)) {
                        conditionFile = ourClass;
                    }
                } catch (Exception e) {
                    // A failing file is logged and skipped, so the other files are still written.
                    final String message = "Ошибка во время создания файлов шаблона задачи.";
                    logger.error(message + " : " + e.getClass().getName());
                    if (Configuration.isDebugMode()) {
                        NotificationCenter.showErrorMessage(message, "Ошибка");
                    }
                }
            }

            // закрываем все редакторы
            VirtualFile[] openFiles = editorManager.getOpenFiles();
            // Every open editor in the project is closed, not only those for the task.
            for (VirtualFile openFile : openFiles) {
                editorManager.closeFile(openFile);
            }

            // открываем нужный редактор
            editorManager.openFile(mainClass != null ? mainClass : latestClass, true);

            // открываем Условие.jrtc
            if (conditionFile != null) {
                // Opened after the main class with focus, so the condition file ends up as the
                // active editor.
                editorManager.openFile(conditionFile, true);
            }
            // Asynchronous refresh of the local file system after the writes.
            LocalFileSystem.getInstance().refresh(true);
        }

        // спрашиваем о перезаписи, если непустая директория задачи отличается от шаблона
        private boolean askForTaskRewrite(VirtualFile taskDirectory) {

            // The dialog is needed only when the stored files differ from the template, the
            // template has more than one file, and the directory already has children. A
            // single-file template therefore never asks.
            boolean isTemplateEqual = checkTemplateEquality(taskDirectory, taskFiles);

            return !isTemplateEqual &&
                    this.taskFiles.length > 1 &&
                    taskDirectory.getChildren() != null &&
                    taskDirectory.getChildren().length > 0
            ;
        }


        // true, если найденные в директории файлы шаблона (кроме условия) совпадают с присланными с сервера
        private boolean checkTemplateEquality(VirtualFile taskDirectory, TaskFileInfo[] taskFiles) {

            // A non-directory counts as different, but askForTaskRewrite still needs children
            // before it asks.
            if (!taskDirectory.isDirectory()) {
                return false;
            }

            for (TaskFileInfo taskFileInfo : taskFiles) {
                // The condition file is left out of the comparison.
                if (taskFileInfo.path.contains("Условие")) {
                    continue;
                }

                String fileName;

                // относительный путь файла, начиная с директории, содержащей "task" или "games"
                if (taskFileInfo.path.contains("task")) {
                    // Keeps the path from the slash before the first "task". For example,
                    // "com/a/task/task01/Solution.java" gives "task/task01/Solution.java". If
                    // neither word occurs, indexOf gives -1, lastIndexOf also gives -1, and the
                    // whole path is used.
                    fileName = taskFileInfo.getPath().substring(
                            taskFileInfo.getPath().lastIndexOf("/", taskFileInfo.getPath().indexOf("task")) + 1);
                } else {
                    fileName = taskFileInfo.getPath().substring(
                            taskFileInfo.getPath().lastIndexOf("/", taskFileInfo.getPath().indexOf("games")) + 1);
                }
                VirtualFile child = findChildRecursive(taskDirectory, fileName);

                // A template file with no match in the directory does not count as a difference;
                // only files that were found and differ make the result false.
                if (child != null) {
                    try {
                        String fileContent = new String(child.contentsToByteArray(), Charset.forName("UTF-8"));
                        if (!fileContent.equals(getDecodedContent(taskFileInfo.getContent()))) {
                            return false;
                        }
                    } catch (IOException e) {
                        final String message = "Ошибка при чтении содержимого файла " + child.getPath();
                        logger.error(message + " : " + e.getClass().getName());
                        // A file that cannot be read is reported and then treated as matching, so
                        // the loop carries on.
                        NotificationCenter.showErrorMessage(message, "Ошибка");
                    }
                }
            }

            // True when every file found matched its decoded template content, including when no
            // file was found at all.
            return true;
        }

        /**
         * Base64-decodes the template content and reads the bytes as UTF-8, as run() does when it
         * compares file names and content.
         */
        private String getDecodedContent(String base64Content) {
            Base64 base64 = new Base64();
            byte[] decodedContent = base64.decode(base64Content);

            return new String(decodedContent, Charset.forName("UTF-8"));
        }

        /**
         * Depth-first search over a stack that returns the first regular file whose full path
         * contains fileName as a substring, or null. Children are pushed in order and popped in
         * reverse, so later siblings are visited first.
         */
        private VirtualFile findChildRecursive(VirtualFile virtualFile, String fileName) {
            Stack<VirtualFile> virtualFileStack = new Stack<>();
            virtualFileStack.push(virtualFile);
            VirtualFile topFile = null;

            while (!virtualFileStack.isEmpty()) {
                topFile = virtualFileStack.pop();

                if (!topFile.isDirectory()) {
                    // The substring test on the full path lets a relative path such as
                    // "task/task01/Solution.java" match a file nested below it.
                    if (topFile.getPath().contains(fileName)) {
                        return topFile;
                    }
                } else {
                    for (VirtualFile currentFile : topFile.getChildren()) {
                        virtualFileStack.push(currentFile);
                    }
                }
            }

            return null;
        }

        /**
         * Null when no source root was found, when preparation failed, or before the constructor
         * reached the initial action.
         */
        public VirtualFile getTaskDirectory() {
            return taskDirectory;
        }
    }


    /**
     * An inner, non-static class, because it uses the outer class's content-root helper; it must
     * run inside a write action.
     */
    public class CreateModuleAction implements Runnable {
        private Project project;
        String moduleName;

        CreateModuleAction(Project project, String moduleName) {
            this.project = project;
            this.moduleName = moduleName;
        }

        @Override
        public void run() {

            List<ModuleBuilder> builders = ModuleBuilder.getAllBuilders();
            ModuleBuilder javaModuleBuilder = null;

            // The first JavaModuleBuilder among the registered builders is used; if there is none,
            // no module is created and nothing is reported.
            for (ModuleBuilder builder : builders) {
                if (builder instanceof JavaModuleBuilder) {
                    javaModuleBuilder = builder;
                    break;
                }
            }

            if (javaModuleBuilder != null) {
                ModifiableModuleModel modifiableModel = ModuleManager.getInstance(project).getModifiableModel();
                try {
                    javaModuleBuilder.setName(moduleName);
                    // The .iml file goes into a directory named after the module under the project
                    // base path, for example <base>/games/games.iml.
                    String moduleFilePath = project.getBasePath() + "/" + moduleName + "/" + moduleName + ".iml";
                    javaModuleBuilder.setModuleFilePath(moduleFilePath);
                    Module module = javaModuleBuilder.createModule(modifiableModel);
                    // The module model is committed before the SDK and lib directory are set up,
                    // because those steps work on the registered module.
                    modifiableModel.commit();
                    ModuleRootModificationUtil.setSdkInherited(module);
                    createLibDirectory(module);

                } catch (InvalidDataException | ModuleWithNameAlreadyExists | JDOMException | IOException |
                        ConfigurationException e) {
                    // Errors only reach stderr, which is why createModuleIfNotExists lists the
                    // modules again to check the result.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Creates lib under the module's first content root, which createModuleIfNotExists later
         * looks up to place downloaded jars. A null module or a module without content roots is
         * left alone.
         */
        private void createLibDirectory(Module module) {

            if (module == null) {
                return;
            }

            VirtualFile[] contentRoots = getContentRootsByModule(module);
            if (contentRoots == null) {
                return;
            }

            try {
                // An existing lib directory is reused rather than recreated.
                createDirectoryRecursive(contentRoots[0], new String[]{"lib"});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
