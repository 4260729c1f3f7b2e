/*
 * Runs validation and style check on task0101 against the server and reads back what the plug-in
 * shows: the text of the result tab opened as an editor, the advertisement window shown while a
 * check runs, and the analytics hits the server records. All tests share one project, one server
 * and one window listener, opened in @BeforeAll and closed in @AfterAll. The listener records
 * every window as it opens, so the advertisement dialog can be inspected after it has gone. Before
 * each check, task() rewrites Solution.java with the test's statement and clears the user's
 * progress, so every test starts from an unsolved task.
 */
package com.lanrafen.plugin;

import static com.lanrafen.plugin.PluginTestSupport.SECRET_KEY;
import static com.lanrafen.plugin.PluginTestSupport.file;
import static com.lanrafen.plugin.PluginTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.stubhost.Launcher;
import com.lanrafen.plugin.callback.TaskShower;
import com.lanrafen.plugin.dto.task.validation.TaskValidationResult;
import com.lanrafen.plugin.panel.CompilationPanel;
import com.lanrafen.plugin.panel.StyleCheckPanel;
import com.lanrafen.plugin.panel.ValidationPanel;
import com.lanrafen.server.stub.Catalog;
import com.lanrafen.server.stub.StubServer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidateTest {
    @TempDir
    static File dir;
    static Launcher.HostProject host;
    static StubServer server;
    /** The windows opened so far: the advertisement dialogs among them. */
    static final List<Window> opened = new CopyOnWriteArrayList<>();
    /**
     * Windows are recorded at WINDOW_OPENED, so a dialog that is already disposed can still be
     * searched later.
     */
    static final AWTEventListener windows = e -> {
        if (e.getID() == WindowEvent.WINDOW_OPENED) {
            opened.add(((WindowEvent) e).getWindow());
        }
    };

    @BeforeAll
    static void open() throws Exception {
        host = PluginTestSupport.openProject(dir, SECRET_KEY);
        // server() also reinstalls the dialog hooks; the returned server is the one the tests
        // query.
        server = PluginTestSupport.server();
        Toolkit.getDefaultToolkit().addAWTEventListener(windows, AWTEvent.WINDOW_EVENT_MASK);
    }

    @AfterAll
    static void close() throws Exception {
        // The listener is removed first so it stops collecting windows once the class is done.
        Toolkit.getDefaultToolkit().removeAWTEventListener(windows);
        host.close();
    }

    @Test
    void correctSolutionPassesThenSolvedTaskIsRefused() throws Exception {
        VirtualFile solution = task("System.out.println(\"Hello, LanraFen!\");");
        int hits = server.analyticsHits().size();

        // perform starts the validation; panelText then waits up to 30 seconds for the result tab.
        host.perform("LanraFen.Validate", solution);
        String text = panelText("Валидация", ValidationPanel.class);
        assertTrue(text.contains("Задача успешно прошла тестирование!"), text);
        Window ad = advertisement("Задача тестируется...");
        // isDisplayable false means the window has already been disposed.
        assertFalse(((Dialog) ad).isModal() || ad.isDisplayable(), "non-modal, closed by the callback");
        // webPage returns the location, a space, then the title, so the loaded page is expected to
        // have the title LanraFen.
        assertEquals("https://lanrafen.ru/advertisement LanraFen", webPage(ad));
        waitFor(() -> hit(hits, "validateTask") && hit(hits, "completeTask"), 10_000);

        // This local shadows the static list and holds its size, so only dialogs shown after the
        // second press are searched.
        int shown = PluginTestSupport.shown.size();
        host.perform("LanraFen.Validate", solution);
        waitFor(() -> PluginTestSupport.shown.stream().skip(shown)
                .anyMatch("Задача \"Привет, LanraFen!\" уже решена."::equals), 10_000);
    }

    @Test
    void wrongOutputFailsItsRequirement() throws Exception {
        VirtualFile solution = task("System.out.println(\"Hello\");");
        ProxySelector selector = ProxySelector.of(null);
        // A freshly built selector is installed so assertSame can tell whether validation replaced
        // the JVM default.
        ProxySelector.setDefault(selector);
        host.perform("LanraFen.Validate", solution);
        String text = panelText("Валидация", ValidationPanel.class);
        assertTrue(text.contains("не прошла") && text.contains("Ожидался вывод"), text);
        assertSame(selector, ProxySelector.getDefault(), "the JVM-wide proxy selector is left as it was");
    }

    @Test
    void resultWithoutStatusStillShowsItsPanel() throws Exception {
        int shown = PluginTestSupport.shown.size();
        PluginTestSupport.answers.add(Messages.NO); // no retry, should the tab fail to open
        // A validation answer without its status, handed over as the validation callback does it.
        ValidationPanel.taskValidationResult = new ObjectMapper().readValue(
                "{\"type\":\"VALIDATION\",\"status\":\"ERROR\",\"validationRequirements\":[]}", TaskValidationResult.class);
        // The tab is shown on the event thread with the result already in the static field,
        // without a real validation request.
        SwingUtilities.invokeLater(() -> new TaskShower().show("Валидация", host.getProject()));
        String text = panelText("Валидация", ValidationPanel.class);
        assertTrue(text.contains("не прошла"), text);
        // The panel still shows a failure, and a dialog starting with the unknown-status text is
        // expected as well.
        waitFor(() -> PluginTestSupport.shown.stream().skip(shown).anyMatch(m -> m.startsWith("Статус проверки задания неизвестен.")), 10_000);
        // The queued NO is removed in case no dialog used it, so it cannot answer a later test's
        // dialog.
        PluginTestSupport.answers.clear();
    }

    @Test
    void compilationErrorShowsCompilerLineAndMessage() throws Exception {
        VirtualFile solution = task("System.out.println(\"Hello, LanraFen!\")");
        host.perform("LanraFen.Validate", solution);
        String text = panelText("Компиляция", CompilationPanel.class);
        assertTrue(text.contains("в строке 5") && text.contains("';'"), text);
    }

    @Test
    void styleCheckReportsFindingWithTheBundledAdvertisement() throws Exception {
        File properties = new File(host.getProject().getBasePath(), "LanraFenPlugin.properties");
        String original = PluginTestSupport.read(properties);
        // The flag is appended so the advertisement uses the bundled image; finally restores the
        // file because all tests share the project.
        Files.writeString(properties.toPath(), original + "lanrafen.html.disable=true\n", StandardCharsets.ISO_8859_1);
        try {
            VirtualFile solution = task("if (true) System.out.println(1);");
            int hits = server.analyticsHits().size();
            host.perform("LanraFen.StyleCheck", solution);
            String text = panelText("Стиль Кода", StyleCheckPanel.class);
            assertTrue(text.contains("Замечания по стилю кода") && text.contains("в строке 5\n") && text.contains("'if'"), text);
            Window ad = advertisement("Проверка стиля кода...");
            // No JFXPanel and a label with an icon mean the dialog showed an image instead of a
            // web page.
            assertTrue(find(ad, JFXPanel.class).isEmpty() && find(ad, JLabel.class).stream().anyMatch(l -> l.getIcon() != null),
                    "the bundled image, no web page");
            waitFor(() -> hit(hits, "styleCheck"), 10_000);
        } finally {
            Files.writeString(properties.toPath(), original, StandardCharsets.ISO_8859_1);
        }
    }

    /** Writes task0101's template into 1.JavaSyntax with the statement in main (task unsolved); returns Solution.java. */
    private static VirtualFile task(String statement) throws Exception {
        String key = "com.lanrafen.task.task01.task0101";
        Catalog.Task task = server.catalog().task(key);
        Catalog.User user = server.user(SECRET_KEY);
        // Both solved and attempts are cleared so the server treats the task as new each time;
        // otherwise the already-solved refusal would appear.
        user.solved.remove(key);
        user.attempts.remove(key);
        File src = new File(host.getProject().getBasePath(), "1.JavaSyntax/src");
        File solution = null;
        for (Map.Entry<String, byte[]> entry : task.template().entrySet()) {
            File target = new File(src, entry.getKey());
            target.getParentFile().mkdirs();
            String content = new String(entry.getValue(), StandardCharsets.UTF_8);
            // Only Solution.java gets the statement, which replaces the template's placeholder
            // comment; the other files are written unchanged.
            if (target.getName().equals("Solution.java")) {
                content = content.replace("// напиши тут свой код", statement);
                solution = target;
            }
            Files.writeString(target.toPath(), content, StandardCharsets.UTF_8);
        }
        // solution is still null here if the template has no Solution.java.
        return file(solution);
    }

    /** Waits for the tab of that name to open in its panel and returns the panel's texts. */
    private static String panelText(String tab, Class<? extends Container> panel) throws Exception {
        FileEditorManager manager = FileEditorManager.getInstance(host.getProject());
        // Each tab is backed by a file named after it in the system temp folder.
        File tabFile = new File(System.getProperty("java.io.tmpdir"), tab);
        // The editor already open for this tab, if any, is kept so the wait demands a new editor
        // rather than one left by an earlier test.
        FileEditor before = tabFile.exists() ? manager.getEditor(file(tabFile)) : null;
        waitFor(() -> tabFile.exists() && manager.getEditor(file(tabFile)) != null
                && manager.getEditor(file(tabFile)) != before, 30_000);
        // The editor component is a scroll pane, and its viewport view is the panel itself.
        Component view = ((JScrollPane) manager.getEditor(file(tabFile)).getComponent()).getViewport().getView();
        assertEquals(panel, view.getClass());
        StringBuilder text = new StringBuilder();
        // Text components come first, then labels, one text per line.
        for (JTextComponent c : find((Container) view, JTextComponent.class)) {
            text.append(c.getDocument().getText(0, c.getDocument().getLength())).append('\n');
        }
        find((Container) view, JLabel.class).forEach(c -> text.append(c.getText()).append('\n'));
        return text.toString();
    }

    private static Window advertisement(String label) {
        // reduce keeps the last match, so the most recently opened dialog with that label wins.
        return opened.stream().filter(w -> find(w, JLabel.class).stream().anyMatch(l -> label.equals(l.getText())))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no advertisement dialog " + label));
    }

    /** The location and title of the page the dialog's WebView loaded. */
    private static String webPage(Window ad) throws Exception {
        JFXPanel panel = find(ad, JFXPanel.class).get(0);
        // The one-slot array lets the FX-thread lambda hand its result to the polling lambda.
        String[] page = new String[1];
        waitFor(() -> {
            // The WebEngine is read on the FX thread, so each poll queues a read and checks the
            // value an earlier read left behind.
            Platform.runLater(() -> {
                WebEngine engine = panel.getScene() == null ? null : ((WebView) panel.getScene().getRoot()).getEngine();
                // The value stays null until the scene exists and a page title has loaded.
                page[0] = engine == null || engine.getTitle() == null ? null : engine.getLocation() + " " + engine.getTitle();
            });
            return page[0] != null;
        }, 10_000);
        return page[0];
    }

    private static boolean hit(int from, String action) {
        // Counts only hits after index from, comparing the ea field with the action name.
        return server.analyticsHits().stream().skip(from).anyMatch(h -> action.equals(h.get("ea")));
    }

    private static <T> List<T> find(Container root, Class<T> type) {
        // Depth-first search in which a parent comes before its children; a match that is also a
        // container is searched as well.
        List<T> result = new CopyOnWriteArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            if (c instanceof Container container) {
                result.addAll(find(container, type));
            }
        }
        return result;
    }
}
