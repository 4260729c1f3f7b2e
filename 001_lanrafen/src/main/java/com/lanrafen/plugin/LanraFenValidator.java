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
import com.lanrafen.server.api.CompilationStatus;
import com.lanrafen.server.api.IJarCommonService;
import com.lanrafen.server.api.JarCommonService;
import com.lanrafen.server.api.ServiceResultErrorCode;
import com.lanrafen.server.api.ServiceResultOfValidationInfo;
import com.lanrafen.server.api.ValidateInfo;
import com.lanrafen.server.api.ValidationStatus;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Action that uploads every file of the selected task folder to the server for validation and
 * reports the outcome in a dialog.
 */
public class LanraFenValidator extends AnAction {

    @Override
    public void update(AnActionEvent e) {
        // The action is enabled only where a task number can be built from the selected file's
        // path.
        String taskNumber = getCurrentTaskNumber(e);
        Presentation presentation = e.getPresentation();
        presentation.setEnabled(taskNumber != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {

        // Nothing is sent unless authorization succeeds. The session id used below is only
        // meaningful after that.
        boolean isAuthorized = LanraFenUtil.authorize(e.getProject());
        if (!isAuthorized) return;

        JarCommonService testService = new JarCommonService();
        IJarCommonService validationService = testService.getJarCommonServicePort();

        // The files are read and saved here, on the UI thread; the server call runs on a pooled
        // thread, and its dialogs are shown back on the UI thread.
        String taskNumber = getCurrentTaskNumber(e);
        ArrayList<ClassDataInfo> list = getClassDataList(e);

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                //вызов сервиса
                ServiceResultOfValidationInfo resultContainer = validationService.validateForPlugin(LanraFenUtil.sessionId, taskNumber, list);

                // The result is read only when the service reports SUCCESS. Other codes go to a dialog
                // and stop here.
                if (resultContainer.getErrorCode() != ServiceResultErrorCode.SUCCESS) {
                    ApplicationManager.getApplication().invokeLater(() -> NotificationCenter.processErrors(resultContainer.getErrorCode()));
                    return;
                }

                ValidateInfo validateInfo = resultContainer.getResult();
                CompilationStatus compilationStatus = validateInfo.getCompilationStatus();

                // A compilation failure is reported on its own, and the validation status is then
                // never shown.
                if (compilationStatus != CompilationStatus.SUCCESS) {
                    ApplicationManager.getApplication().invokeLater(() -> NotificationCenter.showError(compilationStatus));
                    return;
                }


                //обрабатываем результат
                ValidationStatus validationStatus = validateInfo.getValidationStatus();
                if (validationStatus == ValidationStatus.SUCCESS) {
                    ApplicationManager.getApplication().invokeLater(() -> NotificationCenter.showSuccessValidationMessage(validateInfo));
                } else {
                    ApplicationManager.getApplication().invokeLater(() -> NotificationCenter.showError(validationStatus));
                }
            } catch (Exception ex) {
                ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog("Неизвестная ошибка при работе с сервером", "Ошибка!"));
            }
        });
    }


    /**
     * Returns "a,b,c" from the first three folders below com/lanrafen/test/. For example,
     * .../com/lanrafen/test/a/b/c/d gives "a,b,c". It returns null when there is no file, no
     * marker, fewer than three folders, or on any exception.
     */
    private String getCurrentTaskNumber(AnActionEvent e) {
        try {
            VirtualFile currentFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
            if (currentFile == null) return null;

            //если выделен файл - берем его папку
            VirtualFile currentDirectory = currentFile.isDirectory() ? currentFile : currentFile.getParent();
            String path = currentDirectory.getPath();

            // The marker string is 18 characters long, which is why the substring below starts at
            // testIndex + 18.
            int testIndex = path.indexOf("com/lanrafen/test/");
            if (testIndex < 0)
                return null;

            String taskPath = path.substring(testIndex + 18);

            String[] parts = taskPath.split("/");
            if (parts.length < 3)
                return null;

            // Folders deeper than the third map to the same task number.
            return parts[0] + "," + parts[1] + "," + parts[2];
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Returns null when nothing is selected or no task root is found. Otherwise it returns one
     * entry per readable file under the root.
     */
    private ArrayList<ClassDataInfo> getClassDataList(AnActionEvent e) {
        VirtualFile currentFile = e.getData(PlatformDataKeys.VIRTUAL_FILE);
        if (currentFile == null) return null;

        // берем папку таска
        VirtualFile currentDirectory = getTaskRoot(currentFile);
        if (currentDirectory == null) return null;

        ArrayList<ClassDataInfo> result = new ArrayList<ClassDataInfo>();


        //получаем список все файлов таска рекурсивно в каталоге
        ArrayList<VirtualFile> listOfFiles = receiveListOfFilesRecursivelyAndSave(currentDirectory);

        //перебираем массив файлов
        for (VirtualFile virtualFile : listOfFiles) {

            //получаем данные класса
            ClassDataInfo info = getClassDataInfoFromVirtualFile(virtualFile);
            if (info != null)
                result.add(info);
        }
        return result;
    }

    /**
     * Walks up from the selected folder to the third folder below com/lanrafen/test/. For example,
     * with five parts (a/b/c/d/e) it goes up two levels to "c".
     */
    private VirtualFile getTaskRoot(VirtualFile currentFile) {
        try {
            //если выделен файл - берем его папку
            VirtualFile currentDirectory = currentFile.isDirectory() ? currentFile : currentFile.getParent();
            String path = currentDirectory.getPath();

            int testIndex = path.indexOf("com/lanrafen/test/");
            if (testIndex < 0)
                return null;

            String taskPath = path.substring(testIndex + 18);

            String[] parts = taskPath.split("/");
            if (parts.length < 3)
                return null;

            // Each part beyond the third is one parent step. For that count to be right, the path
            // must have no trailing slash.
            for (int i = 3; i < parts.length; i++)
                currentDirectory = currentDirectory.getParent();

            return currentDirectory;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Breadth-first walk that collects files only; directories are expanded, not returned.
     */
    private ArrayList<VirtualFile> receiveListOfFilesRecursivelyAndSave(VirtualFile currentDirectory) {

        //результирующий массив файлов
        ArrayList<VirtualFile> listOfFiles = new ArrayList<VirtualFile>();

        //список для перебора папок и файлов
        LinkedList<VirtualFile> queue = new LinkedList<VirtualFile>();
        queue.add(currentDirectory);

        do {

            //берем первый элемент списка
            currentDirectory = queue.pop();
            if (currentDirectory.isDirectory()) {

                //в случае если это папка - добавляем все файлы и папки куда надо
                Collections.addAll(queue, currentDirectory.getChildren());
            } else {
                //в случае файла - добавляем в массив нужных нам файлов
                listOfFiles.add(currentDirectory);
            }
        } while (!queue.isEmpty());

        // Refreshing and then saving all open documents writes unsaved editor changes to disk
        // before contents are read.
        if (!listOfFiles.isEmpty()) {
            LocalFileSystem.getInstance().refreshFiles(listOfFiles);
            FileDocumentManager.getInstance().saveAllDocuments();
        }

        return listOfFiles;
    }


    //из объекта VirtualFile получаем ClassDataInfo
    private static ClassDataInfo getClassDataInfoFromVirtualFile(VirtualFile virtualFile) {
        try {
            //обновляем файл
            virtualFile.refresh(false, true);

            String path = virtualFile.getPath();
            int index = path.indexOf("com/lanrafen/test/");
            if (index < 0) return null;

            path = path.substring(index);

            int lastSlash = path.lastIndexOf("/");
            if (lastSlash < 0) return null;

            path = path.substring(0, lastSlash);

            String packageName = path.replace('/', '.');



            //определяем имя файла
            String filename = virtualFile.getName();


            // Contents are always decoded as UTF-8 whatever the file's own encoding. Non-Java
            // files are sent too.
            Charset utf8 = Charset.forName("UTF-8");
            String content = new String(virtualFile.contentsToByteArray(), utf8);
            ClassDataInfo info = new ClassDataInfo();
            info.setContentCode(content);
            info.setFileName(filename);
            info.setPackage(packageName);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

}
