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

public class TaskShower {

    private static final Logger logger = LoggerFactory.getLogger(TaskShower.class);

    public void show(final String tempFileName, final Project project){
        final AtomicBoolean retry = new AtomicBoolean(true);
        final String message = "При попытке создания временного файла возникла ошибка";
        // Repeats until the file opens or the user declines to retry. Each pass runs as its own
        // write action, and the dialog after a failed pass is shown once that write action has
        // ended, so it never runs while write access is held.
        while (retry.get()) {
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                @Override
                public void run() {
                    try {
                        String tDir = System.getProperty("java.io.tmpdir");
                        File file = new File(tDir, tempFileName);
                        file.createNewFile();

                        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
                        try {
                            // Any editor already open on the file is closed before it is reopened.
                            // A failure here is only logged, so the open below still runs.
                            fileEditorManager.closeFile(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
                        } catch (Exception e) {
                            logger.error("Ошибка закрытия temp файла.", e);
                        }
                        fileEditorManager.openFile(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file), true);
                        retry.set(false);
                    } catch (Exception e) {
                        logger.error(message, e);
                    }
                }
            });
            // retry is still set only after a failed pass. The loop continues only when the dialog
            // returns 0 (the Yes choice). Any other answer ends it without opening the file.
            if (retry.get()) {
                retry.set(Messages.showYesNoDialog(message + ", попробовать снова?", "Ошибка", Messages.getWarningIcon()) == Messages.YES);
            }
        }
    }

}
