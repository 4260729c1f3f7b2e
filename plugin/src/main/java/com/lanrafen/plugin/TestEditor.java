/*
 * Read-only file editor that shows one of the plugin's panels for a task file, with the panel
 * chosen by the file name and wrapped in a scroll pane. The panel gets the shared key and mouse
 * adapters from LanraFenTasksProjectComponent, so activity inside it sets that component's
 * activity flag. No editor state, user data or property listeners are kept: the getters return
 * fixed values and the setters do nothing.
 */
package com.lanrafen.plugin;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.lanrafen.plugin.panel.CompilationPanel;
import com.lanrafen.plugin.panel.ConditionPanel;
import com.lanrafen.plugin.panel.InfoPanel;
import com.lanrafen.plugin.panel.StyleCheckPanel;
import com.lanrafen.plugin.panel.ValidationPanel;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TestEditor implements FileEditor {

    private JComponent mainPanel;

    TestEditor(Project project, VirtualFile virtualFile) {
        LanraFenTasksProjectComponent comp = project.getComponent(LanraFenTasksProjectComponent.class);
        // Without the component, mainPanel stays null and getComponent returns null.
        if (comp == null) {
            return;
        }

        KeyAdapter keyAdapter = comp.getKeyAdapter();
        MouseAdapter mouseAdapter = comp.getMouseAdapter();

        // The markers are tested in this order with contains, so a name holding several markers
        // gets the panel of the first one that matches.
        String vFileName = virtualFile.getName();
        if (vFileName.contains("Валидация")) {
            mainPanel = new ValidationPanel(keyAdapter, mouseAdapter);
        } else if (vFileName.contains("Компиляция")) {
            mainPanel = new CompilationPanel(keyAdapter, mouseAdapter);
        } else if (vFileName.contains("Стиль Кода")) {
            mainPanel = new StyleCheckPanel(keyAdapter, mouseAdapter);
        } else if (vFileName.contains("Условие")) {
            // ConditionPanel.taskKey is static and is set only for names containing jrtc; other
            // condition files leave the value set before.
            if (vFileName.contains("jrtc")) {
                ConditionPanel.taskKey = LanraFenUtil.getCurrentTask(virtualFile);
            }
            mainPanel = new ConditionPanel(keyAdapter, mouseAdapter);
        } else if (vFileName.equals("Quest.info") || vFileName.equals("Internship.info")) {
            mainPanel = new InfoPanel(keyAdapter, mouseAdapter, virtualFile, project);
        }

        // The listeners go on the inner panel before it is wrapped, so events on the panel itself
        // count as activity; the field then holds the scroll pane.
        mainPanel.addKeyListener(keyAdapter);
        mainPanel.addMouseListener(mouseAdapter);
        mainPanel.setVisible(true);
        mainPanel = new JBScrollPane(mainPanel);
        mainPanel.setPreferredSize(new Dimension(800, 800));
        // Deferred to the event thread so that the scroll bar is reset to the top once the content
        // has been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ((JBScrollPane) mainPanel).getVerticalScrollBar().setValue(0);
            }
        });
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return mainPanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return mainPanel;
    }

    @NotNull
    @Override
    public String getName() {
        return "TestEditor";
    }

    @NotNull
    @Override
    public FileEditorState getState(@NotNull FileEditorStateLevel fileEditorStateLevel) {
        // No state is saved; setState ignores what it is given.
        return FileEditorState.INSTANCE;
    }

    @Override
    public void setState(@NotNull FileEditorState fileEditorState) {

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
    public void addPropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {

    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener propertyChangeListener) {

    }

    @Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Nullable
    @Override
    public StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    @Override
    public void dispose() {

    }

    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        // User data is not stored: putUserData discards values and this always returns null.
        return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T t) {

    }

}
