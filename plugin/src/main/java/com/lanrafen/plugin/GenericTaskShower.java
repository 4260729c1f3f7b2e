/*
 * Opens a task description file, named by the caller, from the system temp directory in the
 * project's editor, and offers to retry when that fails. Each attempt runs as an IDE write action,
 * and the loop repeats only while the user answers Yes to the error dialog.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unified task description viewer
 */
public class GenericTaskShower implements TaskShower {
    @Override
    public void show(final String tempFileName, final Project project) {
        // An AtomicBoolean is used because the anonymous Runnable cannot assign a local variable,
        // yet it must tell the loop whether to try again.
        final AtomicBoolean retry = new AtomicBoolean(true);
        while (retry.get()) {
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                    try {
                        String tDir = System.getProperty("java.io.tmpdir");
                        File file = new File(tDir, tempFileName);
                        // Creates an empty file only if none exists; an existing file keeps its
                        // content.
                        file.createNewFile();
                        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
                        try {
                            // Closes an already open copy before opening it again. Any failure
                            // here, such as no virtual file being found, is ignored.
                            fileEditorManager.closeFile(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
                        } catch (Exception e) {}
                        fileEditorManager.openFile(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file), true);
                        retry.set(false);
                    } catch (Exception e) {
                        // Any failure above asks the user. Yes runs the whole attempt again; No
                        // ends the loop without opening anything.
                        retry.set(
                            Messages.showYesNoDialog(
                                "При попытке создания временного файла возникла ошибка, попробовать снова?",
                                "Ошибка",
                                Messages.getWarningIcon()
                            ) == Messages.YES
                        );
                    }
                }
            });
        }
    }
}
