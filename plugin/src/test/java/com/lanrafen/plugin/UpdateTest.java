/*
 * Tests the plug-in's version check and its project download through the help action, which runs
 * these checks before it signs in. Each case sets the server's descriptor version, optionally
 * queues a yes/no answer, and reads the dialog texts to see whether an update was offered or the
 * plug-in was blocked. Other cases check that a descriptor registered under an older id is read,
 * and that accepting an update stages the jar for the next start and asks for a restart. The last
 * case opens a folder without the LanraFenTasks modules and checks that the project is downloaded
 * into a folder returned by FileChooser and then opened.
 */
package com.lanrafen.plugin;

import static com.lanrafen.plugin.PluginTestSupport.MODULES;
import static com.lanrafen.plugin.PluginTestSupport.SECRET_KEY;
import static com.lanrafen.plugin.PluginTestSupport.answers;
import static com.lanrafen.plugin.PluginTestSupport.file;
import static com.lanrafen.plugin.PluginTestSupport.shown;
import static com.lanrafen.plugin.PluginTestSupport.shownContains;
import static com.lanrafen.plugin.PluginTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.startup.StartupActionScriptManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.stubhost.Launcher;
import com.lanrafen.server.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTest {

    /**
     * Prefix of the update-offer dialog.
     */
    private static final String OFFER = "Доступна новая версия плагина";
    /**
     * Prefix of the dialog shown when the plug-in refuses to run without updating.
     */
    private static final String BLOCKED = "Плагин должен быть обновлен";

    @TempDir
    File tmp;
    private StubServer server;
    private String version;
    private Launcher.HostProject host;

    @BeforeEach
    void setUp() {
        server = PluginTestSupport.server();
        // The server's descriptor version is saved here and restored in tearDown, so a changed
        // version does not carry into later tests.
        version = server.descriptorVersion();
        shown.clear();
        answers.clear();
    }

    @AfterEach
    void tearDown() {
        server.setDescriptorVersion(version);
        answers.clear();
        // The chooser hook is static; it is cleared so that no later chooser returns this test's
        // folder.
        FileChooser.setTestChooser(null);
        // host is null if a test failed before opening a project.
        if (host != null) {
            host.close();
        }
    }

    /** Help runs the version check before sign-in; "Не выбрана задача!" shows the button got past all checks. */
    private void help(String descriptorVersion, Integer answer) throws Exception {
        server.setDescriptorVersion(descriptorVersion);
        // shown is cleared so that each call's assertions see only its own dialogs.
        shown.clear();
        if (answer != null) {
            answers.add(answer);
        }
        host.perform("LanraFen.Help", null);
        // The wait ends on whichever comes first: the message showing the action got past all
        // checks, or the blocking message.
        waitFor(() -> shownContains("Не выбрана задача!") || shownContains(BLOCKED), 15000);
    }

    @Test
    void higherVersionIsOfferedAndOnlyDeclinedMajorBlocks() throws Exception {
        host = PluginTestSupport.openProject(tmp, SECRET_KEY);

        // 3.22 is treated as the same version as the loaded plug-in, so no offer is expected.
        help("3.22", null);
        assertFalse(shownContains(OFFER), "same version: " + shown);

        // 3.23 raises only the minor part, so declining must leave the plug-in usable.
        help("3.23", Messages.NO);
        assertTrue(shownContains(OFFER), "higher version: " + shown);
        assertFalse(shownContains(BLOCKED), "declined minor update blocks: " + shown);

        // 4.0 raises the major part, so declining must both show the offer and block.
        help("4.0", Messages.NO);
        assertTrue(shownContains(OFFER) && shownContains(BLOCKED), "declined major update: " + shown);
    }

    @Test
    void pluginBelow322ReadsTheOldDescriptor() throws Exception {
        host = PluginTestSupport.openProject(tmp, SECRET_KEY);
        // The registered descriptor has the id com.lanrafen.plugin2 and version 3.21; an offer for
        // 3.22 only appears if the check reads this descriptor.
        Element xml = new Element("idea-plugin").addContent(new Element("id").setText("com.lanrafen.plugin2"))
                .addContent(new Element("version").setText("3.21"));
        PluginManager.register(new IdeaPluginDescriptorImpl(xml, tmp));
        try {
            help("3.22", Messages.NO);
            assertTrue(shownContains(OFFER), "old descriptor not read: " + shown);
        } finally {
            // The loaded plug-in's descriptor is registered again so that later tests see the
            // current version.
            PluginManager.register(Launcher.loadPlugin().getDescriptor());
        }
    }

    @Test
    void yesInstallsDownloadedPluginAndAsksRestart() throws Exception {
        host = PluginTestSupport.openProject(tmp, SECRET_KEY);
        AtomicBoolean restarted = new AtomicBoolean();
        // setRestartHook returns the previous hook, which is restored in finally.
        Runnable oldHook = Application.setRestartHook(() -> restarted.set(true));
        File installed = new File(PathManager.getPluginsPath(), "LanraFenIdeaPlugin.jar");
        try {
            // No answer is queued, so the offer is answered YES.
            help("3.23", null);
            assertTrue(restarted.get(), "restart not asked: " + shown);
            // the host's next start performs the install
            StartupActionScriptManager.executeActionScript();
            // The jar's descriptor must carry 3.23, the version the server offered.
            IdeaPluginDescriptorImpl descriptor = PluginDownloader.loadDescriptionFromJar(installed);
            assertNotNull(descriptor, "not installed: " + installed);
            assertEquals("3.23", descriptor.getVersion());
        } finally {
            Application.setRestartHook(oldHook);
            // The jar lies under the plugins path, outside the temp folder, so it has to be
            // deleted here.
            Files.deleteIfExists(installed.toPath());
        }
    }

    @Test
    void projectIsDownloadedIntoChosenFolderAndOpened() throws Exception {
        File empty = new File(tmp, "empty");
        File chosen = new File(tmp, "chosen");
        empty.mkdirs();
        chosen.mkdirs();
        // Every folder request from the plug-in is answered with the chosen folder.
        FileChooser.setTestChooser(() -> file(chosen));
        Launcher.loadPlugin();
        // The opened folder has none of the five modules, which is what makes the action offer the
        // project download.
        host = Launcher.openProject(empty, false);

        host.perform("LanraFen.Help", null);

        assertTrue(shownContains("необходим проект LanraFenTasks"), "not offered: " + shown);
        File root = new File(chosen, "LanraFenTasks");
        for (String module : MODULES) {
            assertTrue(new File(root, module + "/src").isDirectory(), module + ": " + shown);
        }
        Project opened = null;
        // The downloaded project is found by base path among all open projects; it is not the
        // host's project, so it is closed separately at the end.
        for (Project p : ProjectManager.getInstance().getOpenProjects()) {
            if (p.getBasePath().equals(root.getPath())) {
                opened = p;
            }
        }
        assertNotNull(opened, "project not opened");
        assertTrue(LanraFenUtil.isProjectStructureCorrect(opened));
        ProjectManager.getInstance().closeProject(opened);
    }
}
