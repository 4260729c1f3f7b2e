/*
 * Checks that loading the plug-in and opening a LanraFenTasks project registers the seven task
 * buttons in a fixed order and adds the project component. It also checks that a file named
 * Валидация in the project opens in the plug-in's TestEditor.
 */
package com.lanrafen.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.stubhost.Launcher;
import com.lanrafen.plugin.button.ForumButton;
import com.lanrafen.plugin.button.HelpButton;
import com.lanrafen.plugin.button.PublishButton;
import com.lanrafen.plugin.button.ResetTaskButton;
import com.lanrafen.plugin.button.SelectTaskButton;
import com.lanrafen.plugin.button.StyleCheckButton;
import com.lanrafen.plugin.button.ValidateButton;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the stand-in host reads plugin.xml and brings the plug-in up on a LanraFenTasks project. */
class StartTest {

    @Test
    void pluginXmlBringsUpActionsComponentAndEditor(@TempDir Path dir) throws Exception {
        // openProject clears the client's key and writes the key file before opening, so opening
        // the project has to sign in on its own.
        Launcher.HostProject host = PluginTestSupport.openProject(dir.toFile(), PluginTestSupport.SECRET_KEY);
        try {
            List<Class<?>> buttons = List.of(SelectTaskButton.class, ValidateButton.class, StyleCheckButton.class,
                    ResetTaskButton.class, HelpButton.class, ForumButton.class, PublishButton.class);
            // Lists are compared element by element, so this checks the order in which getActions
            // yields the actions, not just that all seven are there.
            assertEquals(buttons, host.getActions().values().stream().map(Object::getClass).toList());
            assertTrue(host.getComponents().stream().anyMatch(c -> c instanceof LanraFenTasksProjectComponent));

            // createNewFile returns false if the file already exists, so the assertion also fails
            // on a reused folder.
            File validation = new File(host.getProject().getBasePath(), "Валидация");
            assertTrue(validation.createNewFile());
            FileEditor[] editors = FileEditorManager.getInstance(host.getProject())
                    .openFile(PluginTestSupport.file(validation), true);
            // Only the first editor returned is checked; the test expects a file of this name to
            // open in TestEditor.
            assertInstanceOf(TestEditor.class, editors[0]);
        } finally {
            // Closing in finally means a failed assertion still releases the project.
            host.close();
        }
    }
}
