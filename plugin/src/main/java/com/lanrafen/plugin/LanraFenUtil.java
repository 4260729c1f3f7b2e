/*
 * Finds the task directory that holds a file in the editor, reads the task key and title from the
 * .jrtc file inside that directory, and packs the directory's files, Base64-encoded, into a
 * TaskUserSolution. It keeps per-project settings (secret key, search filters, last task, library
 * versions) in LanraFenPlugin.properties at the project root. Each saver loads the existing file,
 * merges its keys and hands the whole set to savePropertiesToVirtualFileAsync, which rewrites the
 * file inside a write action. It also checks that the LanraFenTasks project has its five source
 * modules, downloads and unpacks that project when the user agrees, and installs a newer plugin
 * build from a server descriptor. All members are static, and the shared state lives outside the
 * class: the secret key in RestApiClientFactory.CLIENT and the static
 * LanraFenTasksProjectComponent.sessionId.
 */
package com.lanrafen.plugin;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.intellij.CommonBundle;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.startup.StartupActionScriptManager;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.client.RestApiClientFactory;
import com.lanrafen.plugin.dialog.TheNewTaskChooserDialog;
import com.lanrafen.plugin.dto.task.common.TaskFileInfo;
import com.lanrafen.plugin.dto.task.common.TaskUserSolution;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanraFenUtil {

    private static final Logger logger = LoggerFactory.getLogger(LanraFenUtil.class);
    /**
     * Read once, when the class loads, from the Configuration properties under the major.minor
     * version key.
     */
    public static final String PLUGIN_VERSION = Configuration.getProperties().getString("com.lanrafen.plugin.version.major.minor");

    /**
     * Climbs from the given file to its task directory, then returns the key parsed from the first
     * child whose path contains ".jrtc". The result is null for a null file, for a directory with
     * no such child, or when any step throws; a throw is only logged as a warning.
     */
    public static String getCurrentTask(VirtualFile currentFile) {
        try {
            if (currentFile == null) {
                return null;
            }
            String path = currentFile.getPath();
            // From here currentFile refers to the task directory, not to the file that was passed
            // in.
            currentFile = getCurrentVirtualFile(currentFile, path);
            for (VirtualFile virtualFile : currentFile.getChildren()) {
                if (virtualFile.getPath().contains(".jrtc")) {
                    return getTaskKeyFromJrtcFile(virtualFile);
                }
            }
        } catch (Exception e) {
            logger.warn("Ошибка получения ключа задачи.", e.getMessage());
        }
        return null;
    }

    /**
     * Uses the same directory lookup as getCurrentTask but returns the title line of the .jrtc
     * file. The result is null when no directory is found, when there is no .jrtc child, or on an
     * error.
     */
    public static String getTaskTitle(VirtualFile file) {
        VirtualFile virtualDirectory = getCurrentDirectory(file);

        if (virtualDirectory == null) {
            return null;
        }

        try{
            for (VirtualFile virtualFile : virtualDirectory.getChildren()) {
                if (virtualFile.getPath().contains(".jrtc")) {
                    return getTaskTitleFromJrtcFile(virtualFile);
                }
            }
        } catch (Exception e) {
            logger.warn("Ошибка получения названия задачи.", e.getMessage());
        }

       return null;
    }

    /**
     * Wraps getCurrentVirtualFile so that any exception from the climb, such as a path without
     * either marker, becomes a logged warning and a null result.
     */
    public static VirtualFile getCurrentDirectory(VirtualFile currentFile) {
        try {
            if (currentFile == null) {
                return null;
            }
            String path = currentFile.getPath();
            return getCurrentVirtualFile(currentFile, path);
        } catch (Exception e) {
            logger.warn("Ошибка получения текущей директории.", e.getMessage());
        }

        return null;
    }

    /**
     * Has two modes, chosen by the path. Backslashes and slashes are first turned into dots so the
     * same markers match Windows and Unix paths. For games paths, it climbs until the file's
     * parent chain reads games, lanrafen, com. For example,
     * .../com/lanrafen/games/snake/Snake.java returns the snake directory, the level just below
     * games.
     */
    private static VirtualFile getCurrentVirtualFile(VirtualFile currentFile, String path) {
        path = path.replace("\\", ".").replace("/", ".");

        if (path.contains("com.lanrafen.games")) {
            // Each pass moves one level up; the loop exits only through the return at the
            // com/lanrafen/games match.
            while (true) {
                VirtualFile parent1 = currentFile.getParent();
                if (parent1.getPresentableName().equalsIgnoreCase("games")) {
                    VirtualFile parent2 = parent1.getParent();
                    if (parent2.getPresentableName().equalsIgnoreCase("lanrafen")) {
                        VirtualFile parent3 = parent2.getParent();
                        if (parent3.getPresentableName().equalsIgnoreCase("com")) {
                            return currentFile;
                        }
                    }
                }
                currentFile = currentFile.getParent();
            }
        }

        // Task mode: it climbs until the part of the path from "com.lanrafen.task" onward is
        // shorter than 34 characters. For example, com.lanrafen.task.task01.task0101 has 33
        // characters and stops the climb, while the same path with .Solution.java added does not.
        while (true) {
            // The path is normalized again on every pass because the parent's raw path, with real
            // separators, is assigned at the end of the previous pass.
            path = path.replace("\\", ".").replace("/", ".");
            // If the marker is absent, indexOf gives -1 and substring throws; the public callers
            // catch this and return null.
            int rootIndex = path.indexOf("com.lanrafen.task");
            path = path.substring(rootIndex);
            if (path.length() < 34) {
                return currentFile;
            } else {
                currentFile = currentFile.getParent();
                path = currentFile.getPath();
            }
        }
    }

    /**
     * Walks the tree breadth-first with a queue: directories are replaced by their children and
     * only plain files are collected. A start that is itself a file yields a one-element list. The
     * collected files are refreshed in the local file system and all open documents are saved, so
     * edits still held in editors reach the files before callers read their contents.
     */
    public static ArrayList<VirtualFile> receiveListOfFilesRecursivelyAndSave(VirtualFile currentDirectory) {
        ArrayList<VirtualFile> listOfFiles = new ArrayList<>();
        LinkedList<VirtualFile> queue = new LinkedList<>();
        queue.add(currentDirectory);

        do {
            currentDirectory = queue.pop();
            if (currentDirectory.isDirectory()) {
                Collections.addAll(queue, currentDirectory.getChildren());
            } else {
                listOfFiles.add(currentDirectory);
            }
        } while (!queue.isEmpty());
        if (!listOfFiles.isEmpty()) {
            LocalFileSystem.getInstance().refreshFiles(listOfFiles);
            FileDocumentManager.getInstance().saveAllDocuments();
        }
        return listOfFiles;
    }

    /**
     * Builds one TaskFileInfo per file, holding a relative path and the Base64 of its bytes. Any
     * failure on any file returns null and drops the entries already built, so the caller gets
     * either the whole solution or nothing.
     */
    public static TaskUserSolution getTaskUserSolutionFromVirtualFiles(List<VirtualFile> virtualFiles) {
        TaskUserSolution taskUserSolution = new TaskUserSolution();
        List<TaskFileInfo> taskFilesInfos = new ArrayList<>();

        for (VirtualFile virtualFile : virtualFiles) {
            try {
                String filePath = virtualFile.getPath().replace("\\", "*").replace("/", "*");

                int startIndex;

                if (filePath.contains("com*lanrafen*task")) {
                    startIndex = filePath.indexOf("com*lanrafen*task");
                } else {
                    // A path with neither marker gives -1 here, substring then throws, and the
                    // catch returns null for the whole solution.
                    startIndex = filePath.indexOf("com*lanrafen*games");
                }

                filePath = filePath.substring(startIndex).replace("*", "/");
                Base64 base64 = new Base64();
                // Base64 output is ASCII only, so building the String with the platform charset
                // does not change the encoded text.
                String content = new String(base64.encode(virtualFile.contentsToByteArray()));
                taskFilesInfos.add(new TaskFileInfo(filePath, content));
            } catch (Exception e) {
                logger.error("Ошибка получения решения из VFS.", e.getMessage());
                return null;
            }
        }
        // Copies the list into the array field, keeping the input order.
        taskUserSolution.files = new TaskFileInfo[taskFilesInfos.size()];
        for (int i = 0; i < taskFilesInfos.size(); i++) {
            taskUserSolution.files[i] = taskFilesInfos.get(i);
        }

        return taskUserSolution;
    }

    /**
     * Picks the secret key for the REST client. When the client has no key yet, it tries the
     * project properties file first, then the default in plugin.properties, then asks the user;
     * the dialog gives null on cancel. When the client already has a key, a different non-null
     * value from the project file replaces it. The key the client ends up with is then passed to
     * storeSecretKeyToProject.
     */
    public static void setLanraFenSecretKey(Project project) {
        String restApiSecretKey = RestApiClientFactory.CLIENT.getSecretKey();
        String projectSecretKey = getUserPropertyFromProjectByKey("lanrafen.user.secretkey", project);

        if (restApiSecretKey == null) {
            String secretKey = getUserPropertyFromProjectByKey("lanrafen.user.secretkey", project);
            if (secretKey == null) {
                secretKey = getDefaultSecretKeyFromProperties();
            }
            if (secretKey == null) {
                secretKey = getSecretKeyFromDialog();
            }
            RestApiClientFactory.CLIENT.setSecretKey(secretKey);
        } else {
            if (projectSecretKey != null && !restApiSecretKey.equals(projectSecretKey)) {
                RestApiClientFactory.CLIENT.setSecretKey(projectSecretKey);
            }
        }

        storeSecretKeyToProject(RestApiClientFactory.CLIENT.getSecretKey(), project);
    }

    /**
     * Acts only for a project named exactly LanraFenTasks and only when it has no
     * LanraFenPlugin.properties yet. It creates the file with the key as its only entry; an
     * existing file is never changed here.
     */
    private static void storeSecretKeyToProject(String secretKey, Project project) {
        if (!project.getName().equals("LanraFenTasks")) {
            return;
        }

        // A one-element array is used because the anonymous Runnable below must assign the created
        // file, and captured locals must be effectively final.
        VirtualFile[] jRushProperties = {getLanraFenPropertiesFile(project)};

        if (jRushProperties[0] == null) {
            try {
                Properties properties = new Properties();
                properties.put("lanrafen.user.secretkey", secretKey);
                VirtualFile projectContentRoot = project.getBaseDir();

                WriteCommandAction.runWriteCommandAction(project, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            jRushProperties[0] = projectContentRoot.createChildData(null, "LanraFenPlugin.properties");
                        } catch (Exception e) {
                            String message = "Ошибка при создании файла properties.";
                            logger.error(message + " : " + e.getClass().getName());
                            NotificationCenter.showErrorMessage(message, "Ошибка");

                        }
                    }
                });
                savePropertiesToVirtualFileAsync(jRushProperties[0], properties);
            } catch (Exception e) {
                String message = "Исключение во время сохранения секретного ключа в файл.";
                logger.error(message + " : " + e.getClass().getName());
                if (Configuration.isDebugMode()) {
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                }
            }
        }
    }

    /**
     * Refreshes the local file system first so a recently created properties file is visible. It
     * then loads the file, sets the skip-autoscrolls flag to true and writes the merged set back.
     * Nothing is written when the file does not exist, and errors are only logged.
     */
    static void storeAutoscrollToProperties(Project lanrafenProject) {
        try {
            LocalFileSystem.getInstance().refresh(true);
            VirtualFile lanrafenPropertiesVirtualFile = getLanraFenPropertiesFile(lanrafenProject);
            if (lanrafenPropertiesVirtualFile != null) {
                Properties projectProperties = new Properties();
                InputStream inputStream = lanrafenPropertiesVirtualFile.getInputStream();
                projectProperties.load(inputStream);
                projectProperties.setProperty("lanrafen.skip.set.autoscrolls", String.valueOf(true));
                inputStream.close();
                savePropertiesToVirtualFileAsync(lanrafenPropertiesVirtualFile, projectProperties);
            }
        } catch (Exception e) {
            String message = "Исключение во время сохранения значения autoscrolls в property-файл.";
            logger.error(message + " : " + e.getClass().getName());
        }
    }

    /**
     * Messages.showInputDialog returns null when the user cancels, so callers can receive null
     * here.
     */
    public static String getSecretKeyFromDialog() {
        return Messages.showInputDialog("Пожалуйста, введите ваш секретный ключ:", "Секретный Ключ", Messages.getQuestionIcon());
    }

    /**
     * Reads plugin.properties from the plugin's own class loader. If the resource is missing,
     * loading from a null stream throws; the error is logged and the empty Properties gives null
     * for the key.
     */
    private static String getDefaultSecretKeyFromProperties() {

        Properties pluginProperties = new Properties();

        try {
            InputStream inputStream = LanraFenUtil.class.getClassLoader().getResourceAsStream("plugin.properties");
            pluginProperties.load(inputStream);
            inputStream.close();
        } catch (Exception e) {
            String message = "Исключение при попытке получить lanrafen.default.secretKey.";
            logger.error(message + " : " + e.getClass().getName());
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }

        return pluginProperties.getProperty("lanrafen.default.secretkey");
    }

    /**
     * Looks for LanraFenPlugin.properties among the base directory's direct children. If it is not
     * there, it tries the direct children of the first content source root. It returns the key's
     * value, or null when no file is found, the key is absent, or reading fails.
     */
    public static String getUserPropertyFromProjectByKey(String key, Project project) {
        try {
            LocalFileSystem.getInstance().refresh(true);
            VirtualFile jRushProperties = getLanraFenPropertiesFile(project);

            if (jRushProperties == null && ProjectRootManager.getInstance(project).getContentSourceRoots().length != 0) {
                for (VirtualFile virtualFile : ProjectRootManager.getInstance(project).getContentSourceRoots()[0].getChildren()) {
                    if (virtualFile.getName().contains("LanraFenPlugin.properties")) {
                        jRushProperties = virtualFile;
                        break;
                    }
                }
            }

            if (jRushProperties == null) {
                return null;
            }

            Properties projectProperties = new Properties();
            InputStream inputStream = jRushProperties.getInputStream();
            projectProperties.load(inputStream);
            inputStream.close();
            return projectProperties.getProperty(key);
        } catch (Exception e) {
            String message = "Ошибка во время получения свойства по ключу из файла LanraFenPlugin.properties.";
            logger.error(message + " : " + e.getClass().getName());
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
            return null;
        }
    }

    /**
     * Checks that each of the five module names appears as a substring of some source root's path.
     * The match is a substring test, not an equality test. A project with no source roots fails at
     * the first name.
     */
    public static boolean isProjectStructureCorrect(Project project) {
        VirtualFile[] sourceRoots = ProjectRootManager.getInstance(project).getContentSourceRoots();

        Set<String> moduleNames = new HashSet<>(Arrays.asList(
                TheNewTaskChooserDialog.LanraFenQuest.QUEST_JAVA_SYNTAX.getModuleName(),
                TheNewTaskChooserDialog.LanraFenQuest.QUEST_JAVA_CORE.getModuleName(),
                TheNewTaskChooserDialog.LanraFenQuest.QUEST_JAVA_MULTITHREADING.getModuleName(),
                TheNewTaskChooserDialog.LanraFenQuest.QUEST_JAVA_COLLECTIONS.getModuleName(),
                "5.OnlineInternship"
        ));
        for (String name : moduleNames) {
            boolean isNameFound = false;
            for (VirtualFile virtualFile : sourceRoots) {
                if (virtualFile.getPath().contains(name)) {
                    isNameFound = true;
                    break;
                }
            }
            if (!isNameFound) {
                logger.warn("Структура проекта невалидная.");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false only when the current project is named LanraFenTasks and passes the structure
     * check. Every other path returns true, meaning the caller should not go on: declining the
     * dialog, not choosing a folder, or downloading and opening the project.
     */
    public static boolean isLanraFenProjectIncorrect(final Project project) {

        if (project.getName().equals("LanraFenTasks") && isProjectStructureCorrect(project)) {
            return false;
        }

        boolean yesDialog = Messages.showYesNoDialog("Для продолжения вам необходим проект LanraFenTasks, скачать его?", "Сменить Проект", Messages.getQuestionIcon()) == Messages.YES;

        if (!yesDialog) {
            return true;
        }

        // Null here means the user cancelled or picked something that is not a directory;
        // chooseLanraFenTasksFolder has already shown an error.
        String path = chooseLanraFenTasksFolder();

        if (path == null) {
            return true;
        }

        downloadLanraFenTasks(path);

        try {
            Thread.sleep(400);
            project.getBaseDir().refresh(true, true);
            // Opens <chosen folder>/LanraFenTasks, which is the folder the unpacked archive has to
            // provide.
            ProjectManager.getInstance().loadAndOpenProject(path + File.separator + "LanraFenTasks");
        } catch (Exception e) {
            logger.error("Ошибка создания нового проекта LanraFenTasks.", e.getMessage());
        }

        return true;
    }

    /**
     * Requests the project archive with the IDE kind, the API version and the current session as
     * query parameters, then unpacks it entry by entry under path. Entry names are decoded as
     * UTF-8. Any failure stops the extraction, but files already written stay on disk.
     */
    private static void downloadLanraFenTasks(String path) {
        try (ZipInputStream zis = new ZipInputStream(
                    RestApiClientFactory.CLIENT.getWebResourceAsStream(
                            Configuration.getProperties().getStringWithAppendedHost("com.lanrafen.project.url") + "?ide=idea&version=" +
                                    ApplicationInfo.getInstance().getApiVersion() + "&session=" + LanraFenTasksProjectComponent.sessionId), Charset.forName("UTF-8"))) {
            ZipEntry ze = zis.getNextEntry();
            byte[] buffer = new byte[1024];
            Path baseDirectory = new File(path).getCanonicalFile().toPath();

            while (ze != null) {

                String fileName = ze.getName();
                File newFile = new File(path + File.separator + fileName);

                // Each entry's canonical target must stay inside the canonical target folder. An
                // entry such as ../x resolves outside it, throws, and ends the whole extraction
                // through the catch below.
                if (!newFile.getCanonicalFile().toPath().startsWith(baseDirectory)) {
                    throw new IOException("Zip entry is outside of the target folder: " + fileName);
                }

                System.out.println("file unzip : " + newFile.getAbsoluteFile());

                if (ze.isDirectory()) {
                    new File(newFile.getParent()).mkdirs();
                } else {
                    // Parent directories are created before the file is opened, so entries can
                    // arrive without separate directory entries in front of them.
                    new File(newFile.getParent()).mkdirs();

                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        int len;

                        // ZipInputStream.read returns -1 at the end of the current entry, so the
                        // loop copies exactly one entry in chunks of up to 1024 bytes.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                ze = zis.getNextEntry();
            }
        } catch (Exception e) {
            String message = "Ошибка получения нового проекта LanraFenTasks.";
            logger.error(message + " : " + e.getClass().getName());
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }
    }

    /**
     * Downloads <configured jars URL><jarTitle> to directoryPath/jarTitle and replaces any
     * existing file. Failures are only logged, so callers cannot tell whether the jar arrived.
     */
    static void downloadJar(String directoryPath, String jarTitle) {
        try {
            String jarUrl = Configuration.getProperties().getStringWithAppendedHost("com.lanrafen.jars.url") + jarTitle;
            InputStream webResourceAsStream = RestApiClientFactory.CLIENT.getWebResourceAsStream(jarUrl);

            String textPath = directoryPath + File.separator + jarTitle;
            Path path = Paths.get(textPath);

            // The try-with-resources on an existing variable closes the download stream even when
            // the copy fails.
            try (webResourceAsStream) {
                Files.copy(webResourceAsStream, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            String message = "Ошибка получения jar файла " + jarTitle;
            logger.error(message + " : " + e.getClass().getName());
        }
    }

    /**
     * Returns the chosen directory's VFS path. Null is returned after an error message when the
     * chooser is cancelled or the choice is not a directory.
     */
    private static String chooseLanraFenTasksFolder() {

        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        descriptor.setTitle("Выберите Папку");
        VirtualFile virtualFile = FileChooser.chooseFile(descriptor, null, null);

        if (virtualFile != null && virtualFile.isDirectory()) {
            return virtualFile.getPath();
        }

        String message = "Не была выбрана папка для проекта LanraFenTasks!";
        logger.warn(message);
        NotificationCenter.showErrorMessage(message, "Ошибка");
        return null;
    }

    /**
     * Compares the installed version of plugin com.lanrafen.plugin2 with the server's version.
     * Versions below 3.22 read the plain descriptor and later ones read the descriptor with libs.
     * Both are parsed as decimal numbers. It returns true only when the server is newer, the user
     * declines, and the integer parts differ. For example, installed 3.25 against server 3.30
     * declined gives false, while server 4.1 declined gives true. Any exception gives false.
     */
    public static boolean isPluginNeedUpdate(Project project) {
        try {
            XmlMapper mapper = new XmlMapper();
            // PluginDescriptor is named by JAXB annotations (api-version, plugin-url, ...).
            mapper.registerModule(new JaxbAnnotationModule());
            // A version string that does not parse as a number throws here, and the catch returns
            // false.
            Double currentPluginVersion = Double.valueOf(PluginManager.getPlugin(PluginId.getId("com.lanrafen.plugin2")).getVersion());
            Double serverPluginVersion = 0.0;
            String pluginUrl;

            if (currentPluginVersion < 3.22) {
                InputStream descriptorStream = RestApiClientFactory.CLIENT.getWebResourceAsStream(
                        Configuration.getProperties().getStringWithAppendedHost("com.lanrafen.plugin.descriptor.url"));
                PluginDescriptor descriptor = mapper.readValue(descriptorStream, PluginDescriptor.class);
                serverPluginVersion = Double.valueOf(descriptor.version);
                pluginUrl = descriptor.pluginUrl;
            } else {
                InputStream descriptorStream = RestApiClientFactory.CLIENT.getWebResourceAsStream(
                        Configuration.getProperties().getStringWithAppendedHost("com.lanrafen.plugin.descriptor.with.libs.url"));
                PluginDescriptorWithLibs descriptor = mapper.readValue(descriptorStream, PluginDescriptorWithLibs.class);
                serverPluginVersion = Double.valueOf(descriptor.version);
                pluginUrl = descriptor.pluginUrl;
            }

            if (serverPluginVersion > currentPluginVersion) {
                int answer = Messages.showYesNoDialog(project,
                        Configuration.getMessages().getString("plugin.need.update"),
                        Configuration.getMessages().getString("plugin.need.update.title"),
                        Messages.getQuestionIcon());
                if (answer == Messages.YES) {
                    updatePlugin(pluginUrl);
                    return false;
                } else if (serverPluginVersion.intValue() > currentPluginVersion.intValue()) {
                    // a declined update blocks only when the major version changed
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            String message = "Ошибка во время проверки версии плагина LanraFen.";
            logger.error(message + " : " + e.getClass().getName());
            return false;
        }
    }

    /**
     * Downloads the plugin into the temp directory as LanraFenIdeaPlugin.jar, or .zip when the URL
     * has no ".jar". The client's secret key goes along as a query parameter. It then reads the
     * descriptor from the download, schedules the old plugin file for deletion, installs the new
     * one and offers a restart.
     */
    private static void updatePlugin(String pluginURL) throws Exception {
        String tempDir = System.getProperty("java.io.tmpdir");
        File tempDirectory = new File(tempDir);

        String pluginExtension = pluginURL.contains(".jar") ? ".jar" : ".zip";

        File jarPlugin = new File(tempDirectory, "LanraFenIdeaPlugin" + pluginExtension);
        try (ReadableByteChannel rbc = Channels.newChannel(RestApiClientFactory.CLIENT.getWebResourceAsStream(pluginURL + "?secret=" + RestApiClientFactory.CLIENT.getSecretKey()));
             FileOutputStream fos = new FileOutputStream(jarPlugin)) {
            // transferFrom with Long.MAX_VALUE keeps copying until the source channel reaches end
            // of stream.
            fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        }
        IdeaPluginDescriptorImpl pluginDescriptor = PluginDownloader.loadDescriptionFromJar(jarPlugin);

        if (pluginDescriptor == null) {
            logger.warn("Ошибка загрузки дескриптора плагина из файла.");
            Messages.showErrorDialog(MessageFormat.format(Configuration.getMessages().getString("fail.to.load.plugin.descriptor.from.file"), jarPlugin.getName()), CommonBundle.getErrorTitle());
            return;
        }

        IdeaPluginDescriptor alreadyInstalledPlugin = PluginManager.getPlugin(pluginDescriptor.getPluginId());

        if (alreadyInstalledPlugin != null) {
            File oldFile = alreadyInstalledPlugin.getPath();
            if (oldFile != null) {
                // The installed plugin's file is not deleted now; the delete command is queued for
                // the next IDE startup.
                StartupActionScriptManager.addActionCommand(new StartupActionScriptManager.DeleteCommand(oldFile));
            }
        }

        int baselineVersion = ApplicationInfo.getInstance().getBuild().getBaselineVersion();

        String message = "Исключение во время обновления плагина LanraFen, baselineVersion = " + baselineVersion;

        // The install method is found by reflection, and its class and parameter list are chosen
        // by the build's baseline below 139, below 163, below 181, or otherwise. A failed install
        // is logged and shown, but the restart prompt below still appears.
        if (baselineVersion < 139) {
            try {
                Class.forName("com.intellij.openapi.updateSettings.impl.PluginDownloader").getMethod("install", File.class, String.class, boolean.class).invoke(null, jarPlugin, jarPlugin.getName(), true);
            } catch (Exception e) {
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        } else if (baselineVersion < 163) {
            try {
                Class.forName("com.intellij.ide.plugins.PluginInstaller").getMethod("install", File.class, String.class, boolean.class).invoke(null, jarPlugin, jarPlugin.getName(), true);
            } catch (Exception e) {
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        } else if (baselineVersion < 181) {
            try {
                Class.forName("com.intellij.ide.plugins.PluginInstaller").getMethod("install", File.class, String.class, boolean.class, IdeaPluginDescriptor.class).invoke(null, jarPlugin, jarPlugin.getName(), true, pluginDescriptor);
            } catch (Exception e) {
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        } else {
            try {
                Class.forName("com.intellij.ide.plugins.PluginInstaller").getMethod("install", File.class, boolean.class, File.class, IdeaPluginDescriptor.class).invoke(null, jarPlugin, true, null, pluginDescriptor);
            } catch (Exception e) {
                logger.error(message + " : " + e.getClass().getName());
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }

        int answer = Messages.showYesNoDialog(Configuration.getMessages().getString("plugin.restart.idea.message"), Configuration.getMessages().getString("plugin.updated"), Messages.getQuestionIcon());

        if (answer == Messages.YES) {
            // Everything is saved before the restart so open edits are not lost.
            ApplicationManager.getApplication().saveAll();
            ApplicationManager.getApplication().restart();
        }
    }

    /**
     * Adds up the children's preferred heights and only ever grows the preferred height; the width
     * is kept. For example, children of 30, 40 and 50 give 120, so a panel preferred at 100
     * becomes 120, while one at 150 is left as it is.
     */
    public static void fitComponentHeightToInnerComponents(JComponent jComponent) {
        int totalHeight = 0;
        for (Component c : jComponent.getComponents()) {
            totalHeight += c.getPreferredSize().height;
        }
        if (totalHeight > jComponent.getPreferredSize().height) {
            jComponent.setPreferredSize(new Dimension(jComponent.getPreferredSize().width, totalHeight));
        }
    }

    /**
     * Merges the four search filters into the existing properties file and rewrites it.
     * Properties.setProperty throws on a null value, so a null argument means nothing is saved and
     * the error is only logged.
     */
    public static void saveSearchFilters(String searchQuery, String lanraFenQuest, String lanraFenLevel, String lanraFenTaskStatus, Project project) {
        try {
            // refresh(true, true) is asynchronous and recursive, so it may still be running after
            // the short wait that follows.
            project.getBaseDir().refresh(true, true);
            Thread.sleep(200);
            VirtualFile jRushProperties = getLanraFenPropertiesFile(project);
            if (jRushProperties != null) {
                Properties projectProperties = new Properties();
                InputStream inputStream = jRushProperties.getInputStream();
                projectProperties.load(inputStream);
                projectProperties.setProperty("lanrafen.quest.filter", lanraFenQuest);
                projectProperties.setProperty("lanrafen.level.filter", lanraFenLevel);
                projectProperties.setProperty("lanrafen.status.filter", lanraFenTaskStatus);
                projectProperties.setProperty("lanrafen.query.filter", searchQuery);
                inputStream.close();
                savePropertiesToVirtualFileAsync(jRushProperties, projectProperties);
            }
        } catch (Exception e) {
            String message = "Ошибка во время попытки сохранения поисковых фильтров в файл LanraFenPlugin.properties.";
            logger.error(message + " : " + e.getClass().getName());
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }
    }

    /**
     * Stores the last task's key and directory path by the same load, merge and rewrite steps. A
     * null key or path throws in setProperty and leaves the file unchanged.
     */
    public static void saveLastTaskKeyAndDirectoryPath(String key, String path, Project project) {
        try {
            LocalFileSystem.getInstance().refresh(true);
            VirtualFile jRushProperties = getLanraFenPropertiesFile(project);
            if (jRushProperties != null) {
                Properties projectProperties = new Properties();
                InputStream inputStream = jRushProperties.getInputStream();
                projectProperties.load(inputStream);
                projectProperties.setProperty("lanrafen.last.task.path", path);
                projectProperties.setProperty("lanrafen.last.task.key", key);
                inputStream.close();
                savePropertiesToVirtualFileAsync(jRushProperties, projectProperties);
            }
        } catch (Exception e) {
            String message = "Ошибка во время попытки сохранения пути или ключа последнего задания в файл LanraFenPlugin.properties.";
            logger.error(message + " : " + e.getClass().getName());
            if (Configuration.isDebugMode()) {
                NotificationCenter.showErrorMessage(message, "Ошибка");
            }
        }
    }

    /**
     * Writes any single key and value into the properties file. Unlike the other savers, its
     * errors are only logged, even in debug mode.
     */
    static void saveLibraryVersionToProperties(String key, String value, Project project) {
        try {
            LocalFileSystem.getInstance().refresh(true);
            VirtualFile jRushProperties = getLanraFenPropertiesFile(project);
            if (jRushProperties != null) {
                Properties projectProperties = new Properties();
                InputStream inputStream = jRushProperties.getInputStream();
                projectProperties.load(inputStream);
                projectProperties.setProperty(key, value);
                inputStream.close();
                savePropertiesToVirtualFileAsync(jRushProperties, projectProperties);
            }
        } catch (Exception e) {
            String message = "Ошибка во время попытки сохранения версии библиотеки в файл LanraFenPlugin.properties.";
            logger.error(message + " : " + e.getClass().getName());
        }
    }

    /**
     * Despite the name, Application.runWriteAction runs the Runnable before returning. The write
     * action is required for VFS writes. Properties.store replaces the entire file content, which
     * is why every caller merges into the loaded properties first. With a null comment, only the
     * timestamp line is written above the entries.
     */
    private static void savePropertiesToVirtualFileAsync(final VirtualFile virtualFile, final Properties properties) {
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream outputStream = virtualFile.getOutputStream(virtualFile);
                    properties.store(outputStream, null);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    String message = "Ошибка при сохранении файла properties.";
                    logger.error(message + " : " + e.getClass().getName());
                    NotificationCenter.showErrorMessage(message, "Ошибка");
                }
            }
        });
    }

    /**
     * Reads lines until the first one containing "taskKey" and stops there, even when the pattern
     * does not match. It lazily matches from com, any one character and lanrafen up to the next
     * double quote, then strips the quote. For example, "taskKey": "com.lanrafen.task.t01.t0101",
     * gives com.lanrafen.task.t01.t0101. It returns null when no line matches.
     */
    private static String getTaskKeyFromJrtcFile(VirtualFile virtualFile) {
        String taskKey = null;

        try (Scanner scanner = new Scanner(virtualFile.getInputStream(), "UTF-8").useDelimiter("\n")) {
            while (scanner.hasNext()) {
                String s = scanner.next();
                if (s.contains("taskKey")) {
                    Pattern pattern = Pattern.compile("com.lanrafen(.*?)\"");

                    Matcher matcher = pattern.matcher(s);
                    if (matcher.find()) {
                        taskKey = matcher.group().replace("\"", "");
                    }
                    break;
                }
            }
        } catch (IOException e) {
            logger.error("Ошибка получения ключа задачи из jrtc файла.", e.getMessage());
        }
        return taskKey;
    }

    /**
     * Returns null when the file has fewer than three lines or cannot be read.
     */
    private static String getTaskTitleFromJrtcFile(VirtualFile virtualFile) {
        String taskTitle = null;

        try {
            try (Scanner scanner = new Scanner(virtualFile.getInputStream(), "UTF-8").useDelimiter("\n")) {
                // the title is on the third line
                if (scanner.hasNext()) scanner.next();
                if (scanner.hasNext()) scanner.next();
                if (scanner.hasNext()) taskTitle = scanner.next();
            }
        } catch (Exception e) {
            logger.error("Ошибка получения названия задачи из jrtc файла.", e.getMessage());
        }

        return taskTitle;
    }

    /**
     * Cuts the key at the last ".big", or failing that at the last ".part". For example,
     * com.lanrafen.task.t01.big01.part02 contains ".big" and becomes com.lanrafen.task.t01. A key
     * with neither suffix is returned unchanged, and a null key throws.
     */
    public static String getNormalizedTaskKey(String taskKey) {
        if (taskKey.contains(".big")) {
            return taskKey.substring(0, taskKey.lastIndexOf(".big"));
        } else if (taskKey.contains(".part")) {
            return taskKey.substring(0, taskKey.lastIndexOf(".part"));
        }
        return taskKey;
    }

    /**
     * Returns the first open project named LanraFenTasks, ignoring case, that also passes the
     * structure check, or null when there is none.
     */
    public static Project getLanrafenProject() {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.getName().equalsIgnoreCase("LanraFenTasks") && isProjectStructureCorrect(project)) {
                return project;
            }
        }
        return null;
    }

    /**
     * The session lives in a static field of LanraFenTasksProjectComponent, so it is shared by all
     * projects. This method returns it only when the given project has that component registered.
     */
    public static String getSession(Project lanrafenProject) {
        if (lanrafenProject != null) {
            if (lanrafenProject.hasComponent(LanraFenTasksProjectComponent.class)) {
                LanraFenTasksProjectComponent projectComponent = lanrafenProject.getComponent(LanraFenTasksProjectComponent.class);
                if (projectComponent != null && LanraFenTasksProjectComponent.sessionId != null) {
                    return LanraFenTasksProjectComponent.sessionId;
                }
            }
        }
        return null;
    }

    /**
     * Assigns the shared static session only when the project is non-null and has the component;
     * otherwise the call does nothing.
     */
    public static void setSession(Project lanrafenProject, String sessionID) {
        if (lanrafenProject != null) {
            if (lanrafenProject.hasComponent(LanraFenTasksProjectComponent.class)) {
                LanraFenTasksProjectComponent projectComponent = lanrafenProject.getComponent(LanraFenTasksProjectComponent.class);
                if (projectComponent != null) {
                    LanraFenTasksProjectComponent.sessionId = sessionID;
                }
            }
        }
    }

    /**
     * Checks the file's own directory, or the directory itself, for the task or games markers. VFS
     * paths always use '/', so forward-slash markers work on every platform.
     */
    public static boolean isJRFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }
        VirtualFile currentDirectory = virtualFile.isDirectory() ? virtualFile : virtualFile.getParent();
        String path = currentDirectory.getPath();
        return path.contains("com/lanrafen/task/") || path.contains("com/lanrafen/games/");
    }

    /**
     * Searches only the base directory's direct children and takes the first name containing
     * LanraFenPlugin.properties, or null when there is none.
     */
    private static VirtualFile getLanraFenPropertiesFile(Project project) {
        VirtualFile[] rootFiles = project.getBaseDir().getChildren();
        VirtualFile jRushProperties = null;
        for (VirtualFile virtualFile : rootFiles) {
            if (virtualFile.getName().contains("LanraFenPlugin.properties")) {
                jRushProperties = virtualFile;
                break;
            }
        }
        return jRushProperties;
    }
}
