/*
 * Opens a file named by the caller from the JVM temp directory as an editor tab in the given
 * project, creating the file on first use. All of the work runs inside one write action. On any
 * error the user is asked whether to retry, and the whole step repeats while they answer Yes.
 * Callers first store a result in a static field of a panel class and then pass the tab title
 * here, for example "Валидация".
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Создаёт временный файл для показа UI
 */
public class TaskShower {
    private final static Logger logger = LoggerFactory.getLogger(TaskShower.class);

    /**
     * Runs synchronously on the calling thread and returns only after the file opens or the user
     * declines a retry. Callers in this package reach it through invokeLater, so it runs on the UI
     * thread, where write actions are allowed.
     */
    public void show(final String tempFileName, final Project project) {
        // An AtomicBoolean is used because the anonymous Runnable can only capture an effectively
        // final local, but it must still clear or set the flag.
        final AtomicBoolean retry = new AtomicBoolean(true);
        while (retry.get()) {
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                @Override
                public void run() {
                    try {
                        String tDir = System.getProperty("java.io.tmpdir");
                        File file = new File(tDir, tempFileName);
                        // createNewFile returns false without error when the file already exists,
                        // so repeated calls with the same title reuse one file.
                        file.createNewFile();
                        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
                        try {
                            // Close failures are only logged, so the open below still happens.
                            fileEditorManager.closeFile(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
                        } catch (Exception e) {
                            logger.error("Ошибка закрытия temp файла.", e.getMessage());
                        }
                        fileEditorManager.openFile(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file), true);
                        retry.set(false);
                    } catch (Exception e) {
                        String message = "При попытке создания временного файла возникла ошибка";
                        logger.error(message + " : " + e.getClass().getName());
                        // A Yes answer repeats the whole write action. Any other answer leaves the
                        // flag false and ends the method without opening anything.
                        retry.set(Messages.showYesNoDialog(message+", попробовать снова?", "Ошибка", Messages.getWarningIcon()) == Messages.YES);
                    }
                }
            });
        }
    }
}
