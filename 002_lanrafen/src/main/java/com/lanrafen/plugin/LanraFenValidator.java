/*
 * Defines an IDE action that sends the sources of the current task to the server for validation
 * and reports the outcome in dialogs. The task is found from the selected file's path below
 * 'com/lanrafen/test/': its first three segments form the task number and name the task root
 * directory. update enables the action only when such a number can be formed. actionPerformed
 * signs in through LanraFenUtil.authorize, gathers and saves every file under the task root, then
 * calls validate and, on a valid result, taskCompleated, passing the shared sessionId each time.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.server.api.ClassDataInfo;
import com.lanrafen.server.api.CompilationInfo;
import com.lanrafen.server.api.CompilationStatus;
import com.lanrafen.server.api.IJarCommonService;
import com.lanrafen.server.api.JarCommonService;
import com.lanrafen.server.api.ServiceResultErrorCode;
import com.lanrafen.server.api.ServiceResultOfCompilationInfo;
import com.lanrafen.server.api.ServiceResultOfUserInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class LanraFenValidator extends AnAction {

    @Override
    public void update(AnActionEvent e) {
        // Runs on every presentation refresh, so it only parses the path and makes no server call.
        String taskNumber = getCurrentTaskNumber(e);
        Presentation presentation = e.getPresentation();
        presentation.setEnabled(taskNumber != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        boolean isAuthorized = LanraFenUtil.authorize(e.getProject());
        // Stops when sign-in fails or an update was offered; authorize has already shown any
        // dialog.
        if (!isAuthorized) return;

        JarCommonService testService = new JarCommonService();
        IJarCommonService testClient = testService.getJarCommonServicePort();

        String taskNumber = getCurrentTaskNumber(e);
        // Sent to validate as console input and always empty here.
        String consoleInput = "";
        // The files are read and saved here, on the UI thread; the server calls run on a pooled
        // thread, and their dialogs are shown back on the UI thread.
        ArrayList<ClassDataInfo> list = getClassDataList(e);

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            CompilationInfo compilationInfo;

            try {
                // sessionId is read on the pooled thread when the call is made; the authorize call
                // above set it.
                ServiceResultOfCompilationInfo resultContainer = testClient.validate(LanraFenUtil.sessionId, taskNumber, list, consoleInput);
                if (resultContainer.getErrorCode() != ServiceResultErrorCode.SUCCESS) {
                    ApplicationManager.getApplication().invokeLater(() -> LanraFenUtil.processErrors(resultContainer.getErrorCode()));
                    return;
                }

                compilationInfo = resultContainer.getResult();
            } catch (Exception ex) {
                ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog("Неизвестная ошибка при работе с сервером", "Ошибка!"));
                return;
            }

            CompilationStatus status = compilationInfo.getStatus();

            // isIsValid is checked first: a valid result shows success and then reports
            // completion. An invalid one is reported by its status, and SUCCESS then means the
            // program ran but failed the tests.
            if (compilationInfo.isIsValid()) {
                ApplicationManager.getApplication().invokeLater(() -> Messages.showInfoMessage("Программа успешно прошла тестирование.", "Отлично!"));

                try {
                    ServiceResultOfUserInfo resultContainer = testClient.taskCompleated(LanraFenUtil.sessionId, taskNumber);

                    if (resultContainer.getErrorCode() != ServiceResultErrorCode.SUCCESS) {
                        ApplicationManager.getApplication().invokeLater(() -> LanraFenUtil.processErrors(resultContainer.getErrorCode()));
                        return;
                    }

                    // The returned user info is fetched but not used.
                    resultContainer.getResult();

                } catch (Exception ex) {
                    ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog("Неизвестная ошибка при работе с сервером", "Ошибка!"));
                    return;
                }

            } else if (status != CompilationStatus.SUCCESS) {
                String message = LanraFenUtil.getMessage(status);
                ApplicationManager.getApplication().invokeLater(() -> Messages.showInfoMessage(message, "Ошибка!"));

            } else {
                ApplicationManager.getApplication().invokeLater(() -> Messages.showInfoMessage("Программа не прошла тестирование.", "Тестирование!"));

            }
        });

    }

    /**
     * Takes the selected item's directory, or the item itself if it is a directory, skips the 18
     * characters of 'com/lanrafen/test/' and joins the next three segments. Example:
     * '.../com/lanrafen/test/a/b/c/d' gives 'a,b,c'. Fewer than three segments, a path without the
     * marker, or any exception gives null.
     */
    private String getCurrentTaskNumber(AnActionEvent e) {
        try {

            VirtualFile currentFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
            if (currentFile == null) return null;

            VirtualFile currentDirectory = (currentFile.isDirectory()) ? currentFile : currentFile.getParent();

            String path = currentDirectory.getPath();
            int testIndex = path.indexOf("com/lanrafen/test/");
            if (testIndex < 0) return null;

            String taskPath = path.substring(testIndex + 18);
            String[] parts = taskPath.split("/");
            if (parts.length < 3) return null;

            return parts[0] + "," + parts[1] + "," + parts[2];

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null when nothing is selected or no task root is found; otherwise returns the file
     * list without the files that could not be read.
     */
    private ArrayList<ClassDataInfo> getClassDataList(AnActionEvent e) {
        VirtualFile currentFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
        if (currentFile == null) return null;

        VirtualFile currentDirectory = getTaskRoot(currentFile);
        if (currentDirectory == null) return null;

        ArrayList<ClassDataInfo> result = new ArrayList<ClassDataInfo>();
        ArrayList<VirtualFile> listOfFiles = receiveListOfFilesRecursivelyAndSave(currentDirectory);

        for (VirtualFile virtualFile : listOfFiles) {
            ClassDataInfo info = getClassDataInfoFromVirtualFile(virtualFile);
            if (info != null) result.add(info);
        }

        return result;
    }

    /**
     * Climbs one parent for each segment past the third, so '.../com/lanrafen/test/a/b/c/d/e' goes
     * up two levels to '.../c'.
     */
    private VirtualFile getTaskRoot(VirtualFile currentFile) {

        try {

            VirtualFile currentDirectory = (currentFile.isDirectory()) ? currentFile : currentFile.getParent();

            String path = currentDirectory.getPath();
            int testIndex = path.indexOf("com/lanrafen/test/");
            if (testIndex < 0) return null;

            String taskPath = path.substring(testIndex + 18);
            String[] parts = taskPath.split("/");
            if (parts.length < 3) return null;

            for (int i=3; i< parts.length; i++) {
                currentDirectory = currentDirectory.getParent();
            }

            return currentDirectory;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Walks the tree breadth-first: pop takes from the head and children are appended at the tail,
     * so directories are expanded level by level and only non-directories are collected. If the
     * start is a plain file, the list holds just that file.
     */
    private ArrayList<VirtualFile> receiveListOfFilesRecursivelyAndSave(VirtualFile currentDirectory) {
        ArrayList<VirtualFile> listOfFiles = new ArrayList<VirtualFile>();

        LinkedList<VirtualFile> queue = new LinkedList<VirtualFile>();
        queue.add(currentDirectory);

        do {
            currentDirectory = queue.pop();

            if (currentDirectory.isDirectory())
                Collections.addAll(queue, currentDirectory.getChildren());
            else
                listOfFiles.add(currentDirectory);

        } while (!queue.isEmpty());

        if (!listOfFiles.isEmpty()) {
            // Refreshes the collected files from disk and then writes all unsaved editor
            // documents, so the contents read next include the current edits.
            LocalFileSystem.getInstance().refreshFiles(listOfFiles);
            FileDocumentManager.getInstance().saveAllDocuments();
        }

        return listOfFiles;
    }

    /**
     * Builds the package from the path between 'com/lanrafen/test/' and the last slash, with
     * slashes turned into dots. Example: '.../com/lanrafen/test/a/b/c/Main.java' gives package
     * 'com.lanrafen.test.a.b.c' and file name 'Main.java'. Contents are decoded as UTF-8, and any
     * exception returns null, so the caller drops that file.
     */
    private static ClassDataInfo getClassDataInfoFromVirtualFile(VirtualFile vFile) {

        try {

            // Synchronous refresh of this file, and of its children if it has any, before its
            // bytes are read.
            vFile.refresh(false, true);

            String path = vFile.getPath();
            int testIndex = path.indexOf("com/lanrafen/test/");
            if (testIndex < 0) return null;

            path = path.substring(testIndex);

            int lastSlashIndex = path.lastIndexOf("/");
            if (lastSlashIndex < 0) return null;

            path = path.substring(0, lastSlashIndex);
            String _package = path.replace('/', '.');

            String filename = vFile.getName();
            Charset utf8 = Charset.forName("UTF-8");
            String content = new String(vFile.contentsToByteArray(), utf8);
            ClassDataInfo info = new ClassDataInfo();
            info.setContentCode(content);
            info.setFileName(filename);
            info.setPackage(_package);

            return info;

        } catch (Exception e) {
            return null;
        }

    }
}
