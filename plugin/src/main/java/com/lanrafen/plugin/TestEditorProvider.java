/*
 * Application-wide provider that decides which files open in TestEditor and builds a TestEditor
 * for them, hiding the default editor for those files. DumbAware lets it act while the IDE is
 * indexing.
 */
package com.lanrafen.plugin;

import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.plugin.client.RestApiClientFactory;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestEditorProvider implements ApplicationComponent, FileEditorProvider, DumbAware {

    private static final Logger logger = LoggerFactory.getLogger(TestEditorProvider.class);

    @Override
    public void initComponent() {

    }

    @Override
    public void disposeComponent() {

    }

    @NotNull
    @Override
    public String getComponentName() {
        return "Test Editor";
    }

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // Fixed names are matched exactly here, whereas TestEditor matches its markers with
        // contains; a name containing the condition marker is accepted only after the checks
        // below.
        String fileName = virtualFile.getName();
        if (fileName.equals("Валидация")
                || fileName.equals("Компиляция")
                || fileName.equals("Стиль Кода")
                || fileName.equals("Quest.info")
                || fileName.equals("Internship.info")) {
            return true;
        }

        if (fileName.contains("Условие")) {
            // If the connection test fails, condition files fall back to the default editor.
            boolean isConnected = RestApiClientFactory.CLIENT.testConnection();
            if (!isConnected) {
                return false;
            }
            boolean isHtmlDisabled = false;
            try {
                // Boolean.valueOf of a missing value gives false, so HTML mode stays on unless
                // lanrafen.html.disable is true; a failed lookup is logged and leaves it on.
                isHtmlDisabled = Boolean.valueOf(LanraFenUtil.getUserPropertyFromProjectByKey("lanrafen.html.disable", project));
            } catch (Exception e) {
                logger.error("Ошибка получения свойства отключения HTML режима из проперти.", e);
            }

            return !isHtmlDisabled;
        }

        return false;
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        logger.debug("create editor invocation for file " + virtualFile);
        return new TestEditor(project, virtualFile);
    }

    @Override
    public void disposeEditor(@NotNull FileEditor fileEditor) {

    }

    @NotNull
    @Override
    public FileEditorState readState(@NotNull Element element, @NotNull Project project, @NotNull VirtualFile virtualFile) {
        // Editor state is not persisted: readState returns the shared empty state and writeState
        // writes nothing.
        return FileEditorState.INSTANCE;
    }

    @Override
    public void writeState(@NotNull FileEditorState fileEditorState, @NotNull Project project, @NotNull Element element) {

    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return "EditorTypeId";
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // Files this provider accepts show only TestEditor and not the text editor.
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }
}
