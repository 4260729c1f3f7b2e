/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;

public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();

    public static FileDocumentManager getInstance() {
        return INSTANCE;
    }

    /** Writes the text of every changed text editor back to its file. */
    public void saveAllDocuments() {
        for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
            editor.save();
        }
    }
}
