/* Stand-in for the IntelliJ Platform (stubs/intellij): only the members the LanraFen plug-in calls. */
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * The open editors of a project. A file opens in the editor of the first registered provider that accepts it, or
 * else in a plain text editor; the events go to FILE_EDITOR_MANAGER subscribers of the project's bus. The Swing
 * work runs on the event thread.
 */
public class FileEditorManager {
    private static final List<FileEditorProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private final Project project;
    private final Map<VirtualFile, FileEditor> open = new LinkedHashMap<>();
    private final Map<FileEditor, FileEditorProvider> providerOf = new LinkedHashMap<>();
    private VirtualFile selected;
    private volatile VirtualFile[] openFiles = new VirtualFile[0];

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return ((ProjectImpl) project).getService(FileEditorManager.class, FileEditorManager::new);
    }

    /** Host side: registers an application-wide file editor provider (from plugin.xml). */
    public static void registerProvider(FileEditorProvider provider) {
        if (!PROVIDERS.contains(provider)) {
            PROVIDERS.add(provider);
        }
    }

    /**
     * The focusEditor flag is ignored here, while IntelliJ moves focus to the opened editor when
     * it is true.
     */
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        FileEditor[] result = new FileEditor[1];
        onEdt(() -> result[0] = doOpen(file));
        return result;
    }

    private FileEditor doOpen(VirtualFile file) {
        FileEditor editor = open.get(file);
        if (editor == null) {
            // Only the first accepting provider makes an editor, so a file gets one editor;
            // IntelliJ opens one editor for every accepting provider and returns them all.
            for (FileEditorProvider p : PROVIDERS) {
                if (p.accept(project, file)) {
                    editor = p.createEditor(project, file);
                    providerOf.put(editor, p);
                    break;
                }
            }
            if (editor == null) {
                try {
                    editor = new TextFileEditor(EditorFactory.getInstance().createEditor(file));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            open.put(file, editor);
            openFiles = open.keySet().toArray(new VirtualFile[0]);
            publisher().fileOpened(this, file);
        }
        select(file);
        return editor;
    }

    public void closeFile(VirtualFile file) {
        onEdt(() -> {
            FileEditor editor = open.remove(file);
            if (editor == null) {
                return;
            }
            openFiles = open.keySet().toArray(new VirtualFile[0]);
            if (file.equals(selected)) {
                VirtualFile next = null;
                for (VirtualFile f : open.keySet()) {
                    next = f;
                }
                select(next);
            }
            FileEditorProvider provider = providerOf.remove(editor);
            if (provider != null) {
                provider.disposeEditor(editor);
            } else {
                editor.dispose();
            }
            publisher().fileClosed(this, file);
        });
    }

    public VirtualFile[] getOpenFiles() {
        return openFiles.clone();
    }

    /** Host side (event thread): the editor a file is open in, or null. */
    public FileEditor getEditor(VirtualFile file) {
        return open.get(file);
    }

    private void select(VirtualFile file) {
        VirtualFile old = selected;
        if (old == null ? file == null : old.equals(file)) {
            return;
        }
        FileEditor oldEditor = old == null ? null : open.get(old);
        if (oldEditor != null) {
            oldEditor.deselectNotify();
        }
        selected = file;
        if (file != null) {
            open.get(file).selectNotify();
        }
        publisher().selectionChanged(new FileEditorManagerEvent(this, old, file));
    }

    private FileEditorManagerListener publisher() {
        return project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
    }

    private void onEdt(Runnable r) {
        ApplicationManager.getApplication().invokeAndWait(r, ModalityState.defaultModalityState());
    }

    /** The default editor: the file's text in an Editor. */
    private static final class TextFileEditor implements FileEditor {
        private final Editor editor;
        private final JScrollPane component;

        TextFileEditor(Editor editor) {
            this.editor = editor;
            this.component = new JScrollPane(editor.getContentComponent());
        }

        @Override
        public JComponent getComponent() {
            return component;
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return editor.getContentComponent();
        }

        @Override
        public String getName() {
            return "Text";
        }

        @Override
        public FileEditorState getState(FileEditorStateLevel level) {
            return FileEditorState.INSTANCE;
        }

        @Override
        public void setState(FileEditorState state) {
        }

        @Override
        public boolean isModified() {
            return false;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void selectNotify() {
        }

        @Override
        public void deselectNotify() {
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
        }

        @Override
        public BackgroundEditorHighlighter getBackgroundHighlighter() {
            return null;
        }

        @Override
        public FileEditorLocation getCurrentLocation() {
            return null;
        }

        @Override
        public StructureViewBuilder getStructureViewBuilder() {
            return null;
        }

        @Override
        public void dispose() {
            editor.save();
            EditorFactory.getInstance().releaseEditor(editor);
        }

        @Override
        public <T> T getUserData(Key<T> key) {
            return null;
        }

        @Override
        public <T> void putUserData(Key<T> key, T value) {
        }
    }
}
