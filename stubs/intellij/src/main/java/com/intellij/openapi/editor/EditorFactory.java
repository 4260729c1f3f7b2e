/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    private final List<Editor> editors = new CopyOnWriteArrayList<>();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    /** The text editors open in any project. */
    public Editor[] getAllEditors() {
        return editors.toArray(new Editor[0]);
    }

    /** Host side (FileEditorManager): a text editor over the file. */
    public Editor createEditor(VirtualFile file) throws IOException {
        Editor editor = new Editor(file);
        editors.add(editor);
        return editor;
    }

    /** Host side (VirtualFile): the file was written, its open text editors show the new text. */
    public void fileWritten(VirtualFile file) {
        for (Editor editor : editors) {
            if (editor.getFile().equals(file)) {
                Runnable reload = () -> {
                    try {
                        editor.reload();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                };
                if (SwingUtilities.isEventDispatchThread()) {
                    reload.run();
                } else {
                    SwingUtilities.invokeLater(reload);
                }
            }
        }
    }

    /** Host side (FileEditorManager): the editor is closed. */
    public void releaseEditor(Editor editor) {
        editors.remove(editor);
    }
}
