/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.editor;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A plain text editor of one file: a JTextArea holding the file's text, written back by save(). */
public class Editor {
    private final VirtualFile file;
    private final JTextArea textArea = new JTextArea();
    private volatile boolean modified;

    Editor(VirtualFile file) throws IOException {
        this.file = file;
        reload();
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                modified = true;
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                modified = true;
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                modified = true;
            }
        });
    }

    public JComponent getContentComponent() {
        return textArea;
    }

    /** Host side: the file shown. */
    public VirtualFile getFile() {
        return file;
    }

    /** Host side: writes the text back if it was changed. */
    public void save() {
        if (!modified) {
            return;
        }
        try {
            Files.write(file.toFile().toPath(), textArea.getText().getBytes(file.getCharset()));
            modified = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Host side: shows the file's text as it is on disk now (the file was written through VirtualFile). */
    void reload() throws IOException {
        textArea.setText(new String(file.contentsToByteArray(), file.getCharset()));
        textArea.setCaretPosition(0);
        modified = false;
    }
}
