/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.function.Supplier;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** A JFileChooser on the event thread; a test chooser set here answers instead and no window is shown. */
public final class FileChooser {
    private static volatile Supplier<VirtualFile> testChooser;

    private FileChooser() {
    }

    /** Test hook: answers chooseFile (null: the real dialog). Returns the previous one. */
    public static Supplier<VirtualFile> setTestChooser(Supplier<VirtualFile> chooser) {
        Supplier<VirtualFile> old = testChooser;
        testChooser = chooser;
        return old;
    }

    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        Supplier<VirtualFile> test = testChooser;
        if (test != null) {
            return test.get();
        }
        File[] chosen = new File[1];
        Runnable r = () -> {
            JFileChooser chooser = new JFileChooser(toSelect == null ? null : toSelect.getPath());
            chooser.setDialogTitle(descriptor.getTitle());
            chooser.setFileSelectionMode(descriptor.isChooseFiles()
                    ? (descriptor.isChooseFolders() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY)
                    : JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                chosen[0] = chooser.getSelectedFile();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return chosen[0] == null ? null : LocalFileSystem.getInstance().findFileByIoFile(chosen[0]);
    }
}
